package com.selnotro.atwork.modules.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;

import java.util.List;

import utils.FileMediaTypeUtil;

public class SchedulesDetailMediaAttachAdapter extends RecyclerView.Adapter {
    public Context mContext;
    private final LayoutInflater mInflater;
    private List<SchedulesMediaFollow> mBingMediaFollowList;
    private SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener mSchedulesMediaAttachItemClickListener;
    private boolean mIsSelfSponsor;

    public SchedulesDetailMediaAttachAdapter(Context context, List<SchedulesMediaFollow> mediaFollowList, boolean isSelfSponsor) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mBingMediaFollowList = mediaFollowList;
        mIsSelfSponsor = isSelfSponsor;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);
        ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder = new ScheduleMediaAttachViewHolder(view);
        view.setOnClickListener(v -> {
            int position = scheduleMediaAttachViewHolder.getAdapterPosition();
            SchedulesMediaFollow schedulesMediaFollow = mBingMediaFollowList.get(position);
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
        return scheduleMediaAttachViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder = (ScheduleMediaAttachViewHolder) holder;
        SchedulesMediaFollow mediaFollow = mBingMediaFollowList.get(position);
        scheduleMediaAttachViewHolder.mTvTitle.setText(mediaFollow.getTitle());

        if (StringUtils.isEmpty(mediaFollow.getTitle())) {
            scheduleMediaAttachViewHolder.mTvTitle.setVisibility(View.GONE);
        } else {
            scheduleMediaAttachViewHolder.mTvTitle.setVisibility(View.VISIBLE);
        }

        if (mediaFollow instanceof BingHyperlink) {
            handleLinkUI(scheduleMediaAttachViewHolder, (BingHyperlink) mediaFollow);
        } else if (mediaFollow instanceof SchedulesAttachmentsData) {
            handleAttachmentUI(scheduleMediaAttachViewHolder, (SchedulesAttachmentsData) mediaFollow);
        }

    }

    public void setSchedulesMediaAttachItemClickListener(SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener schedulesMediaAttachItemClickListener) {
        mSchedulesMediaAttachItemClickListener = schedulesMediaAttachItemClickListener;
    }

    private void handleAttachmentUI(ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder, SchedulesAttachmentsData schedulesAttachmentsData) {
        //图标
        ImageCacheHelper.displayImageByMediaId(schedulesAttachmentsData.mediaId, scheduleMediaAttachViewHolder.mIvCover
                , ImageCacheHelper.getRectOptions(FileMediaTypeUtil.getFileTypeIcon(schedulesAttachmentsData.getFileType())));


        //文件大小/下载状态
        String fileSize = ChatMessageHelper.getMBOrKBString(schedulesAttachmentsData.size);


        scheduleMediaAttachViewHolder.mTvContent.setText(fileSize);

        //状态判断
        if (mIsSelfSponsor) {
            showDownloadingStatus(scheduleMediaAttachViewHolder, View.GONE);
        } else if (FileStatus.DOWNLOADED == schedulesAttachmentsData.mFileStatus) { //下载完成
            showDownloadStatus(scheduleMediaAttachViewHolder);
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloaded);
        } else if (FileStatus.NOT_DOWNLOAD == schedulesAttachmentsData.mFileStatus) { //未下载
            showDownloadStatus(scheduleMediaAttachViewHolder);
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_not_download);
        } else if (FileStatus.DOWNLOAD_FAIL == schedulesAttachmentsData.mFileStatus) { //下载失败
            showDownloadStatus(scheduleMediaAttachViewHolder);
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_download_fail);
        } else if (FileStatus.DOWNLOADING == schedulesAttachmentsData.mFileStatus) {
            //下载中
            showDownloadingStatus(scheduleMediaAttachViewHolder, View.VISIBLE);
            //进度
            scheduleMediaAttachViewHolder.mPbProgress.setProgress(schedulesAttachmentsData.getProgress());
            scheduleMediaAttachViewHolder.mTvProgress.setText(schedulesAttachmentsData.getProgress() + "%");
            scheduleMediaAttachViewHolder.mTvDownloadStatus.setText(R.string.file_transfer_status_downloading);
        }
    }

    private void handleLinkUI(ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder, BingHyperlink hyperlink) {
        ImageCacheHelper.displayImage(hyperlink.mCoverUrl, scheduleMediaAttachViewHolder.mIvCover
                , ImageCacheHelper.getRectOptions(R.mipmap.icon_copy_chat));

        String content = hyperlink.getContent();
        if (StringUtils.isEmpty(content)) {
            content = hyperlink.mUrl;
        }

        scheduleMediaAttachViewHolder.mTvContent.setText(content);

        showDownloadingStatus(scheduleMediaAttachViewHolder, View.GONE);
    }


    private void showDownloadingStatus(ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder, int viewShow) {
        scheduleMediaAttachViewHolder.mPbProgress.setVisibility(viewShow);
        scheduleMediaAttachViewHolder.mTvProgress.setVisibility(viewShow);
        scheduleMediaAttachViewHolder.mTvDownloadStatus.setVisibility(View.GONE);
    }

    private void showDownloadStatus(ScheduleMediaAttachViewHolder scheduleMediaAttachViewHolder) {
        scheduleMediaAttachViewHolder.mPbProgress.setVisibility(View.GONE);
        scheduleMediaAttachViewHolder.mTvProgress.setVisibility(View.GONE);
        scheduleMediaAttachViewHolder.mTvDownloadStatus.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return mBingMediaFollowList.size();
    }

    private static class ScheduleMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvCover;
        public TextView mTvTitle;
        public TextView mTvContent;
        public ProgressBar mPbProgress;
        public TextView mTvDownloadStatus;
        public TextView mTvProgress;


        public ScheduleMediaAttachViewHolder(View itemView) {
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
