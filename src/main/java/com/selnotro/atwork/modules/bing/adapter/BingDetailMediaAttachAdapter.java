/*
 * Shows a bing's media in a RecyclerView, where each BingMediaFollow is either a BingHyperlink or
 * a BingAttachment. Every row gets the same title handling, then handleLinkUI or
 * handleAttachmentUI fills the cover, the content and the download views for that kind. Clicks are
 * sorted the same way and passed to the listener set through setBingMediaAttachItemClickListener:
 * linkClick for links, imageClick for image attachments and fileClick for other attachments. The
 * list is held by reference, so callers that change it must notify the adapter.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class BingDetailMediaAttachAdapter extends RecyclerView.Adapter {

    public Context mContext;

    private final LayoutInflater mInflater;

    private final List<BingMediaFollow> mBingMediaFollowList;

    private final boolean mIsSelfSponsor;

    /**
     * Stays null until setBingMediaAttachItemClickListener is called. A click on a link or
     * attachment row calls it without a null check, so it must be set before rows can be tapped.
     */
    private BingMediaAttachItemClickListener mBingMediaAttachItemClickListener;

    public BingDetailMediaAttachAdapter(Context context, List<BingMediaFollow> bingMediaFollowList, boolean isSelfSponsor) {
        mContext = context;

        mInflater = LayoutInflater.from(context);

        mBingMediaFollowList = bingMediaFollowList;

        mIsSelfSponsor = isSelfSponsor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);

        final BingMediaAttachViewHolder viewHolder = new BingMediaAttachViewHolder(view);

        // Each created holder gets one listener. It reads the holder's adapter position at click
        // time, so it follows the item the view is bound to now, not the one it was created for.
        view.setOnClickListener(v -> {

            BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(viewHolder.getAdapterPosition());

            // An item that is neither a link nor an attachment passes both checks, and clicking it
            // does nothing.
            if(bingMediaFollow instanceof BingHyperlink) {
                BingHyperlink bingHyperlink = (BingHyperlink)bingMediaFollow;

                mBingMediaAttachItemClickListener.linkClick(bingHyperlink);

            } else if(bingMediaFollow instanceof BingAttachment){

                BingAttachment bingAttachment = (BingAttachment)bingMediaFollow;

                if(bingAttachment.isImgType()) {
                    mBingMediaAttachItemClickListener.imageClick(bingAttachment);
                } else {
                    mBingMediaAttachItemClickListener.fileClick(bingAttachment);
                }

            }


        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BingMediaAttachViewHolder bingMediaAttachViewHolder = (BingMediaAttachViewHolder) viewHolder;

        BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(position);

        bingMediaAttachViewHolder.mTvTitle.setText(bingMediaFollow.getTitle());

        // Visibility is set both ways because holders are reused, so a row without a title must
        // hide a title view that an earlier item made visible.
        if(StringUtils.isEmpty(bingMediaFollow.getTitle())) {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }

        // An item that is neither a link nor an attachment gets only its title filled.
        if(bingMediaFollow instanceof BingHyperlink) {
            BingHyperlink bingHyperlink = (BingHyperlink)bingMediaFollow;
            handleLinkUI(bingMediaAttachViewHolder, bingHyperlink);

        } else if(bingMediaFollow instanceof BingAttachment){

            BingAttachment bingAttachment = (BingAttachment)bingMediaFollow;
            handleAttachmentUI(bingMediaAttachViewHolder, bingAttachment);
        }


    }

    public void setBingMediaAttachItemClickListener(BingMediaAttachItemClickListener bingMediaAttachItemClickListener) {
        mBingMediaAttachItemClickListener = bingMediaAttachItemClickListener;
    }

    private void handleAttachmentUI(BingMediaAttachViewHolder viewHolder, BingAttachment bingAttachment) {
        // The cover becomes a file-type icon rather than an image, and the content line shows the
        // size formatted by getMBOrKBString.
        viewHolder.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(bingAttachment.getFileType()));
        viewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(bingAttachment.mSize));

        // The downloaded, not-downloaded and failed states all show only the status text, with the
        // bar and the percentage hidden.
        if(FileStatus.DOWNLOADED == bingAttachment.mFileStatus) {
            showDownloadStatus(viewHolder);
            viewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloaded);

        } else if(FileStatus.NOT_DOWNLOAD == bingAttachment.mFileStatus) {
            showDownloadStatus(viewHolder);
            viewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_not_download);

        } else if(FileStatus.DOWNLOAD_FAIL == bingAttachment.mFileStatus) {
            showDownloadStatus(viewHolder);
            viewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_download_fail);

        } else if(FileStatus.DOWNLOADING == bingAttachment.mFileStatus) {

            // While downloading, the bar, the percentage and the status text are all shown. A
            // progress of 42 gives the bar value 42 and the text "42%".
            showDownloadingStatus(viewHolder, View.VISIBLE);
            viewHolder.mPbProgress.setProgress(bingAttachment.getProgress());
            viewHolder.mTvProgress.setText(bingAttachment.getProgress() + "%");
            viewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloading);

        }
    }

    private void handleLinkUI(BingMediaAttachViewHolder viewHolder, BingHyperlink bingHyperlink) {
        // The cover is loaded from mCoverUrl, with the default_link image passed in the rect
        // options.
        ImageCacheHelper.displayImage(bingHyperlink.mCoverUrl, viewHolder.mIvCover, ImageCacheHelper.getRectOptions(R.mipmap.default_link));
        String linkContent = bingHyperlink.getContent();
        // Falls back to the raw URL when the link has no content text, so a link without a
        // description still shows its URL.
        if(StringUtils.isEmpty(linkContent)) {
            linkContent = bingHyperlink.mUrl;
        }
        viewHolder.mTvContent.setText(linkContent);

        // Links have no download, so the bar, the percentage and the status text are all hidden.
        showDownloadingStatus(viewHolder, View.GONE);
    }

    /**
     * Sets the bar, the percentage and the status text to one visibility: VISIBLE while
     * downloading and GONE for links.
     */
    private void showDownloadingStatus(BingMediaAttachViewHolder viewHolder, int visible) {
        viewHolder.mPbProgress.setVisibility(visible);
        viewHolder.mTvProgress.setVisibility(visible);
        viewHolder.mTvDownloadStatus.setVisibility(visible);
    }

    /**
     * Used for the settled download states, where only the status text is shown.
     */
    private void showDownloadStatus(BingMediaAttachViewHolder viewHolder) {
        viewHolder.mPbProgress.setVisibility(View.GONE);
        viewHolder.mTvProgress.setVisibility(View.GONE);
        viewHolder.mTvDownloadStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so a change to that list needs a notify call before the
        // next layout.
        return mBingMediaFollowList.size();
    }

    /**
     * Looks up the six row views once per holder, so binding only sets their contents.
     */
    private static class BingMediaAttachViewHolder extends RecyclerView.ViewHolder {

        //媒体封面
        public ImageView mIvCover;

        //媒体标题
        public TextView mTvTitle;

        //媒体内容
        public TextView mTvContent;

        public ProgressBar mPbProgress;

        public TextView mTvDownloadStatus;

        public TextView mTvProgress;

        public BingMediaAttachViewHolder(View itemView) {
            super(itemView);

            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvDownloadStatus = itemView.findViewById(R.id.tv_download_status);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }



}
