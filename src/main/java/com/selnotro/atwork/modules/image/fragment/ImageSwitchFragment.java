/*
 * Shows a full-screen, swipeable pager over a list of chat messages (images, GIFs, stickers, file
 * transfers and micro videos) passed in the arguments. Originals are downloaded on demand, and a
 * long press opens a menu to forward, save to the phone, dropbox or doc center, or open a QR code
 * found in the image. The inner adapter builds one view per message and records it in a
 * position-keyed SparseArray. Gesture listeners, download callbacks and the video controls all
 * find their target view through that array and the pager's current index. Touches on the pager
 * feed a tap/scroll detector and a pinch detector, and reach the pager itself only when the image
 * sits at a horizontal edge. One shared set of video controls follows whichever video is playing,
 * and resetVideoView clears it on each page change and each destroyed page.
 */
package com.selnotro.atwork.modules.image.fragment;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.cache.BitmapCache;
import com.velbevan.db.service.daoService.FileDaoService;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity;
import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment;
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ArrayUtil;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.MicroVideoHelper;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.TimeUtil;
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk;
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.modules.chat.component.MoviePlayerView;
import com.selnotro.atwork.modules.chat.dao.BingDaoService;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.service.ChatFilePermissionService;
import com.selnotro.atwork.modules.chat.service.FileDownloadNotifyService;
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender;
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager;
import com.selnotro.atwork.modules.downLoad.component.MoviePlayerHolder;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.adapter.EnlargedImageAdapter;
import com.selnotro.atwork.modules.file.component.ItemLargeDetailViewPager;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.group.module.TransferMessageMode;
import com.selnotro.atwork.modules.image.component.GestureDetector;
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView;
import com.selnotro.atwork.modules.image.component.ScaleGestureDetector;
import com.selnotro.atwork.modules.qrcode.service.QrcodeManager;
import com.selnotro.atwork.qrcode.zxing.decode.BitmapQrcodeDecoder;
import com.selnotro.atwork.support.BackHandledFragment;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.FileHelper;
import com.selnotro.atwork.utils.GifChatHelper;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.watermark.WaterMarkHelper;
import com.selnotro.watermark.core.WaterMarkUtil;
import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

public class ImageSwitchFragment extends BackHandledFragment {

    /**
     * Argument key for the Session that handleWatermark reads; when it is absent, no watermark is
     * drawn.
     */
    public static final String ARGUMENT_SESSION = "session";

    /**
     * Argument key for the serializable list of ChatPostMessage the pager shows; initData takes
     * its size as mTotal.
     */
    public static final String IMAGE_DATA = "image_data";
    /**
     * Argument key for the starting page index; it is read with getInt, so a missing value starts
     * at page 0.
     */
    public static final String INDEX_SWITCH_IMAGE = "image_count";

    /**
     * Argument key for a bing id; when it is set and a saved item is an ImageChatMessage,
     * updateStatus marks the matching bing attachment as downloaded instead of a chat message.
     */
    public static final String DATA_BING_ID = "DATA_BING_ID";

    /**
     * Argument key that, when true, makes refreshFloatUI keep the "n/total" counter invisible.
     */
    public static final String DATA_HIDE_INDEX_POS_UI = "DATA_HIDE_INDEX_POS_UI";

    private static final String TGA = ImageSwitchFragment.class.getSimpleName();
    private final boolean HAS_SET_GIF = true;

    private ItemLargeDetailViewPager mViewPager;

    private View mWatermarkView;

    /**
     * Watermark text color with an alpha of 20 out of 255 (about 8% opacity), computed in
     * findViews and passed to every watermark call.
     */
    private int mWatermarkTextColor;

    private TextView mTvCounter;

    private RelativeLayout mRlDownloadFullImg;
    private TextView mTvDownloadFullImg;
    private TextView mTvFullDownloadProgress;
    private ImageView mIvFullDownloadCancel;

    /**
     * Player of the video that is playing now, or null when none is. While it is null, the pause
     * button, onPause, onResume and the progress runnable do nothing.
     */
    MoviePlayerView mCurrentPlayerView;
    /**
     * Play icon of the playing video page; it is hidden whenever the controls pause or resume
     * playback, and cleared when playback completes.
     */
    private ImageView mCurrentPauseImageView;
    /**
     * Shared controller bar for videos; single taps toggle it and resetVideoView hides it.
     */
    RelativeLayout mRlVideoPlayLayout;
    ImageView mIvVideoPauseBtn;
    TextView mTvVideoPlayTime;
    TextView mTvVideoTotalTime;
    SeekBar mSeekVideoPlay;
    private ImageView mIvClosePageBtn;
    private ImageView mIvMoreBtn;

    private ImagePagerAdapter mImagePagerAdapter;

    private ProgressDialogHelper mProgressDialogHelper;
    private W6sSelectDialogFragment mW6sSelectDialogFragment;
    private BitmapQrcodeDecoder mQrcodeDecoder;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;

    /**
     * Last thumbnail decoded by instantiateMicroVideo, kept across calls; the cache and disk
     * lookups there run only while it is still null.
     */
    private Bitmap mBitmap;
    /**
     * When true, double-tap and scroll gestures are ignored.
     */
    private boolean mPaused;

    /**
     * True from the start of a pinch until one second after it ends. While it is set, the tap
     * detector gets no events, scrolls and long presses are ignored, and touches are not forwarded
     * to the pager.
     */
    boolean mOnScale = false;
    /**
     * Set while the pager is being dragged; while true, neither gesture detector receives touch
     * events.
     */
    private boolean mOnPagerScroll = false;

    private Session mSession;
    private List<ChatPostMessage> mChatMessagesList;

    private String mBingId;

    /**
     * Message count taken once in initData; it is the denominator of the page counter.
     */
    private int mTotal;
    /**
     * Starting page from the arguments; the instantiate methods start a download only for this
     * page and only while it is still the current item.
     */
    private int mCurrentPos = 0;

    /**
     * Labels for the long-press dialog, rebuilt on each popUp. setPopDialogClickEvent matches the
     * tapped label back against the same string resources.
     */
    private ArrayList<String> mLongClickList = new ArrayList<>();

    private boolean mNeedHideIndexPosUI = false;

    /**
     * Last known playback position. The progress runnable and the seek bar update it,
     * resetVideoView sets it to 0, and onStart and the pause button seek to it.
     */
    int mCurrentSeekPos = 0;
    int mMaxProgress = 0;

    /**
     * Whether the user has paused the current video; onResume pauses again when it is true, and
     * the pause button flips it on every press that finds a player.
     */
    private boolean mIsPause = false;

    /**
     * deliveryId to last integer percent for full-image downloads in progress; a key is present
     * only while its download runs. Success and failure remove the key, and onDestroy cancels
     * every key still present.
     */
    private Map<String, Integer> mFullDownloadProgressMap = new ConcurrentHashMap<>();


    /**
     * Callback the adapter fires at most once, when the view for the current video page has been
     * built, so that the video can load before any page change occurs.
     */
    public static interface InstantiateItemListener {
        public abstract void onInstantiateItemFinish(int position);
    }

    /**
     * Adapter that builds an ItemEnlargeImageView for image-like messages and an inflated
     * movie_play_view layout for micro videos, and tracks the live views by position.
     */
    private class ImagePagerAdapter extends EnlargedImageAdapter {

        public int count;

        /**
         * Position to page view for the pages attached right now. It is filled in instantiateItem
         * and emptied in destroyItem, so lookups for pages outside the offscreen window return
         * null.
         */
        public SparseArray<View> views = new SparseArray<>();

        /**
         * Guards the listener so that it fires at most once for this adapter instance.
         */
        public boolean mHasCallBack = false;

        public InstantiateItemListener mListener;

        public ImagePagerAdapter(InstantiateItemListener listener) {
            this.count = 0;
            this.mListener = listener;
        }

        @Override
        public int getCount() {
            // Reads the fragment's list directly, so the list must be set before the adapter is
            // attached; initData sets it only when arguments exist.
            return mChatMessagesList.size();
        }

        /**
         * Image-like messages are filled synchronously from disk or cache, and downloads start
         * where needed; micro videos get an inflated layout with a MoviePlayerHolder as its tag.
         * Any other message type adds no view and returns null.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ChatPostMessage messageBean = mChatMessagesList.get(position);



            if (messageBean instanceof ImageChatMessage || messageBean instanceof FileTransferChatMessage ||
                    messageBean instanceof StickerChatMessage) {
                ItemEnlargeImageView photoView = new ItemEnlargeImageView(getActivity());


                // Order for images: an animated GIF wins, then an already downloaded full image,
                // then the normal original-or-thumbnail path in instantiateImage.
                if(messageBean instanceof ImageChatMessage){
                    ImageChatMessage imageChatMessage = (ImageChatMessage) messageBean;
                    if (imageChatMessage.isGif) {
                        instantiateGif(imageChatMessage, photoView, position);
                    } else if(imageChatMessage.isFullImgExist()) {
                        displayImg(imageChatMessage.fullImgPath, photoView);
                    } else{
                        instantiateImage(imageChatMessage, photoView ,position);
                    }
                } if(messageBean instanceof FileTransferChatMessage) {

                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) messageBean;

                    if (fileTransferChatMessage.isGifType()) {
                        instantiateGif(fileTransferChatMessage, photoView, position);
                    } else {
                        instantiateImage(fileTransferChatMessage, photoView, position);
                    }
                } if(messageBean instanceof StickerChatMessage){
                    StickerChatMessage stickerChatMessageMessage = (StickerChatMessage) messageBean;
                    if (stickerChatMessageMessage.isGif()) {
                        // Both branches call instantiateImage, which first checks the GIF path
                        // through makeGifCompatible before treating the sticker as a still image.
                        instantiateImage(stickerChatMessageMessage, photoView, position);
                    } else {
                        instantiateImage(stickerChatMessageMessage, photoView, position);
                    }
                }

                // MATRIX scale type lets the view's zoom and pan methods drive the image through
                // its own matrix.
                photoView.setScaleType(ImageView.ScaleType.MATRIX);
                photoView.setFocusableInTouchMode(true);

                ((ViewGroup) container).addView(photoView);

                // Recorded so that gestures, onPageSelected and download callbacks can find this
                // view by position later.
                views.put(position, photoView);
                return  photoView;
            } else if(messageBean instanceof MicroVideoChatMessage){
                View rootView = null;
                // The current index is read before the view exists, so it can be compared with
                // this position when deciding whether to fire the listener.
                int currentItemPos = getCurrentItem();
                MicroVideoChatMessage microVideoChatMessage = (MicroVideoChatMessage )messageBean;


                rootView = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.movie_play_view, null);
                MoviePlayerHolder moviePlayerHolder = new MoviePlayerHolder();
                moviePlayerHolder.mMoviePlayerView = rootView.findViewById(R.id.moviePlayView);
                moviePlayerHolder.mThumbnail = rootView.findViewById(R.id.video_thumbnail);
                moviePlayerHolder.mIvPlay = rootView.findViewById(R.id.iv_play);

                // Tapping the player shows or hides the shared controller bar, the same as a
                // single tap on the page.
                moviePlayerHolder.mMoviePlayerView.setOnClickListener(v -> {
                    mRlVideoPlayLayout.setVisibility(mRlVideoPlayLayout.isShown() ? View.GONE : View.VISIBLE);
                });
                // Opens the same menu as a long press on an image; returning false leaves the long
                // click unconsumed.
                moviePlayerHolder.mMoviePlayerView.setOnLongClickListener(v -> {
                    popUp();
                    return false;
                });

                final View finalRootView = rootView;
                // The play icon always goes through downloadMicroVideo; it skips the local-file
                // check that loadMicroVideo does.
                moviePlayerHolder.mIvPlay.setOnClickListener(v -> handleClickPlayVideo(microVideoChatMessage, finalRootView));

                // The holder must be the tag before instantiateMicroVideo runs, because that
                // method reads it back to set the thumbnail.
                rootView.setTag(moviePlayerHolder);
                instantiateMicroVideo(microVideoChatMessage, rootView);
                ((ViewGroup) container).addView(rootView);

                views.put(position, rootView);

                // Only the first video page built at the current index fires the listener; video
                // pages built later are loaded from onPageSelected instead.
                if(!mHasCallBack && currentItemPos == position) {
                    //当前页创建完成后通知一次，以便立即加载视频
                    mHasCallBack = true;
                    mListener.onInstantiateItemFinish(position);
                }

                return  rootView;
            }


            // Unsupported message types produce no page view.
            return null;
        }


        /**
         * resetVideoView runs for every destroyed page, including off-screen neighbours, so
         * leaving a playing video far enough to destroy a page stops playback and clears the
         * controls.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            resetVideoView();
            if(object instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView ) object;
                ((ViewGroup) container).removeView(itemEnlargeImageView);
            }

            // Video pages are RelativeLayout roots; their player children are released before the
            // root is removed from the container.
            if(object instanceof RelativeLayout) {
                RelativeLayout itemEmpty = (RelativeLayout) object;

                handleChildView(itemEmpty);
                ((ViewGroup) container).removeView(itemEmpty);
            }

            // Keeps views limited to the pages that are still attached.
            views.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if(object instanceof ItemEnlargeImageView) {
                return view == ((ItemEnlargeImageView) object);
            } else {
                return view == object;
            }
        }

        /**
         * Nothing is restored; the pages are rebuilt from the arguments held by the fragment.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Releases each MoviePlayerView that is a direct child of the given layout; players nested
         * deeper are not reached by this loop.
         */
        private void handleChildView(RelativeLayout relativeLayout) {
            for(int i = 0; i < relativeLayout.getChildCount(); i++) {
                View view = relativeLayout.getChildAt(i);
                if(view == null) {
                    continue;
                }
                if(view instanceof MoviePlayerView) {
                    ((MoviePlayerView) view).release();
                }
            }
        }


    }

    public ImageSwitchFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_switcher, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerReceiver();
        initData();
        registerListener();
    }

    /**
     * The QR decoder is created here; getQrCodeResult calls it on the background thread after a
     * long press.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mQrcodeDecoder = new BitmapQrcodeDecoder(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        handleWatermark();

        getCurrentItem();

        // A position of 0 means nothing was played or the controls were reset, so no seek is
        // needed.
        if (mCurrentSeekPos != 0 && null != mCurrentPlayerView) {
            mCurrentPlayerView.seekTo(mCurrentSeekPos);
        }

        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mCurrentPlayerView && mCurrentPlayerView.isPlaying()) {
            mIsPause = true;
            mCurrentPlayerView.pause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);

        /** 关闭图片显示时 取消下载 */
        cancelAllFullDownload();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshCurrentPlayVideoViewSize();
    }

    @Override
    protected void findViews(View rootView) {
        mViewPager = rootView.findViewById(R.id.image_switcher_view_paper);
        mWatermarkView = rootView.findViewById(R.id.watermark_bg);

        mWatermarkTextColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), R.color.watermark_text_color), 20);

        mTvCounter = rootView.findViewById(R.id.counter);
        mRlDownloadFullImg = rootView.findViewById(R.id.rl_full_download);

        mTvDownloadFullImg = rootView.findViewById(R.id.tv_full_download);

        mTvFullDownloadProgress = rootView.findViewById(R.id.tv_full_progress);
        mIvFullDownloadCancel = rootView.findViewById(R.id.iv_cancel_full_download);

        mRlVideoPlayLayout = rootView.findViewById(R.id.rl_micro_video_controller_area);
        mIvClosePageBtn = mRlVideoPlayLayout.findViewById(R.id.iv_close_page);
        mIvMoreBtn = mRlVideoPlayLayout.findViewById(R.id.iv_more);
        mIvVideoPauseBtn = mRlVideoPlayLayout.findViewById(R.id.iv_pause_video);
        mTvVideoPlayTime = mRlVideoPlayLayout.findViewById(R.id.tv_video_play_time);
        mSeekVideoPlay = mRlVideoPlayLayout.findViewById(R.id.seek_video);
        mTvVideoTotalTime = mRlVideoPlayLayout.findViewById(R.id.tv_video_total_time);
    }

    /**
     * Breaks each in-progress full-image download by its deliveryId, using a manager built on the
     * application context rather than the activity.
     */
    private void cancelAllFullDownload() {
        MediaCenterNetManager downloadManager = new MediaCenterNetManager(BaseApplicationLike.baseApplication);
        for (String msgId : mFullDownloadProgressMap.keySet()) {
            downloadManager.brokenDownloadingOrUploading(msgId);
        }

    }


    private void registerListener() {

        // Debounced to one action per 300 ms. The cast to ImageChatMessage relies on the bar being
        // shown only for image messages or for a message with a download in the map. A tap cancels
        // a running download for the current message and otherwise starts one.
        mRlDownloadFullImg.setOnClickListener(v -> {
            if (!CommonUtil.isFastTrigger(300)) {
                ImageChatMessage mData = (ImageChatMessage) mChatMessagesList.get(getCurrentItem());
                if (mFullDownloadProgressMap.containsKey(mData.deliveryId)) {
                    MediaCenterNetManager downloadManager = new MediaCenterNetManager(getActivity());
                    downloadManager.brokenDownloadingOrUploading(mData.deliveryId);
                } else {
                    downloadFullImg(getCurrentItem(), mData);
                }
            }
        });
        // Closes the viewer.
        mIvClosePageBtn.setOnClickListener(v -> {
            finish();
        });

        mIvMoreBtn.setOnClickListener(v -> {
            popUp();
        });

        // Three cases. A stopped player resumes from mCurrentSeekPos. A playing player that the
        // user had not paused is paused. Otherwise the player resumes. Each case flips mIsPause
        // and starts or stops the progress runnable to match.
        mIvVideoPauseBtn.setOnClickListener(v -> {
            if(null == mCurrentPlayerView) {
                return;
            }
            if (mCurrentPauseImageView != null) {
                mCurrentPauseImageView.setVisibility(View.GONE);
            }
            if (!mCurrentPlayerView.isPlaying()) {
                // Reached when the player is not playing, for example after onPause paused it. The
                // player is resumed and then seeked to the stored position, so playback continues
                // where it stopped.
                mIsPause = !mIsPause;
                mCurrentPlayerView.resume();
                mCurrentPlayerView.seekTo(mCurrentSeekPos);
                mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
                mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
            } else {
                // With mIsPause false the press pauses; with it true, as after onStop, the press
                // resumes instead.
                if (!mIsPause) {
                    mIsPause = !mIsPause;
                    mCurrentPlayerView.pause();
                    mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
                    mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
                } else {
                    mIsPause = !mIsPause;
                    mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
                    mCurrentPlayerView.resume();
                    mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
                }
            }
        });
    }

    @Override
    public void onUndoMsgReceive(UndoEventMessage undoEventMessage) {
        int currentIndex = getCurrentItem();
        if(null != undoEventMessage && currentIndex < mChatMessagesList.size()
                && undoEventMessage.isMsgUndo(mChatMessagesList.get(currentIndex).deliveryId)) {
            showUndoDialog(getActivity(), undoEventMessage);
        }
    }

    private void registerReceiver() {}


    @Override
    public void onPause() {
        super.onPause();
        if(null == mCurrentPlayerView) {
            return;
        }
        if (mCurrentPauseImageView != null) {
            mCurrentPauseImageView.setVisibility(View.GONE);
        }
        mCurrentPlayerView.pause();
        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null == mCurrentPlayerView) {
            return;
        }
        if (mCurrentPauseImageView != null) {
            mCurrentPauseImageView.setVisibility(View.GONE);
        }
        mCurrentPlayerView.resume();
        if (mIsPause) {
            mCurrentPlayerView.pause();
            mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
            mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_play_video_white);
        } else {
            mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
        }

    }

    /**
     * User and Service sessions get the logged-in user's watermark when the domain feature is on,
     * and Discussion sessions defer to showDiscussionWatermark. Any other session type gets no
     * watermark.
     */
    private void handleWatermark() {
        if (mSession == null) {
            return;
        }

        if (SessionType.User.equals(mSession.type) || SessionType.Service.equals(mSession.type)) {
            if(!DomainSettingsManager.getInstance().handleChatFileWatermarkFeature()){
                return;
            }
            mWatermarkView.setVisibility(View.VISIBLE);
            WaterMarkUtil.setLoginUserWatermark(mActivity, mWatermarkView, -1, mWatermarkTextColor, "");
            return;
        }

        if (SessionType.Discussion.equals(mSession.type)) {
            showDiscussionWatermark();
        }

    }

    /**
     * Queries the discussion synchronously. If the discussion is missing or has no org code, the
     * login-user watermark is used; otherwise the employee watermark for that org is drawn.
     */
    private void showDiscussionWatermark() {
        if(!DomainSettingsManager.getInstance().handleChatFileWatermarkFeature()){
            return;
        }
        mWatermarkView.setVisibility(View.VISIBLE);
        Discussion discussion = DiscussionManager.getInstance().queryDiscussionSync(mActivity, mSession.identifier);

        if (discussion == null) {
            WaterMarkUtil.setLoginUserWatermark(mActivity, mWatermarkView, -1, mWatermarkTextColor, "");
        }else {
            if(TextUtils.isEmpty(discussion.getOrgCodeCompatible())) {
                WaterMarkUtil.setLoginUserWatermark(mActivity, mWatermarkView, -1, mWatermarkTextColor, "");
            } else {
                WaterMarkHelper.setEmployeeWatermarkByOrgId(mActivity, mWatermarkView, discussion.getOrgCodeCompatible(), -1, mWatermarkTextColor, -1, -1, 0);
            }
        }
    }

    /**
     * Image and file messages are first scanned for a QR code in the background before the menu
     * opens; videos open the menu without a scan. Any other message type opens nothing.
     */
    private void popUp() {
        ChatPostMessage chatPostMessage = mChatMessagesList.get(getCurrentItem());

        if (chatPostMessage instanceof ImageChatMessage || chatPostMessage instanceof FileTransferChatMessage) {
            handleQrCodeResult(chatPostMessage);
        } else if(chatPostMessage instanceof MicroVideoChatMessage){
            popMessageSelectDialog(null, chatPostMessage);
        }
    }


    /**
     * 检查图片中是否含有二维码，并弹出菜单
     */
    private void handleQrCodeResult(final ChatPostMessage chatPostMessage) {
        // The scan runs on the shared AsyncTask pool. The isAdded check skips the dialog if the
        // fragment detached while decoding.
        AsyncTask<Void, Void, Result> task = new AsyncTask<Void, Void, Result>() {
            @Override
            protected Result doInBackground(Void... params) {
                return getQrCodeResult(chatPostMessage);
            }

            @Override
            protected void onPostExecute(Result result) {
                if (isAdded()){
                    popMessageSelectDialog(result,chatPostMessage);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on a background thread. It prefers the "-original" bitmap in the memory cache and
     * otherwise reads the stored original bytes. Both paths compress the image before decoding;
     * when no image bytes are found, the result stays null and the menu has no QR entry.
     */
    private Result getQrCodeResult(ChatPostMessage chatPostMessage) {
        Result qrCodeResult = null;
        Bitmap originalBitmap = BitmapCache.getBitmapCache().getBitmapFromMemCache(chatPostMessage.deliveryId + "-original");
        byte[] imageCompressBytes;
        if(originalBitmap == null){
            byte[] originalImageBytes = ImageShowHelper.getOriginalImage(mActivity, chatPostMessage.deliveryId);
            if(originalImageBytes.length!=0) {
                imageCompressBytes = ImageShowHelper.compressImageForQrcodeRecognize(originalImageBytes);
                originalBitmap = BitmapUtil.Bytes2Bitmap(imageCompressBytes);
            }
        }else{
            byte[] bytes = BitmapUtil.Bitmap2Bytes(originalBitmap, false);
            byte[] imageCompressBytes1 = ImageShowHelper.compressImageForQrcodeRecognize(bytes);
            originalBitmap = BitmapUtil.Bytes2Bitmap(imageCompressBytes1);
        }
        if (originalBitmap != null) {
            qrCodeResult = mQrcodeDecoder.getRawResult(originalBitmap);
        }
        return qrCodeResult;
    }



    /**
     * Labels are added in a fixed order: forward, save to phone, dropbox, doc center, QR. The
     * dialog appears only when at least one label passed its check, and the tapped label text is
     * what selects the action.
     */
    private void popMessageSelectDialog(Result result, ChatPostMessage chatPostMessage) {
        mLongClickList.clear();
        if(needTransfer(chatPostMessage)){
            mLongClickList.add(getResources().getString(R.string.forwarding_item));
        }
        if(needDownload(chatPostMessage)){
            mLongClickList.add(getResources().getString(R.string.save_to_mobile));
        }

        if(needDropbox(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.save_to_dropbox));
        }
        if(needDocs(chatPostMessage)) {
            mLongClickList.add(getResources().getString(R.string.save_to_doc_center));
        }

        if (result != null) {
            mLongClickList.add(getResources().getString(R.string.qrcode_recognition));
        }
        if (!ListUtil.isEmpty(mLongClickList)) {

            mW6sSelectDialogFragment = new SkinW6sSelectDialogFragment();
            mW6sSelectDialogFragment.setData(new CommonPopSelectData(mLongClickList, null)).setOnClickItemListener((cashTag, msg) -> {
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                setPopDialogClickEvent(result, chatPostMessage, msg);
            }).show(getChildFragmentManager(), "VIEW_IMAGE_DIALOG");
        }
    }

    /**
     * An expired file transfer cannot be forwarded; every other message follows the domain's
     * transfer switch.
     */
    private boolean needTransfer(ChatPostMessage chatPostMessage) {
        if(chatPostMessage instanceof  FileTransferChatMessage) {
            FileTransferChatMessage mData = (FileTransferChatMessage) chatPostMessage;
            if(TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), mData.expiredTime)) {
                return false;
            }
        }
        return DomainSettingsManager.getInstance().handleChatFileTransferEnabled();
    }

    /**
     * Needs both the common file checks and the sender's dropbox permission.
     */
    private boolean needDropbox(ChatPostMessage chatPostMessage ) {
        if(!commonFileSaveCheck(chatPostMessage)){
            return false;
        }
        return ChatFilePermissionService.INSTANCE.checkDropboxSave(ChatMessageHelper.getChatUser(chatPostMessage).mUserId);

    }

    /**
     * Checks only the sender's doc-center permission, with no expiry or local-file check.
     */
    private boolean needDocs(ChatPostMessage chatPostMessage) {
        return ChatFilePermissionService.INSTANCE.checkDocCenterSave(ChatMessageHelper.getChatUser(chatPostMessage).mUserId);
    }

    /**
     * Rejects expired file transfers and micro videos whose file is not on disk; every other
     * message passes.
     */
    private boolean commonFileSaveCheck(ChatPostMessage chatPostMessage) {
        if(chatPostMessage instanceof  FileTransferChatMessage) {
            FileTransferChatMessage mData = (FileTransferChatMessage) chatPostMessage;
            if (TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), mData.expiredTime)) {
                return false;
            }
        }
        if(chatPostMessage instanceof  MicroVideoChatMessage) {
            MicroVideoChatMessage chatPostMicroVideoMessage = (MicroVideoChatMessage) chatPostMessage;
            String filePath = FileHelper.getMicroExistVideoFilePath(mActivity, chatPostMicroVideoMessage);
            if (!FileUtil.isExist(filePath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The domain switch and the expiry come first. Then, for example, with
     * image-save-ignoring-encrypt false and disk encryption on, the result is false; with disk
     * encryption off, it is true.
     */
    private boolean needDownload(ChatPostMessage chatPostMessage) {
        if(!DomainSettingsManager.getInstance().handleChatFileDownloadEnabled()){
            return false;
        }
        if(chatPostMessage instanceof  FileTransferChatMessage) {
            FileTransferChatMessage mData = (FileTransferChatMessage) chatPostMessage;
            if(TimeUtil.isOverdueDate(TimeUtil.getCurrentTimeInMillis(), mData.expiredTime)) {
                return false;
            }
        }
        if(AtworkConfig.ENCRYPT_CONFIG.isImageSaveIgnoringEncrypt()) {
            return true;
        }else{
            return !AtworkConfig.OPEN_DISK_ENCRYPTION;
        }
    }


    /**
     * getResources needs an attached fragment, which is why the isAdded check comes first. The
     * label string is compared with each resource in turn, and only the first match acts.
     */
    private void setPopDialogClickEvent(Result result, ChatPostMessage chatPostMessage, String msg) {
        if (!isAdded()) {
            return;
        }
        if (getResources().getString(R.string.forwarding_item).equals(msg)) {
            transferMsg(chatPostMessage);
        } else if (getResources().getString(R.string.save_to_mobile).equals(msg)) {
            if(chatPostMessage instanceof ImageChatMessage || chatPostMessage instanceof FileTransferChatMessage) {
                handleSaveImg(chatPostMessage);
            } else if(chatPostMessage instanceof MicroVideoChatMessage){
                handleSaveVideo(chatPostMessage);
            }
        } else if (getResources().getString(R.string.qrcode_recognition).equals(msg)) {
            handleQrCode(result);
        } else if(getResources().getString(R.string.save_to_dropbox).equals(msg)) {
            handleSaveToDropbox(chatPostMessage);
        } else if(getString(R.string.save_to_doc_center).equals(msg)) {
            handleSaveToDoc(chatPostMessage);
        }
    }

    /**
     * Forwards the single message through TransferMessageActivity in FORWARD mode.
     */
    private void transferMsg(ChatPostMessage chatPostMessage) {
        List<ChatPostMessage> chatPostMessageList = new ArrayList<ChatPostMessage>();
        chatPostMessageList.add(chatPostMessage);
        TransferMessageControlAction transferMessageControlAction = new TransferMessageControlAction();
        transferMessageControlAction.setSendMessageList(chatPostMessageList);
        transferMessageControlAction.setSendMode(TransferMessageMode.FORWARD);
        startActivity(TransferMessageActivity.Companion.getIntent(BaseApplicationLike.baseApplication, transferMessageControlAction));
    }

    /**
     * Converts the message to a Dropbox entry and opens the save screen for a result.
     */
    private void handleSaveToDropbox(ChatPostMessage chatPostMessage) {
        Dropbox dropbox = Dropbox.convertFromChatPostMessage(mActivity, chatPostMessage);
        startActivityForResult(SaveToDropboxActivity.getIntent(mActivity, dropbox, chatPostMessage), 273);
    }

    private void handleSaveToDoc(ChatPostMessage chatPostMessage) {
        DocOpsActivity.Companion.startActivity(mActivity, chatPostMessage, 1);
    }

    /**
     * Shows a loading dialog for a fixed 1000 ms before handing the decoded text to the QR
     * protocol handler. The Handler is bound to the looper of the calling thread, which is the
     * dialog's click thread here.
     */
    private void handleQrCode(Result result) {
        if (result != null) {
            String resultString = result.getText();
            final ProgressDialogHelper dialogHelper = new ProgressDialogHelper(mActivity);
            dialogHelper.show(mActivity.getResources().getString(R.string.loading));
            new Handler().postDelayed(() -> {
                dialogHelper.dismiss();
                realHandleQrcodeResult(resultString);
            }, 1000);
        }
    }

    /**
     * The file must exist before the progress dialog is shown. The copy to the gallery runs on
     * AsyncTaskThreadPool, and the gallery path is recorded as a recent file when the message has
     * a mediaId.
     */
    private void handleSaveVideo(final ChatPostMessage chatPostMessage) {
        final String path = getPathSaved(chatPostMessage);
        if(!FileUtil.isExist(path)){
            AtworkToast.showResToast(R.string.save_micro_video_to_mobile_fail);
            return;
        }
        mProgressDialogHelper.show();
        AsyncTask saveImgTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                String savedImagePath = MicroVideoHelper.saveVideoToGalleryAndGetPath(ImageSwitchFragment.this.getActivity(), null, path);
                String mediaId = "";
                if(chatPostMessage instanceof MicroVideoChatMessage) {
                    mediaId = ((MicroVideoChatMessage)chatPostMessage).mediaId;
                }
                if (!StringUtils.isEmpty(savedImagePath) && !TextUtils.isEmpty(mediaId)) {
                    FileDaoService.getInstance().insertRecentFile(savedImagePath, mediaId);
                }
                return !StringUtils.isEmpty(savedImagePath);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                mProgressDialogHelper.dismiss();
                if (result) {

                    if(chatPostMessage instanceof FileTransferChatMessage) {
                        FileDownloadNotifyService.handleFileDownloadSuccessfullyNotify((FileTransferChatMessage) chatPostMessage);
                    }
                    // The gallery dir must contain AtworkConfig.APP_FOLDER, because the toast
                    // shows the path from that folder onward; an index of -1 would make substring
                    // throw.
                    int start = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).indexOf(AtworkConfig.APP_FOLDER);
                    AtworkToast.showResToast(R.string.save_micro_video_to_mobile_success, AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).substring(start));
                    updateStatus(chatPostMessage);
                } else {
                    AtworkToast.showResToast(R.string.save_micro_video_to_mobile_fail);
                }
            }
        };
        saveImgTask.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }



    /**
     * Resolution order: the downloaded full image for images, an existing local filePath for file
     * transfers, the existing video path for videos. Otherwise the original path by mediaId, then
     * by deliveryId.
     */
    private String getPathSaved(ChatPostMessage chatPostMessage) {
        String mediaId = "";
        if(chatPostMessage instanceof ImageChatMessage) {
            ImageChatMessage imageChatMessage = (ImageChatMessage)chatPostMessage;
            if(imageChatMessage.isFullImgExist()) {
                return imageChatMessage.fullImgPath;
            }
            mediaId  = imageChatMessage.mediaId;
        } else if(chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage)chatPostMessage;
            String filePath = fileTransferChatMessage.filePath;
            if(FileUtil.isExist(filePath)) {
                return filePath;
            }
            mediaId  = fileTransferChatMessage.mediaId;
        } else if(chatPostMessage instanceof  MicroVideoChatMessage){
            MicroVideoChatMessage chatPostMicroVideoMessage = (MicroVideoChatMessage) chatPostMessage;
            String microVideoFilePath = FileHelper.getMicroExistVideoFilePath(BaseApplicationLike.baseApplication, chatPostMicroVideoMessage);
            return microVideoFilePath;
        }
        // For messages without a mediaId, such as stickers, mediaId stays empty before this
        // lookup.
        String mediaPath = ImageShowHelper.getOriginalPath(getActivity(), mediaId);
        if (!FileUtil.isExist(mediaPath)) {
            mediaPath = ImageShowHelper.getOriginalPath(getActivity(), chatPostMessage.deliveryId);
        }
        return mediaPath;
    }


    /**
     * Runs entirely in the background. When the message type gives no GIF flag, the file content
     * decides. A missing file returns false before the progress dialog is posted, and
     * onPostExecute still dismisses the dialog and shows the failure toast.
     */
    private void handleSaveImg(final ChatPostMessage chatPostMessage) {
        AsyncTask saveImgTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                Boolean isGif = null;
                String mediaId = "";
                if(chatPostMessage instanceof ImageChatMessage) {
                    isGif = ((ImageChatMessage)chatPostMessage).isGif;
                    mediaId = ((ImageChatMessage)chatPostMessage).mediaId;
                } else if(chatPostMessage instanceof FileTransferChatMessage){
                    isGif = ((FileTransferChatMessage)chatPostMessage).isGifType();
                    mediaId = ((FileTransferChatMessage)chatPostMessage).mediaId;
                }

                String filePath = getPathSaved(chatPostMessage);


                if (null == isGif) {
                    isGif = GifChatHelper.isGif(filePath);
                }

                if (!FileUtil.isExist(filePath)) {
                    return false;
                }

                // The progress dialog is posted to the main thread, after the file check.
                mUpdateProgressHandler.post(() -> mProgressDialogHelper.show());

                // Resolves the real file behind a disk-encrypted cache path before it is copied to
                // the gallery.
                String originPathAndCheck = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePath, false);
                String savedImagePath = ImageShowHelper.saveImageToGalleryAndGetPath(ImageSwitchFragment.this.getActivity(), null, originPathAndCheck, isGif, false);

                if (!StringUtils.isEmpty(savedImagePath) && !TextUtils.isEmpty(mediaId)) {
                    FileDaoService.getInstance().insertRecentFile(savedImagePath, mediaId);
                }

                return !StringUtils.isEmpty(savedImagePath);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                mProgressDialogHelper.dismiss();
                if (result) {
                    if(chatPostMessage instanceof FileTransferChatMessage) {
                        FileDownloadNotifyService.handleFileDownloadSuccessfullyNotify((FileTransferChatMessage) chatPostMessage);
                    }
                    int start = AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).indexOf(AtworkConfig.APP_FOLDER);
                    AtworkToast.showResToast(R.string.save_image_to_mobile_success, AtWorkDirUtils.getInstance().getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(mActivity)).substring(start));
                    updateStatus(chatPostMessage);
                } else {
                    AtworkToast.showResToast(R.string.save_image_to_mobile_fail);
                }
            }
        };
        saveImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns whether a status was written. An image with a bing id updates the bing attachment. A
     * file transfer updates its own message whether or not a bing id is set, and anything else
     * returns false.
     */
    private boolean updateStatus(ChatPostMessage chatPostMessage) {
        if (StringUtils.isEmpty(mBingId) || !(chatPostMessage instanceof ImageChatMessage)) {

            if(chatPostMessage instanceof  FileTransferChatMessage) {
                updateFileMsgStatus((FileTransferChatMessage)chatPostMessage);
                return true;
            }
            return false;
        }
        updateBingMsgStatus((ImageChatMessage) chatPostMessage);
        return true;

    }

    /**
     * Persists the DOWNLOADED status and asks the chat list to redraw so the message shows as
     * downloaded.
     */
    private void updateFileMsgStatus(FileTransferChatMessage fileTransferChatMessage) {
        fileTransferChatMessage.fileStatus = FileStatus.DOWNLOADED;
        ChatDaoService.getInstance().insertOrUpdateMessage(BaseApplicationLike.baseApplication, fileTransferChatMessage);
        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
    }

    /**
     * Marks only the first attachment whose mediaId matches, then writes the whole bing message
     * back even if none matched.
     */
    private void updateBingMsgStatus(ImageChatMessage chatPostMessage) {
        BingManager.getInstance().queryBingRoom(getActivity(), mBingId, (BingRoom bingRoom) -> {
            for (BingAttachment bingAttachment : bingRoom.mBingPostMessage.mAttachList) {
                if (bingAttachment.mMediaId.equals(chatPostMessage.mediaId)) {
                    bingAttachment.mFileStatus = FileStatus.DOWNLOADED;
                    break;
                }
            }
            BingDaoService.getInstance().updateBingMessage(BaseApplicationLike.baseApplication, bingRoom.mBingPostMessage);
            BingDetailFragment.refreshAttachUILightly();
        });
    }

    private void realHandleQrcodeResult(String result) {
        QrcodeManager.getInstance().handleSelfProtocol(mActivity, result);
    }

    /**
     * Remembers the last scale and focus point so that onScaleEnd can clamp the zoom to the view's
     * limits.
     */
    private class ImageOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        float currentScale;
        float currentMiddleX;
        float currentMiddleY;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mOnScale = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector, float focusX, float focusY) {
            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) getCurrentImageView();
                if(imageView == null) {
                    return true;
                }
                // The new scale is the view's current scale times the step factor; for example,
                // 1.5 × 1.2 gives 1.8.
                float scale = imageView.getScale() * detector.getScaleFactor();
                currentScale = scale;
                currentMiddleX = focusX;
                currentMiddleY = focusY;
                if (detector.isInProgress()) {
                    imageView.zoomToNoCenter(scale, focusX, focusY);
                }
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) getCurrentImageView();
                if(imageView == null) {
                    return;
                }
                float maxZoom = imageView.mMaxZoom;
                float minZoom = imageView.mMinZoom;

                // Above the maximum the zoom animates back. For example, with scale 6 and maxZoom
                // 4, maxDelta is 1.5 and animates to 1.0, then the value is pinned to 4.
                if (currentScale > maxZoom) {
                    float maxDelta = currentScale / maxZoom;
                    imageView.zoomToNoCenterWithAni(maxDelta, 1.0f, currentMiddleX, currentMiddleY);
                    imageView.zoomToNoCenterValue(maxZoom, currentMiddleX, currentMiddleY);
                    currentScale = maxZoom;
                } else if (currentScale < minZoom) {
                    // Below the minimum, the zoom animates from the current scale up to minZoom
                    // and is then pinned there.
                    imageView.zoomToNoCenterWithAni(currentScale, minZoom, currentMiddleX, currentMiddleY);
                    imageView.zoomToNoCenterValue(minZoom, currentMiddleX, currentMiddleY);
                    currentScale = minZoom;
                } else {
                    imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
                }
                imageView.center(true, true);
                // mOnScale stays set for one more second, so the touch events that end a pinch do
                // not become taps, scrolls or pager swipes.
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOnScale = false;
                    }
                }, 1000);
            }
        }
    }

    private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mPaused) return false;

            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) getCurrentImageView();
                if(imageView == null) {
                    return true;
                }
                float maxZoom = imageView.mMaxZoom;
                float minZoom = imageView.mMinZoom;
                // For images whose base zoom is below 1, double-tap toggles between 1.0 and 3.0 at
                // the tap point, with 2.0 as the threshold. Otherwise it toggles between min and
                // max; for example, min 1 and max 4 switch at 2.5.
                if (imageView.mBaseZoom < 1.0f) {
                    if (imageView.getScale() > 2.0f) {
                        imageView.zoomTo(1.0f);
                    } else {
                        imageView.zoomToPoint(3.0f, e.getX(), e.getY());
                    }
                } else {
                    if (imageView.getScale() > (minZoom + maxZoom) / 2f) {
                        imageView.zoomTo(minZoom);
                    } else {
                        imageView.zoomToPoint(maxZoom, e.getX(), e.getY());
                    }
                }
            }
            return true;

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // On a video page a single tap toggles the controller bar; on any other page it closes
            // the activity.
            if (isAdded()) {
                final int currentIndex = getCurrentItem();
                ChatPostMessage chatPostMessage = mChatMessagesList.get(currentIndex);

                if(chatPostMessage instanceof MicroVideoChatMessage) {
                    mRlVideoPlayLayout.setVisibility(mRlVideoPlayLayout.isShown() ? View.GONE : View.VISIBLE);
                } else {
                    getActivity().finish();
                }

            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A pinch in progress consumes the scroll; otherwise the image is panned by the scroll
            // distance and centred again.
            if (mOnScale) return true;
            if (mPaused) return false;
            if (getCurrentImageView() instanceof ItemEnlargeImageView) {

                ItemEnlargeImageView imageView = (ItemEnlargeImageView) getCurrentImageView();
                if(imageView == null) {
                    return true;
                }
                imageView.panBy(-distanceX, -distanceY);
                imageView.center(true, true);
            }

            if(getCurrentImageView() instanceof RelativeLayout) {
            }

            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            return super.onUp(e);
        }

        /**
         * Long presses during a pinch are ignored, so that zooming does not open the menu.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            Log.d("AAABBB", mOnScale + ":" + mOnPagerScroll);
            if (mOnScale) {
                return;
            }
            popUp();
        }

    }

    /**
     * Reads the arguments and attaches the adapter, which may wait for a storage permission. It
     * then sets a one-page offscreen window, wires page changes and touches, and selects the start
     * page.
     */
    private void initData() {
        mProgressDialogHelper = new ProgressDialogHelper(getActivity());
        if (getArguments() != null) {
            // The arguments must be present; without them the list stays null and the adapter's
            // getCount fails.
            mChatMessagesList = (List<ChatPostMessage>) getArguments().getSerializable(IMAGE_DATA);
            mTotal = mChatMessagesList.size();

            mCurrentPos = getArguments().getInt(INDEX_SWITCH_IMAGE);
            mSession = (Session) getArguments().getSerializable(ARGUMENT_SESSION);
            mBingId = getArguments().getString(DATA_BING_ID);
            mNeedHideIndexPosUI = getArguments().getBoolean(DATA_HIDE_INDEX_POS_UI);
        }
        handleInitAdapter();

        // A limit of 1 keeps the current page and one neighbour on each side in views.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ItemLargeDetailViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mOnPagerScroll = true;
            }

            @Override
            public void onPageSelected(int position, int mSize) {
                ChatPostMessage data = mChatMessagesList.get(position);

                resetVideoView();
                // When a full-image download for the selected message is running, the progress bar
                // is restored with its stored percent instead of running refreshFloatUI.
                if (mFullDownloadProgressMap.containsKey(data.deliveryId)) {
                    showDownloadProgressUI();
                    int progress = mFullDownloadProgressMap.get(data.deliveryId);
                    mTvFullDownloadProgress.setText(progress + "%");
                } else {
                    refreshFloatUI(position, data);
                }

                // Loading runs again on selection, because neighbour pages built off-screen got
                // only thumbnails; downloads start only for the page that is selected.
                if(data instanceof ImageChatMessage) {
                    ImageChatMessage imageChatMessage = (ImageChatMessage)data;
                    if (imageChatMessage.isGif) {
                        loadGif(position, imageChatMessage);
                    } else if(imageChatMessage.isFullImgExist()) {
                        displayImg(imageChatMessage.fullImgPath, position);
                    } else {
                        loadImage(position, imageChatMessage);
                    }
                } else if(data instanceof MicroVideoChatMessage){

                    View microVideoView = ImageSwitchFragment.this.mImagePagerAdapter.views.get(position);
                    if(microVideoView == null) {
                        return;
                    }

                    // The argument is the selected position, whose view was found in views above.
                    release(position);

                    loadMicroVideo((MicroVideoChatMessage) data, microVideoView);
                } else if(data instanceof FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) data;
                    if(fileTransferChatMessage.isGifType()) {
                        loadGif(position, fileTransferChatMessage);
                    } else {
                        loadImage(position, fileTransferChatMessage);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only dragging keeps the swipe flag set; settling and idle clear it so taps and
                // pinches work again.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    //开始滑动状态
                    mOnPagerScroll = true;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    mOnPagerScroll = false;
                } else {
                    mOnPagerScroll = false;
                }
            }
        });
        // Touch handling is attached before the start page is selected, and the counter is shown
        // only when the index lies inside the list.
        setupOnTouchListeners(mViewPager);
        mViewPager.setCurrentItem(mCurrentPos);
        if (mCurrentPos >= mChatMessagesList.size()) {
            return;
        }
        refreshFloatUI(mCurrentPos, mChatMessagesList.get(mCurrentPos));
    }

    /**
     * The adapter is attached only once storage permission is held. If the permission is denied, a
     * settings alert is shown and no adapter is set, so getCurrentImageView returns null.
     */
    private void handleInitAdapter() {
        boolean hasPermission =  AndPermission.hasPermissions(this, Permission.Group.STORAGE);

        if(hasPermission) {
            initAdapter();

            mViewPager.setCurrentItem(mCurrentPos);
        } else {
            AndPermission.with(mActivity).runtime().permission(Permission.Group.STORAGE)
                    .onGranted(permissions -> {
                        initAdapter();

                        mViewPager.setCurrentItem(mCurrentPos);
                    })
                    .onDenied(permissions -> {
                        AtworkUtil.popAuthSettingAlert(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
                    }).start();
        }
    }

    private void initAdapter() {
        // The listener builds the video page's player as soon as that page's view exists, without
        // waiting for a page-change event.
        mImagePagerAdapter = new ImagePagerAdapter((position) -> {

            ChatPostMessage data = mChatMessagesList.get(position);

            if(data instanceof MicroVideoChatMessage){
                View microVideoView = ImageSwitchFragment.this.mImagePagerAdapter.views.get(position);
                if(microVideoView == null) {
                    return;
                }
                loadMicroVideo((MicroVideoChatMessage) data, microVideoView);
            }

        });

        mViewPager.setAdapter(mImagePagerAdapter);
    }

    /**
     * The counter shows position + 1 over mTotal; for example, position 2 of 5 shows "3/5". The
     * full-image bar appears only for an image that has a full version, whose original file is on
     * disk and whose full file is not yet present.
     */
    private void refreshFloatUI(int position, ChatPostMessage data) {
        if (mNeedHideIndexPosUI) {
            mTvCounter.setVisibility(View.INVISIBLE);
        } else {
            mTvCounter.setVisibility(View.VISIBLE);
        }
        mTvCounter.setText((position + 1) + "/" + mTotal);

        if(data instanceof ImageChatMessage){
            ImageChatMessage messageBean = (ImageChatMessage) data;
            if(messageBean.hasFullImg()) {
                boolean isExist = FileUtil.isExist(ImageShowHelper.getOriginalPath(mActivity, messageBean.deliveryId));
                if (isExist && !messageBean.isFullImgExist()) {
                    mTvDownloadFullImg.setText(getStrings(R.string.download_full_img, FileHelper.getFileSizeStr(messageBean.info.size)));
                    mTvDownloadFullImg.setVisibility(View.VISIBLE);
                    mTvFullDownloadProgress.setVisibility(View.GONE);
                    mIvFullDownloadCancel.setVisibility(View.GONE);
                    mRlDownloadFullImg.setVisibility(View.VISIBLE);
                } else {
                    mRlDownloadFullImg.setVisibility(View.GONE);
                }
            } else {
                mRlDownloadFullImg.setVisibility(View.GONE);
            }
        } else {
            mRlDownloadFullImg.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the label's space in the layout while the percent and cancel icon take its
     * place; the percent starts at "0%".
     */
    private void showDownloadProgressUI() {
        mTvFullDownloadProgress.setText("0%");
        mRlDownloadFullImg.setVisibility(View.VISIBLE);
        mTvDownloadFullImg.setVisibility(View.INVISIBLE);
        mTvFullDownloadProgress.setVisibility(View.VISIBLE);
        mIvFullDownloadCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Expects a view at the position, as onPageSelected checks first; only a MoviePlayerHolder tag
     * leads to a release.
     */
    private void release(int position) {
        View moviePlayerView = mImagePagerAdapter.views.get(position);
        Object tag = moviePlayerView.getTag();
        if(tag == null){
            return;
        }
        if(tag instanceof  MoviePlayerHolder) {

            MoviePlayerHolder moviePlayerHolder = (MoviePlayerHolder)  tag;
            if(moviePlayerHolder == null) {
                return;
            }
            moviePlayerHolder.mMoviePlayerView.release();
        }
    }

    /**
     * Gestures are detected here first and the pager is fed by hand. The listener always returns
     * true, so the pager only sees the events forwarded below.
     */
    private void setupOnTouchListeners(final View pagerView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            mScaleGestureDetector = new ScaleGestureDetector(getActivity(), new ImageOnScaleGestureListener());
        }
        mGestureDetector = new GestureDetector(getActivity(), new ImageGestureListener());

        pagerView.setOnTouchListener((v, event) -> {

            if (!mOnScale && !mOnPagerScroll) {
                mGestureDetector.onTouchEvent(event);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                if (!mOnPagerScroll) {
                    try {
                        // An IllegalArgumentException from the pinch detector is logged and
                        // swallowed, so one bad event does not end the gesture handling.
                        mScaleGestureDetector.onTouchEvent(event);
                    } catch(IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * 处理查看大图滑动与viewPager的冲突
             */
            if (getCurrentImageView() instanceof ItemEnlargeImageView) {
                ItemEnlargeImageView imageView = (ItemEnlargeImageView) getCurrentImageView();
                if(imageView == null) {
                    return true;
                }
                // While the image has no bitmap yet, the event is consumed and the pager does not
                // receive it, so swiping waits for the image.
                if(imageView.mBitmapDisplayed.getBitmap() == null) {
                    return true;
                }
                if (!mOnScale) {
                    // Maps the bitmap bounds to view coordinates. For example, a 1080-wide view
                    // with the image zoomed to 2160 and centred gives left -540 and right 1620, so
                    // the pager gets nothing. Panned to left 0, the event reaches the pager.
                    Matrix matrix = imageView.getImageViewMatrix();
                    RectF rect = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed.getBitmap().getHeight());
                    matrix.mapRect(rect);
                    if (rect.right > (imageView.getWidth() + 0.1) && rect.left < -0.1) {
                        //当前滑动点到图片结尾的位置大于0.1,禁止viewpager的滑动
                    } else {
                        //当前滑动点已经到了图片边缘，可以继续滑动viewPager
                        try {
                            // An ArrayIndexOutOfBoundsException from the pager's own touch
                            // handling is ignored.
                            mViewPager.onTouchEvent(event);
                        } catch (ArrayIndexOutOfBoundsException ex) {
                        }
                    }
                }
            }

            if (getCurrentImageView() instanceof RelativeLayout) {
                View relativeLayout = getCurrentImageView();
                if (relativeLayout == null) {
                    return true;
                }

                if (!mOnScale) {
                    // The rectangle is the layout's own size, so right equals the width and every
                    // event on a video page is forwarded to the pager.
                    RectF rect = new RectF(0, 0, relativeLayout.getWidth(), relativeLayout.getHeight());
                    if (rect.right > (relativeLayout.getWidth() + 0.1) && rect.left < -0.1) {
                        //当前滑动点到图片结尾的位置大于0.1,禁止viewpager的滑动
                    } else {
                        //当前滑动点已经到了图片边缘，可以继续滑动viewPager
                        try {
                            mViewPager.onTouchEvent(event);
                        } catch (ArrayIndexOutOfBoundsException ex) {
                        }
                    }
                }
            }

            return true;
        });
    }

    /**
     * Shows the static content bitmap first, then the animation when the GIF bytes are on disk.
     * Otherwise the GIF is downloaded, but only for the starting page while it is still current.
     */
    private void instantiateGif(ChatPostMessage chatPostMessage, ImageView imageView, int position) {
        byte[] gif = GifChatHelper.getChatMsgGifByte(mActivity, chatPostMessage);

        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        byte[] thumbnail = ImageShowHelper.getChatMsgImgThumbnail(chatPostMessage);

        Bitmap bitmap = BitmapCache.getBitmapCache().getContentBitmap(mActivity, chatPostMessage.deliveryId, mediaId, true, thumbnail);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        if (!ArrayUtil.isEmpty(gif)) {
            showGif(imageView, gif);
        } else {
            if (mCurrentPos == position && getCurrentItem()  == position) {
                downloadOriginGif(position, chatPostMessage);
            }
        }
    }

    /**
     * The GIF check comes first. Stickers are laid out wrap-content through the sticker helper.
     * Other images show the local file, or the thumbnail plus a download for the starting page.
     */
    private void instantiateImage(ChatPostMessage chatPostMessage, ItemEnlargeImageView itemEnlargeImageView, int position) {

        if(makeGifCompatible(chatPostMessage, itemEnlargeImageView, position)) {
            return;
        }

        if(chatPostMessage instanceof StickerChatMessage) {
            itemEnlargeImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageChatHelper.initStickerContent((StickerChatMessage) chatPostMessage, itemEnlargeImageView);
            return;
        }

        String filePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);

        boolean isExist = FileUtil.isExist(filePath);
        if (isExist) {
            displayImg(filePath, itemEnlargeImageView);
        } else {
            Bitmap bitmap = BitmapCache.getBitmapCache().getThumbBitmap(
                    mActivity,
                    chatPostMessage.deliveryId,
                    ImageShowHelper.getChatMsgImgThumbnail(chatPostMessage));
            if (bitmap != null) {
                itemEnlargeImageView.setImageBitmap(bitmap);
            }
            if (mCurrentPos == position  && getCurrentItem()  == position) {
                downloadOriginImg(position, chatPostMessage);
            }
        }
    }

    /**
     * Treats the message as a GIF whenever the file at its GIF path has GIF content, even if the
     * message is not flagged as one.
     */
    private boolean makeGifCompatible(ChatPostMessage chatPostMessage, ImageView imageView, int position) {

        String gifPath = ImageShowHelper.getChatMsgGifPath(mActivity, chatPostMessage);
        if(!TextUtils.isEmpty(gifPath) && GifChatHelper.isGif(gifPath)) {
            instantiateGif(chatPostMessage, imageView, position);
            return true;
        }
        return false;
    }

    /**
     * Thumbnail sources in order: bytes carried on the message, the "-thumbnail" memory cache
     * entry, then the stored thumbnail on disk. It also serves for resizing after a configuration
     * change.
     */
    private void instantiateMicroVideo(MicroVideoChatMessage microVideoChatMessage, View itemView) {
        if(null == itemView) {
            return;
        }
        if (microVideoChatMessage.thumbnails != null) {
            mBitmap = BitmapUtil.Bytes2Bitmap(microVideoChatMessage.thumbnails);
        }

        if(mBitmap == null) {
            mBitmap =  BitmapCache.getBitmapCache().getBitmapFromMemCache(microVideoChatMessage.deliveryId + "-thumbnail");
        }

        if(null == mBitmap){
            byte[] thumbnailImage = ImageShowHelper.getThumbnailImage(mActivity, microVideoChatMessage.deliveryId);
            if(thumbnailImage.length!=0) {
                mBitmap = BitmapUtil.Bytes2Bitmap(thumbnailImage);
            }
        }
        if (null != mBitmap) {
            MoviePlayerHolder moviePlayerHolder = (MoviePlayerHolder) itemView.getTag();
            moviePlayerHolder.mThumbnail.setImageBitmap(mBitmap);
            refreshPlayVideoViewSize(moviePlayerHolder, mBitmap);
        }
    }

    /**
     * Only a current video page with a live view is resized.
     */
    private void refreshCurrentPlayVideoViewSize() {
        ChatPostMessage chatPostMessage = mChatMessagesList.get(getCurrentItem());
        if(!(chatPostMessage instanceof  MicroVideoChatMessage)) {
            return;
        }

        MicroVideoChatMessage microVideoChatMessage = (MicroVideoChatMessage) chatPostMessage;

        View itemView = getCurrentImageView();
        if(null == itemView) {
            return;
        }

        instantiateMicroVideo(microVideoChatMessage, itemView);
    }

    /**
     * The width is the screen width and the height keeps the thumbnail's aspect ratio. For
     * example, a 480×640 thumbnail on a 1080-wide screen has rate 1.333, giving a height of 1440;
     * the player takes the same size.
     */
    private void refreshPlayVideoViewSize(MoviePlayerHolder moviePlayerHolder, Bitmap thumbnailBitmap) {
        if (null != thumbnailBitmap) {
            final ViewGroup.LayoutParams imageLayoutParams = moviePlayerHolder.mThumbnail.getLayoutParams();
            imageLayoutParams.width = ScreenUtils.getScreenWidth(mActivity);

            int height = thumbnailBitmap.getHeight();
            int width = thumbnailBitmap.getWidth();

            float rate = height * 1.0f / width;
            imageLayoutParams.height = (int) (imageLayoutParams.width * rate);
            moviePlayerHolder.mThumbnail.setLayoutParams(imageLayoutParams);

            final ViewGroup.LayoutParams playerLayoutParams = moviePlayerHolder.mMoviePlayerView.getLayoutParams();
            playerLayoutParams.width = imageLayoutParams.width;
            playerLayoutParams.height = imageLayoutParams.height;
            moviePlayerHolder.mMoviePlayerView.setLayoutParams(playerLayoutParams);
        }
    }

    /**
     * Waits one second on a new scheduled pool thread, then sends a message to a Handler bound to
     * the calling thread's looper. The thumbnail swap and play therefore run on that thread.
     */
    private void playMicroVideo(final String videoPath, View itemView) {

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                MoviePlayerHolder moviePlayerHolder = (MoviePlayerHolder)itemView.getTag();
                moviePlayerHolder.mThumbnail.setVisibility(View.GONE);
                mCurrentPauseImageView = moviePlayerHolder.mIvPlay;


                moviePlayerHolder.mIvPlay.setVisibility(View.GONE);
                moviePlayerHolder.mMoviePlayerView.setVisibility(View.VISIBLE);

                mCurrentPlayerView = moviePlayerHolder.mMoviePlayerView;
                // The player becomes the shared mCurrentPlayerView before play starts, so the
                // controls act on it.
                moviePlayerHolder.mMoviePlayerView.play(videoPath, new MoviePlayerView.MoviePlayerCallback(){

                    @Override
                    public void onPlayComplete() {
                        // On completion, the thumbnail and play icon come back and the shared
                        // controls are reset, unless the fragment has detached.
                        if(!isAdded()){
                            return;
                        }
                        moviePlayerHolder.mThumbnail.setVisibility(View.VISIBLE);
                        mCurrentPauseImageView = null;
                        moviePlayerHolder.mIvPlay.setVisibility(View.VISIBLE);
                        moviePlayerHolder.mMoviePlayerView.setVisibility(View.GONE);
                        mCurrentPlayerView = null;
                        resetVideoView();
                    }

                    @Override
                    public void onVideoPrepared(int duration) {
                        // The seek bar maximum is set to the duration, so its progress can use the
                        // same units as getCurrentSeekPos.
                        SeekBar seekVideoPlay = mSeekVideoPlay;

                        setSeekListener(moviePlayerHolder.mMoviePlayerView);
                        seekVideoPlay.setMax(duration);
                        mTvVideoTotalTime.setText(TimeUtil.generateTime(duration));
                    }
                });
                setSeekListener(moviePlayerHolder.mMoviePlayerView);

                mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);

                // Starts the once-per-second progress polling at once.
                mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 0);
                return false;
            }
        });
        Executors.newScheduledThreadPool(1).schedule(() -> {
            handler.obtainMessage(0).sendToTarget();
        }, 1, TimeUnit.SECONDS);
    }



    /**
     * The drawable replaces the first-frame bitmap, which is then recycled. A true tag marks the
     * view as already animating, so loadGif does not rebuild it.
     */
    private void showGif(ImageView imageView, byte[] gif) {
        try {
            GifDrawable drawable = new GifDrawable(gif);
            Bitmap bitmap = drawable.getCurrentFrame();
            imageView.setImageBitmap(bitmap);
            imageView.setImageDrawable(drawable);
            imageView.setTag(true);
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only downloads a missing file; an existing file was already shown when the page was built.
     */
    private void loadImage(int position, ChatPostMessage chatPostMessage) {
        String filePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        boolean isExist = FileUtil.isExist(filePath);
        if (!isExist) {
            downloadOriginImg(position, chatPostMessage);
        }
    }

    /**
     * Missing bytes start a download. Otherwise the animation is built only if the page is
     * attached and not already showing it.
     */
    private void loadGif(int position, ChatPostMessage chatPostMessage) {
        byte[] gif = GifChatHelper.getChatMsgGifByte(mActivity, chatPostMessage);
        if (ArrayUtil.isEmpty(gif)) {
            downloadOriginGif(position, chatPostMessage);
        } else {
            ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) ImageSwitchFragment.this.mImagePagerAdapter.views.get(position);
            if(itemEnlargeImageView == null) {
                return;
            }
            if(itemEnlargeImageView.getTag() == null || true  != (boolean)itemEnlargeImageView.getTag()) {
                showGif(itemEnlargeImageView, gif);
            }
        }
    }

    /**
     * Refreshes the thumbnail, then resolves the real path behind the encrypted cache in a
     * callback. The video plays if that file exists and is downloaded otherwise.
     */
    private void loadMicroVideo(final MicroVideoChatMessage microVideoChatMessage, View itemView) {
        instantiateMicroVideo(microVideoChatMessage, itemView);

        String existMsgMicroVideoFilePath = FileHelper.getMicroExistVideoFilePath(mActivity, microVideoChatMessage);
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(existMsgMicroVideoFilePath, false, filePath -> {
            if(FileUtil.isExist(filePath)) {
                playMicroVideo(filePath, itemView);
            } else {
                downloadMicroVideo(microVideoChatMessage, itemView);
            }
        });
    }

    /**
     * Hides the play icon and shows the progress dialog while downloading into a new path. On
     * success the path is resolved again through getMicroExistVideoFilePath before playing.
     */
    private void downloadMicroVideo(final MicroVideoChatMessage microVideoChatMessage, final View view) {
        handleViewPlayBtnVisibility(view, View.GONE);

        mProgressDialogHelper.show();
        MediaCenterNetManager downloadManager = new MediaCenterNetManager(BaseApplicationLike.baseApplication);

        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {

            @Override
            public String getMsgId() {
                return microVideoChatMessage.deliveryId;
            }

            // Progress is ignored for videos; only the dialog shows that the download is running.
            @Override
            public void downloadProgress(double progress, double total) {
            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();

                String filePath = FileHelper.getMicroExistVideoFilePath(mActivity, microVideoChatMessage);
                EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePath, false, originalMovieFilePath -> playMicroVideo(originalMovieFilePath, view));

            }

            @Override
            public void downloadFailed(int errorCode, String errorContent, boolean isCancel) {
                mProgressDialogHelper.dismiss();
                if (isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_micro_video_fail));
                    handleViewPlayBtnVisibility(view, View.VISIBLE);
                }
            }
        });
        downloadManager.downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(microVideoChatMessage.mediaId)
                .setDownloadId(microVideoChatMessage.deliveryId)
                .setDownloadPath(FileHelper.getMicroNewFilePath(mActivity, microVideoChatMessage))
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE));
    }

    /**
     * Sets the play icon's visibility only when the view carries a MoviePlayerHolder tag.
     */
    private void handleViewPlayBtnVisibility(View view, int visibility) {
        MoviePlayerHolder moviePlayerHolder = (MoviePlayerHolder) view.getTag();
        if(moviePlayerHolder != null) {
            moviePlayerHolder.mIvPlay.setVisibility(visibility);
        }
    }

    /**
     * Downloads the original GIF to its GIF path and then reads the bytes back. An empty read
     * shows the to-bitmap failure toast; if the page was destroyed meanwhile, the lookup gives
     * null and the exception is caught.
     */
    private void downloadOriginGif(final int position, final ChatPostMessage chatPostMessage) {
        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);

        final String gifPath = ImageShowHelper.getChatMsgGifPath(mActivity, chatPostMessage);
        mProgressDialogHelper.show();
        MediaCenterNetManager downloadManager = new MediaCenterNetManager(BaseApplicationLike.baseApplication);

        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return chatPostMessage.deliveryId;
            }

            @Override
            public void downloadProgress(double progress, double total) {

            }

            @Override
            public void downloadSuccess() {
                mProgressDialogHelper.dismiss();
                byte[] gif = FileStreamHelper.readFile(gifPath);
                if (ArrayUtil.isEmpty(gif)) {
                    if (isAdded()) {
                        AtworkToast.showToast(getString(R.string.to_bitmap_fail));
                    }
                } else {
                    try {
                        ItemEnlargeImageView photoView = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);
                        showGif(photoView, gif);
                        ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void downloadFailed(int errorCode, String errorContent, boolean isCancel) {
                mProgressDialogHelper.dismiss();
                if (isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_org_image_fail));
                }
            }
        });
        downloadManager.downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                .setMediaId(mediaId)
                .setDownloadId(chatPostMessage.deliveryId)
                .setDownloadPath(gifPath)
                .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.ORIGINAL));
    }

    /**
     * Downloads the original to the path instantiateImage checks. On success it either shows a GIF
     * or displays the still image, then refreshes the chat list.
     */
    private void downloadOriginImg(final int position, final ChatPostMessage chatPostMessage) {

        final String imgFilePath = ImageShowHelper.getChatMsgImgPath(mActivity, chatPostMessage);
        String mediaId = ImageShowHelper.getChatMsgImgMediaId(chatPostMessage);
        mProgressDialogHelper.show();

        MediaCenterNetManager downloadManager = new MediaCenterNetManager(BaseApplicationLike.baseApplication);

        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return chatPostMessage.deliveryId;
            }

            @Override
            public void downloadProgress(double progress, double total) {
            }

            @Override
            public void downloadSuccess() {

                mProgressDialogHelper.dismiss();

                if (handleDownloadGifSuccess(imgFilePath, position)) return;

                try {
                    ItemEnlargeImageView photoView = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);
                    displayImg(imgFilePath, photoView);
                    ChatDetailExposeBroadcastSender.refreshMessageListViewUI();

                    // Recomputes the float bar for the current page now that a file has arrived.
                    if (position == getCurrentItem()) {
                        refreshFloatUI(position, mChatMessagesList.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void downloadFailed(int errorCode, String errorContent, boolean isCancel) {
                mProgressDialogHelper.dismiss();
                toast(R.string.download_org_image_fail);
            }
        });
        downloadManager.downloadFile(DownloadFileParamsMaker.Companion.newRequest().setDownloadId(chatPostMessage.deliveryId).setMediaId(mediaId).setDownloadPath(imgFilePath).setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.ORIGINAL));
    }

    /**
     * Returns true when the downloaded file has GIF content, after showing it as an animation; the
     * still-image display is then skipped.
     */
    private boolean handleDownloadGifSuccess(String imgFilePath, int position) {
        if (!TextUtils.isEmpty(imgFilePath) && GifChatHelper.isGif(imgFilePath)) {
            byte[] gif = FileStreamHelper.readFile(imgFilePath);
            try {
                ItemEnlargeImageView photoView = (ItemEnlargeImageView) mImagePagerAdapter.views.get(position);
                showGif(photoView, gif);
                ChatDetailExposeBroadcastSender.refreshMessageListViewUI();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * Shows the progress bar, then records the percent per deliveryId so that onPageSelected can
     * restore the bar. On success the full path is stored on the message and saved through the
     * bing or chat DAO.
     */
    private void downloadFullImg(final int position, final ImageChatMessage  imageChatMessage) {

        final String deliveryId = imageChatMessage.deliveryId;

        String fullMediaId = imageChatMessage.fullMediaId;
        showDownloadProgressUI();

        MediaCenterNetManager downloadManager = new MediaCenterNetManager(BaseApplicationLike.baseApplication);
        final String fullPath = ImageShowHelper.getFullPath(mActivity, deliveryId);
        MediaCenterNetManager.addMediaDownloadListener(new MediaCenterNetManager.MediaDownloadListener() {
            @Override
            public String getMsgId() {
                return deliveryId;
            }

            @Override
            public void downloadSuccess() {

                mFullDownloadProgressMap.remove(deliveryId);
                displayImg(fullPath, position);
                imageChatMessage.fullImgPath = fullPath;

                if (getCurrentItem() == position) {
                    refreshFloatUI(position, imageChatMessage);
                }

                if (imageChatMessage.isBingReplyType()) {
                    BingDaoService.getInstance().insertOrUpdateReplyMessage(BaseApplicationLike.baseApplication, imageChatMessage);
                } else {
                    ChatDaoService.getInstance().insertOrUpdateMessage(BaseApplicationLike.baseApplication, imageChatMessage);
                }
            }

            @Override
            public void downloadFailed(int errorCode, String errorContent, boolean isCancel) {
                // The map entry goes first on failure as well, so the bar falls back to the
                // download label.
                mFullDownloadProgressMap.remove(deliveryId);
                if (getCurrentItem() == position) {
                    refreshFloatUI(position, imageChatMessage);
                }

                // -99 为主动取消下载，不提示
                if (-99 != errorCode && isAdded()) {
                    AtworkToast.showToast(getString(R.string.download_org_image_fail));
                }
            }

            @Override
            public void downloadProgress(double progress, double total) {
                // The progress is truncated to an integer and shown as a percent; for example,
                // 42.7 becomes 42%.
                int idx = (int) progress;
                mFullDownloadProgressMap.put(deliveryId, idx);
                if (getCurrentItem() == position) {
                    mTvFullDownloadProgress.setText(idx + "%");
                }
            }
        });

        downloadManager.downloadFile(DownloadFileParamsMaker.Companion
                .newRequest()
                .setMediaId(fullMediaId)
                .setDownloadId(deliveryId)
                .setFileSize(imageChatMessage.info.size)
                .setDownloadPath(fullPath).setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE));

    }


    /**
     * Does nothing when the page is not attached, as after it was swiped far away during a
     * download.
     */
    private void displayImg(String path, int position) {
        ItemEnlargeImageView itemEnlargeImageView = (ItemEnlargeImageView) ImageSwitchFragment.this.mImagePagerAdapter.views.get(position);
        if(itemEnlargeImageView == null) {
            return;
        }
        displayImg(path, itemEnlargeImageView);
    }

    /**
     * RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888. Files larger than
     * CHAT_IMG_SHOW_LIMIT bytes use NONE_SAFE, which scales down only past the texture limit;
     * smaller or missing files report no larger length and are not scaled.
     */
    private void displayImg(String path, ItemEnlargeImageView itemEnlargeImageView) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        File mFile = new File(path);
        if (AtworkConfig.CHAT_IMG_SHOW_LIMIT < mFile.length()) {
            builder.imageScaleType(ImageScaleType.NONE_SAFE);
        } else {
            builder.imageScaleType(ImageScaleType.NONE);
        }

        ImageCacheHelper.displayImage(path, itemEnlargeImageView, builder.build());
    }

    /**
     * Null before the adapter exists or when the current page has no attached view.
     */
    private View getCurrentImageView() {
        if (mImagePagerAdapter == null) {
            return null;
        }
        return mImagePagerAdapter.views.get(getCurrentItem());
    }

    private int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }



    /**
     * Acts only when the finger lifts. A playing video seeks at once; otherwise the position is
     * stored for the pause button, which seeks to it on resume.
     */
    private void setSeekListener(final MoviePlayerView moviePlayerView) {

        mSeekVideoPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mCurrentSeekPos = seekBar.getProgress();
                if(null != moviePlayerView && moviePlayerView.isPlaying()) {
                    moviePlayerView.seekTo(mCurrentSeekPos);
                }
            }
        });
    }


    /**
     * Play taps always download the video again before playing.
     */
    private void handleClickPlayVideo(MicroVideoChatMessage microVideoChatMessage, View view) {
        downloadMicroVideo(microVideoChatMessage, view);
    }

    @Override
    protected boolean onBackPressed() {
        getActivity().finish();
        return false;
    }

    /**
     * Releases the playing player and returns every control to its idle state: position 0, bar
     * hidden, polling stopped, mIsPause false, and both times showing "00:00".
     */
    private void resetVideoView() {
        if (null != mCurrentPlayerView){
            mCurrentPlayerView.release();
        }
        mCurrentPlayerView = null;



        mCurrentSeekPos = 0;
        mRlVideoPlayLayout.setVisibility(View.GONE);
        mUpdateProgressHandler.removeCallbacks(mUpdateProgressRunnable);
        mIsPause = false;
        mIvVideoPauseBtn.setBackgroundResource(R.mipmap.icon_pause_video_white);
        mTvVideoTotalTime.setText("00:00");
        mTvVideoPlayTime.setText("00:00");
        mSeekVideoPlay.setProgress(0);
    }

    /**
     * Handler bound to the looper of the thread that builds the fragment; it drives progress
     * polling and posts the progress dialog from handleSaveImg.
     */
    private Handler mUpdateProgressHandler = new Handler();
    /**
     * Reschedules itself every 1000 ms only while the player is playing; once playback pauses or
     * ends it stops, and callers post it again to restart.
     */
    private Runnable mUpdateProgressRunnable = new Runnable() {
        @Override
        public void run() {

            if(null == mCurrentPlayerView) {
                return;
            }
            if (mCurrentPlayerView.isPlaying()) {
                mCurrentSeekPos = mCurrentPlayerView.getCurrentSeekPos();
                mSeekVideoPlay.setProgress(mCurrentSeekPos);
                mTvVideoPlayTime.setText(TimeUtil.generateTime(mCurrentSeekPos));
                mUpdateProgressHandler.postDelayed(mUpdateProgressRunnable, 1000);
            }
        }
    };



}
