package com.selnotro.atwork.modules.calendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class SchedulesMediaAttachAdapter extends RecyclerView.Adapter {
    public Context mContext;
    private final LayoutInflater mInflater;
    private List<SchedulesMediaFollow> mediaFollowList;
    private SchedulesMediaAttachItemClickListener mSchedulesMediaAttachItemClickListener;
    private OnReUploadListener mOnReUploadListener;

    public SchedulesMediaAttachAdapter(Context context, List<SchedulesMediaFollow> mediaFollowList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mediaFollowList = mediaFollowList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        final MediaAttachViewHolder mediaAttachViewHolder =  new MediaAttachViewHolder(view);
        mediaAttachViewHolder.mIvDelete.setOnClickListener(v -> {
            int position = mediaAttachViewHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mediaFollowList.remove(position);
            notifyDataSetChanged();
        });
        mediaAttachViewHolder.mTvFailUploadInfo.setOnClickListener(v -> {
            new MediaCenterNetManager(mContext);
            int position = mediaAttachViewHolder.getAdapterPosition();
            SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(position);
            SchedulesAttachmentsData media = (SchedulesAttachmentsData) schedulesMediaFollow;
            media.mFileStatus = FileStatus.SEND_FAIL;
            media.mProgress = 0;
            MediaCenterNetManager.brokenDownloadingOrUploading(media.mKeyId);
            mediaFollowList.remove(schedulesMediaFollow);
            notifyDataSetChanged();
        });
        mediaAttachViewHolder.mRlRoot.setOnClickListener(v -> {
            int position = mediaAttachViewHolder.getAdapterPosition();
            SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(position);
            if (schedulesMediaFollow instanceof BingHyperlink) {
                BingHyperlink bingHyperlink = (BingHyperlink) schedulesMediaFollow;
                mSchedulesMediaAttachItemClickListener.linkClick(bingHyperlink);
            } else if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
                //判断点击的是文件还是照片
                SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData) schedulesMediaFollow;
                if (schedulesAttachmentsData.isImgType()) {
                    mSchedulesMediaAttachItemClickListener.imageClick(schedulesAttachmentsData);
                } else {
                    mSchedulesMediaAttachItemClickListener.fileClick(schedulesAttachmentsData);
                }
            }
        });
        mediaAttachViewHolder.mTvReload.setOnClickListener(v -> {
            int position = mediaAttachViewHolder.getAdapterPosition();
            SchedulesMediaFollow schedulesMediaFollow = mediaFollowList.get(position);
            if (schedulesMediaFollow instanceof SchedulesAttachmentsData) {
                SchedulesAttachmentsData schedulesAttachmentsData = (SchedulesAttachmentsData) schedulesMediaFollow;
                mOnReUploadListener.reUpload(schedulesAttachmentsData);
            }
        });
        return mediaAttachViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaAttachViewHolder mediaAttachViewHolder = (MediaAttachViewHolder) holder;
        SchedulesMediaFollow mediaFollow = mediaFollowList.get(position);
        mediaAttachViewHolder.mTvTitle.setText(mediaFollow.getTitle());

        if (StringUtils.isEmpty(mediaFollow.getTitle())) {
            mediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            mediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }

        if (mediaFollow instanceof BingHyperlink) {
            BingHyperlink bingHyperlink = (BingHyperlink) mediaFollow;
            ImageCacheHelper.displayImage(bingHyperlink.mCoverUrl, mediaAttachViewHolder.mIvCover
                    , ImageCacheHelper.getRectOptions(R.mipmap.icon_copy_chat));
            setMediaAttachCompleteMode(mediaAttachViewHolder);

            String mediaFollowContent = mediaFollow.getContent();
            if (StringUtils.isEmpty(mediaFollowContent)) {
                mediaFollowContent = bingHyperlink.mUrl;
            }
            mediaAttachViewHolder.mTvContent.setText(mediaFollowContent);
        } else if (mediaFollow instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData media = (SchedulesAttachmentsData) mediaFollow;
            mediaAttachViewHolder.mIvCover.setImageResource(
                    FileMediaTypeUtil.getFileTypeIcon(media.getFileType()));
            String fileSize = ChatMessageHelper.getMBOrKBString(media.size);
            mediaAttachViewHolder.mTvContent.setText(fileSize);

            if (FileStatus.SENDED == media.mFileStatus) {
                //上传成功
                setMediaAttachCompleteMode(mediaAttachViewHolder);
                if (!TextUtils.isEmpty(media.mediaId)) {
                    ImageCacheHelper.displayImageByMediaId(media.mediaId, mediaAttachViewHolder.mIvCover
                            , ImageCacheHelper.getRectOptions(FileMediaTypeUtil.getFileTypeIcon(media.getFileType())));
                }
            } else if (FileStatus.SENDING == media.mFileStatus) {
                //上传中
                setMediaAttachUploadingMode(mediaAttachViewHolder);
                mediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.cancel);
                //进度
                mediaAttachViewHolder.mPbProgress.setProgress(media.mProgress);
                mediaAttachViewHolder.mTvProgress.setText(media.mProgress + "%");
            } else if (FileStatus.SEND_FAIL == media.mFileStatus) {
                //上传失败
                setMediaAttachUploadFailMode(mediaAttachViewHolder);

                mediaAttachViewHolder.mTvFailUploadInfo.setText(R.string.fail_upload);
            }
        }
    }

    public void setMediaAttachItemClickListener(SchedulesMediaAttachItemClickListener schedulesMediaAttachItemClickListener) {
        mSchedulesMediaAttachItemClickListener = schedulesMediaAttachItemClickListener;
    }

    public void setOnReUploadListener(OnReUploadListener onReUploadListener) {
        mOnReUploadListener = onReUploadListener;
    }

    private void setMediaAttachCompleteMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        mediaAttachViewHolder.mIvDelete.setVisibility(View.VISIBLE);
    }

    private void setMediaAttachUploadingMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mPbProgress.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.GONE);
        mediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
    }

    private void setMediaAttachUploadFailMode(MediaAttachViewHolder mediaAttachViewHolder) {
        mediaAttachViewHolder.mTvFailUploadInfo.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mTvReload.setVisibility(View.VISIBLE);
        mediaAttachViewHolder.mIvDelete.setVisibility(View.GONE);
        mediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        mediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return mediaFollowList.size();
    }

    public interface OnReUploadListener {
        void reUpload(SchedulesAttachmentsData schedulesAttachmentsData);
    }

    public interface SchedulesMediaAttachItemClickListener {
        void imageClick(SchedulesAttachmentsData schedulesAttachmentsData);

        void fileClick(SchedulesAttachmentsData schedulesAttachmentsData);

        void linkClick(BingHyperlink bingHyperlink);
    }


    private static class MediaAttachViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvFailUploadInfo;
        public View mIvDelete;
        public RelativeLayout mRlRoot;
        public TextView mTvProgress;
        public TextView mTvReload;


        public MediaAttachViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvCover = itemView.findViewById(R.id.iv_cover);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mPbProgress = itemView.findViewById(R.id.pb_progress);
            mTvFailUploadInfo = itemView.findViewById(R.id.tv_failed_upload_info);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            mTvProgress = itemView.findViewById(R.id.tv_progress);
            mTvReload = itemView.findViewById(R.id.tv_re_upload);
        }
    }

}
