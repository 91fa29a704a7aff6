/*
 * Binds the reply messages of a discussion to rows of a RecyclerView. Each row shows the sender's
 * avatar, name and time, plus one content view picked from the message's runtime class.
 * onCreateViewHolder wires click and long-press listeners once per holder. convert fills the
 * holder for each bind and delegates to the refresh helpers, which call
 * ReplyItemViewHolder.refreshUI with a ViewItemType to choose the visible content view. Voice
 * playback state lives in each VoiceChatMessage's playing flag. That flag is shared by the click
 * handler, the playback callbacks and refreshVoiceUI, so a rebound row shows the right play or
 * stop icon.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.selnotro.atwork.AtworkApplicationLike;
import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia;
import com.selnotro.atwork.infrastructure.utils.CommonUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.inter.ReSendListener;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.listener.ReplyItemClickListener;
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.util.ArticleItemHelper;
import com.selnotro.atwork.modules.chat.util.AudioRecord;
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.voip.utils.VoipHelper;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatMessageHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.ImageCacheHelper;
import com.selnotro.atwork.utils.ImageChatHelper;
import com.selnotro.atwork.utils.TimeViewUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import utils.FileMediaTypeUtil;

/**
 * Adapter over ChatPostMessage rows, all inflated from item_bing_msg_list and bound through
 * ReplyItemViewHolder.
 */
public class BingReplyListAdapter extends BaseQuickAdapter<ChatPostMessage, BingReplyListAdapter.ReplyItemViewHolder> {

    Context mContext;
    /**
     * Same list passed to the base adapter; click handlers index into it by holder position, so it
     * must stay the list being displayed.
     */
    public List<ChatPostMessage> mReplyList;
    /**
     * Passed to BingManager.setReplyName when each row's sender name is drawn.
     */
    private String mDiscussionId;
    /**
     * Receives the row position from every long-press wired in setOnClickListener.
     */
    private OnHandleClickListener mOnHandleClickListener;
    private ReSendListener mReSendListener;
    private ReplyItemClickListener mReplyItemClickListener;

    /**
     * The discussion id and long-press listener are fixed here; the resend and content-click
     * listeners are supplied later through their setters.
     */
    public BingReplyListAdapter(Context context, List<ChatPostMessage> list, String discussionId, OnHandleClickListener onHandleClickListener) {
        super(R.layout.item_bing_msg_list, list);
        mContext = context;
        mDiscussionId = discussionId;
        mReplyList = list;
        mOnHandleClickListener = onHandleClickListener;
    }

    /**
     * Copied into each holder when the holder is created, so it must be set before the first
     * holders are built; later calls do not reach existing holders.
     */
    public void setReSendListener(ReSendListener reSendListener) {
        mReSendListener = reSendListener;
    }

    /**
     * Receives image and file content clicks, and is read at click time.
     */
    public void setReplyItemClickListener(ReplyItemClickListener replyItemClickListener) {
        mReplyItemClickListener = replyItemClickListener;
    }

    /**
     * Listeners are attached once per holder rather than in convert. Each one looks up the current
     * item by the holder's position when it fires, so a recycled holder acts on whatever message
     * it shows at that moment.
     */
    @Override
    public ReplyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReplyItemViewHolder holder = super.onCreateViewHolder(parent, viewType);

        // A holder whose layout has no rl_item_root gets no listeners or resend wiring and is
        // returned as built.
        if (holder.mRlItemRoot == null) {
            return holder;
        }

        // Must run before any bind, because refreshUI hands this listener to the send-status view.
        holder.setReSendListener(mReSendListener);


        setOnClickListener(holder);

        // Opening a profile takes a user lookup first: on success the personal info screen opens,
        // and on network failure the error code and message go to ErrorHandleUtil.
        holder.mIvAvatar.setOnClickListener(v -> {
            // The position is resolved inside the click, not when the listener is built, because
            // holders are reused for other rows.
            ChatPostMessage item = mReplyList.get(holder.getRealPosition());

            UserManager.getInstance().queryUserByUserId(mContext, item.from, item.mFromDomain, new UserAsyncNetService.OnQueryUserListener() {
                @Override
                public void onSuccess(User user) {
                    mContext.startActivity(PersonalInfoActivity.getIntent(mContext, user));
                }

                @Override
                public void networkFail(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);

                }
            });
        });


        // Content taps are dispatched by message class: images and files go to the item click
        // listener, and voice toggles playback; other classes do nothing on tap.
        holder.mFlContent.setOnClickListener(v -> {

            // Drops a tap when isFastTrigger(500) reports it came too soon after the last, so a
            // double tap cannot open a viewer twice or start and stop audio in one gesture.
            if(CommonUtil.isFastTrigger(500)) {
                return;
            }

            ChatPostMessage item = mReplyList.get(holder.getRealPosition());

            if (item instanceof ImageChatMessage) {
                mReplyItemClickListener.imageClick((ImageChatMessage) item);
            } else if (item instanceof FileTransferChatMessage) {
                mReplyItemClickListener.fileCLick((FileTransferChatMessage) item);
            } else if (item instanceof VoiceChatMessage) {
                VoiceChatMessage voiceChatMessage = (VoiceChatMessage) item;
                // A playing message is stopped and its flag cleared right away. Otherwise storage
                // permissions are requested first: playback starts only once they are granted, and
                // a denial shows the settings alert instead.
                if (voiceChatMessage.playing) {
                    AudioRecord.stopPlaying();
                    voiceChatMessage.playing = false;
                } else {
                    //申请操作文件权限
                    AndPermission.with(mContext)
                            .runtime()
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(data -> playAudio(holder, voiceChatMessage))
                            .onDenied(data -> AtworkUtil.popAuthSettingAlert(mContext, "android.permission.WRITE_EXTERNAL_STORAGE"))
                            .start();
                }
            }

        });

        return holder;
    }

    /**
     * Called on every bind, so each branch must set every view it depends on; stale text, icons or
     * visibility from the holder's last message would otherwise remain.
     */
    @Override
    protected void convert(ReplyItemViewHolder helper, ChatPostMessage item) {
        if (item == null) {
            return;
        }

        // The holder's position is compared with the item count to decide whether the divider
        // under this row is drawn.
        int realPosition = helper.getRealPosition();

        // The sender's display name is drawn in the context of this discussion, not only from the
        // user id.
        BingManager.getInstance().setReplyName(helper.mTvName, item, mDiscussionId);
        AvatarHelper.setUserAvatarById(helper.mIvAvatar, item.from, item.mFromDomain, true, true);

        helper.mTvTime.setText(TimeViewUtil.getMultipartItemViewTime(AtworkApplicationLike.baseApplication, item.deliveryTime));


        // Only the last row hides its bottom divider. With 3 items, position 2 equals 3 - 1 and
        // its line is GONE, while positions 0 and 1 keep it VISIBLE.
        if (realPosition == getItemCount() - 1) {
            helper.mVLineBottom.setVisibility(View.GONE);
        } else {
            helper.mVLineBottom.setVisibility(View.VISIBLE);
        }

        // Image, text, confirm, voice and sticker messages each have their own layout. Every other
        // class falls through to the shared MEDIA layout below.
        if (item instanceof ImageChatMessage) {

            refreshImageUI((ImageChatMessage) item, helper);

        } else if (item instanceof TextChatMessage) {

            refreshTextUI((TextChatMessage) item, helper);

        } else if (item instanceof BingConfirmChatMessage) {

            refreshBingConfirmUI((BingConfirmChatMessage) item, helper);

        } else if (item instanceof VoiceChatMessage) {
            refreshVoiceUI((VoiceChatMessage) item, helper);


        } else if (item instanceof StickerChatMessage) {
            refreshStickerUI((StickerChatMessage) item, helper);

        } else {

            // MEDIA shows the icon, title and subtitle block, which only file messages and link
            // shares then fill in.
            helper.refreshUI(ViewItemType.MEDIA, item);

            if (item instanceof FileTransferChatMessage) {

                refreshFileUI((FileTransferChatMessage) item, helper);

            } else if (item instanceof ShareChatMessage) {

                ShareChatMessage chatMessage = (ShareChatMessage) item;

                // The share type is compared as a string, ignoring case, against the Link enum
                // name; share types other than links are left unfilled.
                if (ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(chatMessage.getShareType())) {
                    refreshLinkUI(helper, chatMessage);
                }
            }
        }
    }


    /**
     * Long-pressing the text, root, content frame or text-message view reports the same position.
     * Each handler returns true, which consumes the event so no click follows it.
     */
    private void setOnClickListener(ReplyItemViewHolder holder) {
        holder.mTvContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
        holder.mRlItemRoot.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
        holder.mFlContent.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
        holder.mTvTextMessage.setOnLongClickListener(v -> {
            mOnHandleClickListener.onLongClick(holder.getRealPosition());
            return true;
        });
    }

    /**
     * Playback is refused while a VoIP call is being handled, with a toast, and skipped while the
     * voice media is still downloading. In both cases the playing flag stays false.
     */
    private void playAudio(ReplyItemViewHolder holder, VoiceChatMessage vcm) {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip);
            return;
        }

        if (MediaCenterNetManager.isDownloading(vcm.getMediaId())) {
            return;
        }

        // Set before playback starts so that a second tap during play takes the stop branch in the
        // click handler.
        vcm.playing = true;

        // The callbacks only swap the play and stop icons; the playing flag itself is cleared in
        // the click handler.
        AudioRecord.playAudio(mContext, vcm, new VoicePlayListener() {
            @Override
            public void start() {
                // View.post queues the icon change on the UI thread, so these callbacks may arrive
                // from any thread.
                holder.mTvVoice.post(() -> holder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop), null, null, null));
            }

            @Override
            public void stop(VoiceMedia voiceMedia) {
                holder.mTvVoice.post(() -> holder.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play), null, null, null));


                // BingDetailFragment.stopVoice is only told about the stopped media when it is a
                // VoiceChatMessage.
                if (voiceMedia instanceof VoiceChatMessage) {
                    BingDetailFragment.stopVoice((VoiceChatMessage) voiceMedia);
                }
            }
        });
    }

    /**
     * Fills the MEDIA block for a file: a type icon, the file name as title and the size as
     * subtitle.
     */
    private void refreshFileUI(FileTransferChatMessage item, ReplyItemViewHolder helper) {
        helper.mIvIconFlag.setImageResource(FileMediaTypeUtil.getFileTypeIcon(item));
        helper.mTvTitle.setText(item.name);
        // getMBOrKBString turns the raw size into a text with an MB or KB unit.
        helper.mTvContent.setText(ChatMessageHelper.getMBOrKBString(item.size));
    }


    /**
     * The cover image loads with default_link as its placeholder; title and subtitle depend on
     * whether the shared article has a title.
     */
    private void refreshLinkUI(ReplyItemViewHolder helper, ShareChatMessage chatMessage) {
        ImageCacheHelper.displayImage(ArticleItemHelper.getCoverUrl(chatMessage.getContent()),
                helper.mIvIconFlag, ImageCacheHelper.getRectOptions(R.mipmap.default_link));

        // With a title, the title is shown over the URL. Without one, the URL becomes the title
        // and the subtitle is emptied, so text from a recycled row does not remain.
        if (!TextUtils.isEmpty(chatMessage.getContent().title)) {
            helper.mTvTitle.setText(chatMessage.getContent().title);
            helper.mTvContent.setText(chatMessage.getContent().url);
        } else {
            helper.mTvTitle.setText(chatMessage.getContent().url);
            helper.mTvContent.setText("");
        }
    }


    /**
     * Links in the message text become clickable spans in the secondary skin color.
     */
    private void refreshTextUI(TextChatMessage item, ReplyItemViewHolder helper) {
        helper.refreshUI(ViewItemType.TEXT, item);
        // The at-all text is rewritten on the message before spans are built, so the span builder
        // sees the text after replacement.
        if(item.atAll) {
            ChatMessageHelper.replaceAtAllText(mContext, item);
        }

        SpannableString ss = AutoLinkHelper.getInstance().getSpannableString(mContext,
        "", item, helper.mTvTextMessage,
                item.text, mContext.getResources().getColor(R.color.skin_secondary));
        helper.mTvTextMessage.setText(ss);
    }

    /**
     * A GIF image uses the GIF frame and its tag view; a still image uses the plain image view.
     * Both layouts also show upload or download progress through refreshUI.
     */
    private void refreshImageUI(ImageChatMessage item, ReplyItemViewHolder helper) {
        if (item.isGif) {
            helper.refreshUI(ViewItemType.GIF, item);
            // The GIF view is tagged with the message's deliveryId before showGif loads into it,
            // so the view carries the id of the message it shows.
            helper.mIvGif.setTag(item.deliveryId);
            ImageChatHelper.showGif(mContext, helper.mIvGif, helper.mIvTagGif, item);
        } else {
            helper.refreshUI(ViewItemType.IMAGE, item);
            ImageChatHelper.initImageContent(item, helper.mIvImageMessage);
        }
    }


    /**
     * Stickers use their own image view and never show the file progress row.
     */
    private void refreshStickerUI(StickerChatMessage item, ReplyItemViewHolder helper) {
        boolean isGif = item.isGif();

        helper.refreshUI(ViewItemType.STICKER, item);
        ImageChatHelper.initStickerContent(item, helper.mIvStickerMessage);
    }


    /**
     * A confirm message only needs its confirm view shown; no text or image is set here.
     */
    private void refreshBingConfirmUI(BingConfirmChatMessage item, ReplyItemViewHolder helper) {
        helper.refreshUI(ViewItemType.BING_CONFIRM, item);
    }

    /**
     * Draws a voice row from the message's own duration and playing flag, so the state survives
     * when the row scrolls away and is rebound.
     */
    private void refreshVoiceUI(VoiceChatMessage item, ReplyItemViewHolder helper){
        helper.refreshUI(ViewItemType.VOICE, item);
        // The duration gets a trailing double quote as a seconds mark, so a duration of 12 is
        // shown as 12".
        helper.mTvVoice.setText(item.duration + "\"");
        // Chooses the stop icon while playing and the play icon otherwise, matching the icons set
        // by the playback callbacks.
        if (item.playing) {
            helper.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_stop), null, null, null);
        } else {
            helper.mTvVoice.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_bing_voice_play), null, null, null);
        }
    }

    /**
     * Implemented by the host screen to handle a long-press on a row, given its adapter position.
     */
    public interface OnHandleClickListener {
        void onLongClick(int position);
    }


    /**
     * Keeps references to every view in item_bing_msg_list. Only one content view (image, GIF,
     * sticker, text, voice, confirm or the MEDIA block) is visible at a time, chosen by refreshUI.
     */
    public static class ReplyItemViewHolder extends BaseViewHolder {
        private RelativeLayout mRlItemRoot;
        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvTime;
        private FrameLayout mFlContent;

        private FrameLayout mFlGifMessage;
        private TextView mTvBingConfirm;
        private TextView mTvVoice;
        private GifImageView mIvGif;
        private ImageView mIvTagGif;
        private ImageView mIvImageMessage;
        private ImageView mIvStickerMessage;

        private TextView mTvTextMessage;

        private RelativeLayout mRlOtherMessage;
        private ImageView mIvIconFlag;
        private TextView mTvTitle;
        private TextView mTvContent;

        private RelativeLayout mRlFileProgress;
        private ProgressBar mPbProgress;
        private TextView mTvProgress;
        private TextView mTvInfo;
        private ChatSendStatusView mChatSendStatusView;
        private View mVLineBottom;
        private ReSendListener mReSendListener;


        /**
         * Views are looked up once here; rows bound to any message type reuse these references.
         */
        public ReplyItemViewHolder(View itemView) {
            super(itemView);
            mRlItemRoot = (RelativeLayout) itemView.findViewById(R.id.rl_item_root);
            mIvAvatar = (ImageView) itemView.findViewById(R.id.chat_left_multipart_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mFlContent = (FrameLayout) itemView.findViewById(R.id.fl_content);

            mFlGifMessage = (FrameLayout) itemView.findViewById(R.id.fl_gif_message);
            mTvBingConfirm = (TextView) itemView.findViewById(R.id.tv_confirm);
            mTvVoice = (TextView) itemView.findViewById(R.id.tv_bing_voice);
            mIvGif = (GifImageView) itemView.findViewById(R.id.iv_gif);
            mIvTagGif = (ImageView) itemView.findViewById(R.id.iv_tag_gif);
            mIvImageMessage = (ImageView) itemView.findViewById(R.id.iv_image_message);
            mIvStickerMessage = itemView.findViewById(R.id.iv_sticker_message);

            mTvTextMessage = (TextView) itemView.findViewById(R.id.tv_text_message);

            mRlOtherMessage = (RelativeLayout) itemView.findViewById(R.id.rl_other_message);
            mIvIconFlag = (ImageView) itemView.findViewById(R.id.tv_icon_flag);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);


            mRlFileProgress = (RelativeLayout) itemView.findViewById(R.id.rl_file_progress);
            mPbProgress = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            mTvProgress = (TextView) itemView.findViewById(R.id.tv_progress);
            mTvInfo = (TextView) itemView.findViewById(R.id.tv_info);

            mChatSendStatusView = (ChatSendStatusView) itemView.findViewById(R.id.chat_send_status);

            mVLineBottom = itemView.findViewById(R.id.v_bottom_line);
        }

        public void setReSendListener(ReSendListener reSendListener) {
            mReSendListener = reSendListener;
        }

        /**
         * Sets up the send-status view, then shows the content view for the given type and hides
         * the others. Every branch sets each content view explicitly, because a holder may last
         * have shown a different type.
         */
        public void refreshUI(ViewItemType type, ChatPostMessage item) {

            // Only messages sent by the current user get a visible status view wired to this
            // message and the resend listener; other senders' rows call sendOk instead.
            if (User.isYou(BaseApplicationLike.baseApplication, item.from)) {
                mChatSendStatusView.setVisibility(View.VISIBLE);
                mChatSendStatusView.setChatPostMessage(item);
                mChatSendStatusView.setReSendListener(mReSendListener);
            } else {
                mChatSendStatusView.sendOk();
            }

            // Image and GIF branches leave the progress row to refreshProgress. The text, voice,
            // confirm and sticker branches hide it here.
            if (ViewItemType.IMAGE == type) {

                mIvImageMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                refreshProgress((ImageChatMessage) item);
            } else if (ViewItemType.STICKER == type) {
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.VISIBLE);

                mRlFileProgress.setVisibility(View.GONE);

            } else if (ViewItemType.TEXT == type) {

                mTvTextMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.GIF == type) {
                mFlGifMessage.setVisibility(View.VISIBLE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);

                refreshProgress((ImageChatMessage) item);
            }else if(ViewItemType.VOICE == type){
                mTvVoice.setVisibility(View.VISIBLE);
                // The voice view is stretched to the full screen width whenever a voice row is
                // bound.
                ViewUtil.setWidth(mTvVoice, ScreenUtils.getScreenWidth(AtworkApplicationLike.baseApplication));
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);

            } else if (ViewItemType.BING_CONFIRM == type) {
                mTvBingConfirm.setVisibility(View.VISIBLE);
                mTvVoice.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mIvImageMessage.setVisibility(View.GONE);
                mRlOtherMessage.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                mRlFileProgress.setVisibility(View.GONE);
                mTvInfo.setVisibility(View.GONE);
            } else if (ViewItemType.MEDIA == type) {
                mRlOtherMessage.setVisibility(View.VISIBLE);
                mIvImageMessage.setVisibility(View.GONE);
                mTvTextMessage.setVisibility(View.GONE);
                mFlGifMessage.setVisibility(View.GONE);
                mTvBingConfirm.setVisibility(View.GONE);
                mTvVoice.setVisibility(View.GONE);
                mIvStickerMessage.setVisibility(View.GONE);
                // In the MEDIA layout only file transfers show progress; link and other shares
                // hide the progress row and info text.
                if (item instanceof FileTransferChatMessage) {
                    refreshProgress((FileTransferChatMessage) item);
                } else {
                    mRlFileProgress.setVisibility(View.GONE);
                    mTvInfo.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Progress is shown while the file is uploading and the message is still Sending, or while
         * it is downloading. A progress of 45 sets the bar to 45 and the label to "45%". In other
         * states the bar and label are hidden, but the row and info text stay visible.
         */
        public void refreshProgress(ImageChatMessage item) {
            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            // fileStatus and chatStatus are compared through equals called on them, so both must
            // be non-null here.
            if ((item.fileStatus.equals(FileStatus.SENDING) && item.chatStatus.equals(ChatStatus.Sending))
                    || item.fileStatus.equals(FileStatus.DOWNLOADING)) {
                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                mPbProgress.setProgress(item.progress);
                mTvProgress.setText(item.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }
        }

        /**
         * Applies the same sending-or-downloading rule and the same percentage label to file
         * transfer messages.
         */
        public void refreshProgress(FileTransferChatMessage item) {
            mRlFileProgress.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            if ((item.fileStatus.equals(FileStatus.SENDING) && item.chatStatus.equals(ChatStatus.Sending))
                    || item.fileStatus.equals(FileStatus.DOWNLOADING)) {
                mPbProgress.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                mPbProgress.setProgress(item.progress);
                mTvProgress.setText(item.progress + "%");
            } else {
                mPbProgress.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Selects which content view refreshUI shows, one value per row layout.
     */
    private enum ViewItemType {
        IMAGE, GIF, TEXT, MEDIA, VOICE, BING_CONFIRM, STICKER
    }


}
