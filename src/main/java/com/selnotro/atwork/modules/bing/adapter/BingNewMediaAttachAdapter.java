/*
 * Shows link and file attachments in a RecyclerView, one row per entry of a list the caller passes
 * in and the adapter edits in place. Link rows show a cover image and the link text. File rows
 * show a type icon, the file size and one of three modes (done, uploading, failed) chosen from the
 * attachment's upload status. Click handlers are set once per view holder and find the current
 * item by adapter position at click time, so they still point at the right item after removals.
 * Row taps and retry taps go to the two listeners set through the setters, and every removal
 * rebinds the whole list.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.bing.listener.BingMediaAttachItemClickListener;
import com.selnotro.atwork.modules.bing.listener.OnReUploadListener;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class BingNewMediaAttachAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list reference, not a copy, so the delete and cancel handlers also shrink
     * the caller's list.
     */
    private List<BingMediaFollow> mBingMediaFollowList;
    /**
     * Stays null until setBingMediaAttachItemClickListener is called, and the root click handler
     * calls it without a check, so it must be set before rows can be tapped.
     */
    private BingMediaAttachItemClickListener mBingMediaAttachItemClickListener;
    /**
     * Stays null until setOnReUploadListener is called, and it is needed before a failed row's
     * retry text is tapped.
     */
    private OnReUploadListener mOnReUploadListener;

    public Context mContext;
    private final LayoutInflater mInflater;

    public BingNewMediaAttachAdapter(Context context, List<BingMediaFollow> bingMediaFollowList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBingMediaFollowList = bingMediaFollowList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        BingMediaAttachViewHolder bingMediaAttachViewHolder = new BingMediaAttachViewHolder(view);

        // Delete removes the item at the holder's current position. NO_POSITION (-1) comes back
        // while a row is being removed or is not yet laid out, and is skipped so remove(-1) never
        // runs.
        bingMediaAttachViewHolder.mIvDelete.setOnClickListener(v -> {
            int adapterPosition = bingMediaAttachViewHolder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            mBingMediaFollowList.remove(adapterPosition);
            notifyDataSetChanged();
        });

        // cancel the running upload and drop the attachment
        bingMediaAttachViewHolder.mTvFailUploadInfo.setOnClickListener(v -> {
            new MediaCenterNetManager(mContext);
            int adapterPosition = bingMediaAttachViewHolder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(adapterPosition);
            // The cast holds because this text is only visible in uploading or failed mode, and
            // only attachment rows enter those modes; link rows go through complete mode, which
            // hides it.
            BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
            // Status and progress are reset on the shared object before it is dropped, so any
            // other holder of the same attachment sees it as failed at 0%.
            bingAttachment.mFileStatus = FileStatus.SEND_FAIL;
            bingAttachment.mProgress = 0;
            // Stops the transfer registered under this attachment's key id.
            MediaCenterNetManager.brokenDownloadingOrUploading(bingAttachment.mKeyId);
            mBingMediaFollowList.remove(bingMediaFollow);
            notifyDataSetChanged();
        });

        // Row taps are routed by type: a hyperlink goes to linkClick, an image attachment to
        // imageClick, any other attachment to fileClick. Items of other types do nothing.
        bingMediaAttachViewHolder.mRlRoot.setOnClickListener(v -> {
            int adapterPosition = bingMediaAttachViewHolder.getAdapterPosition();
            BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(adapterPosition);
            if (bingMediaFollow instanceof BingHyperlink) {
                mBingMediaAttachItemClickListener.linkClick((BingHyperlink) bingMediaFollow);
            } else if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
                if (bingAttachment.isImgType()) {
                    mBingMediaAttachItemClickListener.imageClick(bingAttachment);
                }else {
                    mBingMediaAttachItemClickListener.fileClick(bingAttachment);
                }
            }

        });

        // Only attachments are forwarded. The adapter leaves the status unchanged here, so the
        // listener must update it and refresh the list for the row to leave failed mode.
        bingMediaAttachViewHolder.mTvReload.setOnClickListener(v -> {
            int adapterPosition = bingMediaAttachViewHolder.getAdapterPosition();
            BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(adapterPosition);
            if (bingMediaFollow instanceof BingAttachment) {
                BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
                mOnReUploadListener.reUpload(bingAttachment);
            }
        });
        return bingMediaAttachViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        BingMediaAttachViewHolder bingMediaAttachViewHolder = (BingMediaAttachViewHolder) holder;
        BingMediaFollow bingMediaFollow = mBingMediaFollowList.get(position);
        bingMediaAttachViewHolder.mTvTitle.setText(bingMediaFollow.getTitle());
        // An empty title hides the view, so the row shows no blank title line. A recycled holder
        // gets its visibility set again on every bind.
        if (StringUtils.isEmpty(bingMediaFollow.getTitle())) {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            bingMediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }
        if (bingMediaFollow instanceof BingHyperlink) {
            BingHyperlink bingHyperlink = (BingHyperlink) bingMediaFollow;
            ImageCacheHelper.displayImage(bingHyperlink.mCoverUrl, bingMediaAttachViewHolder.mIvCover, ImageCacheHelper.getRectOptions(R.mipmap.default_link));
            // Links have no upload state, so they always use complete mode. This also hides
            // progress and retry views a recycled attachment holder may have left visible.
            setMediaAttachCompleteMode(bingMediaAttachViewHolder);
            String content = bingMediaFollow.getContent();
            // Falls back to the raw URL. For example, empty content with mUrl set shows the URL as
            // the row text.
            if (StringUtils.isEmpty(content)) {
                content = bingHyperlink.mUrl;
            }
            bingMediaAttachViewHolder.mTvContent.setText(content);
        } else if (bingMediaFollow instanceof BingAttachment) {
            BingAttachment bingAttachment = (BingAttachment) bingMediaFollow;
            bingMediaAttachViewHolder.mIvCover.setImageResource(FileMediaTypeUtil.getFileTypeIcon(bingAttachment.getFileType()));
            bingMediaAttachViewHolder.mTvContent.setText(ChatMessageHelper.getMBOrKBString(bingAttachment.mSize));
            // Each of the three branches sets the visibility of all five status views. A status
            // outside these three changes none of them.
            if (FileStatus.SENDED == bingAttachment.mFileStatus) {
                setMediaAttachCompleteMode(bingMediaAttachViewHolder);
            } else if (FileStatus.SENDING == bingAttachment.mFileStatus) {
                setMediaAttachUploadingMode(bingMediaAttachViewHolder);
                // The same text view reads cancel while uploading and fail_upload after a failure,
                // but its click always cancels the transfer and removes the item.
                bingMediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.cancel);
                bingMediaAttachViewHolder.mPbProgress.setProgress(bingAttachment.mProgress);
                // A progress of 42 moves the bar to 42 and shows the text "42%".
                bingMediaAttachViewHolder.mTvProgress.setText(bingAttachment.mProgress + "%");
            } else if (FileStatus.SEND_FAIL == bingAttachment.mFileStatus) {
                setMediaAttachUploadFailMode(bingMediaAttachViewHolder);
                bingMediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.fail_upload);
            }
        }
    }

    public void setBingMediaAttachItemClickListener(BingMediaAttachItemClickListener bingMediaAttachItemClickListener) {
        this.mBingMediaAttachItemClickListener = bingMediaAttachItemClickListener;
    }

    public void setOnReUploadListener(OnReUploadListener onReUploadListener) {
        mOnReUploadListener = onReUploadListener;
    }

    /**
     * Complete mode shows only the delete control and hides all progress and retry views.
     */
    private void setMediaAttachCompleteMode(BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mIvDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Uploading mode shows the bar, the percentage and the cancel text. It hides delete so an item
     * can't be removed while it is transferring.
     */
    private void setMediaAttachUploadingMode(BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
    }

    /**
     * Failed mode shows the failure text and the retry text, and hides delete and the progress
     * views.
     */
    private void setMediaAttachUploadFailMode(BingMediaAttachViewHolder bingMediaAttachViewHolder) {
        bingMediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mTvReload.setVisibility(View.VISIBLE);
        bingMediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        bingMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list, so changes made to it outside the adapter need a
        // notify call before the view matches.
        return mBingMediaFollowList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds and click handlers reuse the
     * references without searching again.
     */
    private static class BingMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlRoot;
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvFailUploadInfo;
        public View mIvDelete;
        public TextView mTvProgress;
        public TextView mTvReload;

        public BingMediaAttachViewHolder(@NonNull View itemView) {
            super(itemView);

            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvFailUploadInfo = itemView.findViewById(R.id.tv_failed_upload_info);
            mIvDelete = itemView.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.iv_delete);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvReload = itemView.findViewById(R.id.tv_re_upload);
        }
    }
}
