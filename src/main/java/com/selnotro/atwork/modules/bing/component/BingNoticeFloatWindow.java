/*
 * Floating notice window that shows an incoming bing or reply message and handles touches on
 * itself. refresh chooses a layout by message type. Voice messages show a sender title and a
 * duration, bing text messages show a sender title and text, and any other message is treated as a
 * reply. A reply is titled either with an @ marker or with the sender's readable name, which
 * BingManager.setReadableTitle writes into the title view. onTouchEvent consumes every touch. A
 * tap that moves under 5 pixels calls the main click listener and then ignores all later touches,
 * and an upward swipe of more than 10 pixels asks BingManager to remove the window.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.bing.util.BingHelper;

public class BingNoticeFloatWindow extends FrameLayout {

    private static final String TAG = "BingNoticeFloatWindow";
    Context mContext;
    /**
     * Obtained from the application context rather than the creating context.
     */
    WindowManager mWindowManager;
    Handler mHandler;

    /**
     * Stored by the overridden setOnClickListener and called from onTouchEvent instead of through
     * normal view clicks.
     */
    private View.OnClickListener mOnMainClickListener;

    private WindowManager.LayoutParams mWmParams;
    private TextView mTvTitle;
    private TextView mTvContent;
    private ImageView mIvCancel;
    private TextView mTvVoice;


    /**
     * Touch-down point inside the view, in view pixels.
     */
    private float mXInView;
    private float mYInView;
    /**
     * Latest touch point on screen, with y measured from below the status bar.
     */
    private float mXInScreen;
    private float mYInScreen;

    /**
     * Screen point of the touch-down, used to tell a tap from a drag or swipe.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Set once a tap has fired the listener; from then on every touch is swallowed, so one window
     * gives at most one main click.
     */
    private boolean mViewIsDestroying;

    public BingNoticeFloatWindow(Context context) {
        super(context);
        mContext = context;
        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mHandler = new Handler(Looper.getMainLooper());
        initView();
    }


    private void initView() {

        View bingFloat = LayoutInflater.from(mContext).inflate(R.layout.component_new_bing_float, this);

        mTvTitle = bingFloat.findViewById(R.id.tv_title_label);
        mTvContent = bingFloat.findViewById(R.id.tv_content);
        mTvVoice = bingFloat.findViewById(R.id.tv_voice);
        mIvCancel = bingFloat.findViewById(R.id.iv_cancel);
        // inflate with a root returns that root, so this goes to the overridden setOnClickListener
        // and stores mOnMainClickListener, which is still null here; taps reach the listener only
        // through onTouchEvent.
        bingFloat.setOnClickListener(mOnMainClickListener);

        // The close icon removes the window through BingManager.
        mIvCancel.setOnClickListener((o)->{
            BingManager.getInstance().removeBingNewWindow();
        });


    }


    /**
     * Stores the layout params whose x and y updateViewPosition writes.
     */
    public void setParams(WindowManager.LayoutParams mWmParams) {
        this.mWmParams = mWmParams;
    }


    /**
     * Voice is checked first, then bing text, and every other type goes to the reply path. The
     * last two show content and hide the voice label because an earlier voice message may have
     * swapped them.
     */
    public void refresh(ChatPostMessage chatPostMessage) {


        if (chatPostMessage instanceof BingVoiceMessage) {
            refreshVoiceBingMessage((BingVoiceMessage) chatPostMessage);

        } else {
            mTvContent.setVisibility(View.VISIBLE);
            mTvVoice.setVisibility(View.GONE);

            if (chatPostMessage instanceof BingTextMessage) {

                refreshTextBingMessage(chatPostMessage);
            } else {

                refreshReplyBingMessage(chatPostMessage);
            }


        }



    }

    private void refreshReplyBingMessage(ChatPostMessage chatPostMessage) {
        // @ 我的消息，特殊处理
        boolean isAtMeMessage = false;
        // Only a TextChatMessage can count as @-me; other reply types always get the sender-name
        // title.
        if (chatPostMessage instanceof TextChatMessage) {
            isAtMeMessage = ((TextChatMessage) chatPostMessage).isAtMe(BaseApplicationLike.baseApplication);
        }


        if (isAtMeMessage) {
            // The @ title uses the accent colour, while the other paths set the secondary text
            // colour, so each refresh replaces the colour a previous message left.
            mTvTitle.setText(R.string.at);

            int accentColor = SkinThemeResource.getColor(BaseApplicationLike.baseApplication, R.color.skin_accent0);
            mTvTitle.setTextColor(accentColor);

        } else {

            // A discussion id is passed only when the message was sent to a discussion; otherwise
            // it stays null.
            String discussionId = null;
            if (ParticipantType.Discussion == chatPostMessage.mToType) {
                discussionId = chatPostMessage.to;
            }


            SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mTvTitle)
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(discussionId)
                    .setTitleHolder(mContext.getString(R.string.bing_reply_receive_title));


            BingManager.getInstance().setReadableTitle(params);
            mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_secondary_text));
        }

        // Content text comes from BingHelper for every reply type, @-me or not.
        String content = BingHelper.getChatMsgContent(chatPostMessage);
        mTvContent.setText(content);
    }

    private void refreshTextBingMessage(ChatPostMessage chatPostMessage) {
        // The cast holds because refresh calls this only for a BingTextMessage.
        BingTextMessage bingTextMessage = (BingTextMessage) chatPostMessage;


        {
            // The title uses the discussion id carried by the bing message itself, not the
            // message's recipient.
            SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                    .setTextView(mTvTitle)
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(bingTextMessage.getDiscussionId())
                    .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));
            BingManager.getInstance().setReadableTitle(params);
        }



        // 接收 bing 信息的文字内容设置
        mTvContent.setText(bingTextMessage.mContent);
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_secondary_text));
    }



    /**
     * Swaps the content line for the duration label; refresh swaps them back for the other types.
     */
    private void refreshVoiceBingMessage(BingVoiceMessage bingVoiceMessage) {
        mTvContent.setVisibility(View.GONE);
        mTvVoice.setVisibility(View.VISIBLE);

        SetReadableNameParams params = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(bingVoiceMessage.from)
                .setDomainId(bingVoiceMessage.mFromDomain)
                .setDiscussionId(bingVoiceMessage.getDiscussionId())
                .setTitleHolder(mContext.getString(R.string.bing_msg_receive_title));

        BingManager.getInstance().setReadableTitle(params);



        // 接收 bing 语音的时长设置
        mTvVoice.setText(bingVoiceMessage.getShowDuration());
        mTvTitle.setTextColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_secondary_text));
    }



    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mViewIsDestroying) {
            return true;
        }

        // The top of the visible display frame is taken as the status bar height and subtracted
        // from raw y, so all screen y values here start below the status bar.
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        int statusBar = frame.top;
        Log.d(TAG, "statusBar: " + statusBar);
        // The screen width decides which edge a drag snaps to on ACTION_UP.
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mXInScreen = motionEvent.getRawX();
        mYInScreen = motionEvent.getRawY() - statusBar;

        Log.i("onTouchEvent", "x: " + mXInScreen + ", y: " + mYInScreen);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to the view; updateViewPosition uses them to keep the
                // touched point under the finger.
                mXInView = motionEvent.getX();
                mYInView = motionEvent.getY();

                mStartX = mXInScreen;
                mStartY = mYInScreen;
                Log.i("ACTION_DOWN", "mXInView: " + mXInView + ", mTouchStartY: " + mYInView);
                break;
            case MotionEvent.ACTION_MOVE:
                mXInScreen = motionEvent.getRawX();
                mYInScreen = motionEvent.getRawY() - statusBar;
                Log.i("ACTION_MOVE", "mXInScreen: " + mXInScreen + ", mYInScreen: " + mYInScreen + ", mXInView: " + mXInView + ", mYInView: " + mYInView);
                break;
            case MotionEvent.ACTION_UP:
                // 移动距离很小时视为点击
                if (Math.abs(mXInScreen - mStartX) < 5.0 && Math.abs(mYInScreen - mStartY) < 5.0) {
                    // The click runs only if a listener was stored; after it runs,
                    // mViewIsDestroying makes every later touch return at once.
                    if (mOnMainClickListener != null) {
                        mOnMainClickListener.onClick(this);
                        mViewIsDestroying = true;

                        Log.i(TAG, "click floating window");
                    }
                } else {
                    // A drag snaps the stored x to the nearer screen edge: with width 1080,
                    // lifting at x 400 sets 0 and at x 700 sets 1080. Only mXInScreen changes
                    // here, not the window.
                    if (mXInScreen < screenWidth / 2) {
                        mXInScreen = 0;
                    } else {
                        mXInScreen = screenWidth;
                    }
                }

                // 向上滑动超过 10 像素时关闭浮窗
                if (10F < (mStartY - mYInScreen)) {
                    // A tap needs under 5 pixels of travel and this needs over 10, so the two
                    // never both fire. A touch down at y 300 and up at y 280 gives 20 and removes
                    // the window, while a downward drag never does.
                    BingManager.getInstance().removeBingNewWindow();
                }

                break;
        }
        // Returns true for every event, so the window consumes all touches, even once it is being
        // destroyed.
        return true;
    }

    /**
     * Replaces the normal click mechanism: the listener is only stored, and onTouchEvent calls it
     * when it detects a tap.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnMainClickListener = listener;
    }


    /**
     * Places the window so the touch-down point stays under the finger: a finger at screen (500,
     * 800) that went down at (40, 30) inside the view gives x 460, y 770. setParams must be called
     * first.
     */
    private void updateViewPosition() {
        mWmParams.x = (int) (mXInScreen - mXInView);
        mWmParams.y = (int) (mYInScreen - mYInView);
        mWindowManager.updateViewLayout(this, mWmParams);
    }

}
