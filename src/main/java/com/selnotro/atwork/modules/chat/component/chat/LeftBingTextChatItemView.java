/*
 * Shows a received bing text message as a left-aligned chat row. Constructors inflate the layout
 * into the view itself, then attach the same click and long-click handlers to the content block,
 * title, body text and jump label. Each refreshItemView call stores the message and passes the
 * title view to BingManager with the sender and an optional discussion id. It also starts a
 * confirm query whose callback toggles the dot, and sets the body text. The overridden getters
 * give the base class the root, avatar, name and select views, and return null for the views this
 * row does not have.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.manager.BingManager;
import com.selnotro.atwork.manager.model.SetReadableNameParams;
import com.selnotro.atwork.modules.chat.data.AnchorInfo;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;

import java.util.UUID;

public class LeftBingTextChatItemView extends LeftBasicUserChatItemView {

    private View mVRoot;

    private ImageView mAvatarView;

    private LinearLayout mLLChatLeftContent;

    private ImageView mSelectView;

    private TextView mTvName;

    private TextView mTvContent;

    private TextView mTvTitle;

    private TextView mTvJump;

    /**
     * Unread marker, visible while the current user's confirmation is missing; its tag holds the
     * id of the latest confirm query.
     */
    private ImageView mIvDot;

    /**
     * Message set by the last refreshItemView call; the click handlers and getMessage read it, so
     * it is null until the first binding.
     */
    private BingTextMessage mBingTextMessage;


    public LeftBingTextChatItemView(Context context) {
        super(context);
        // findViews has to run before registerListener, because registerListener sets listeners on
        // the views that findViews looks up.
        findViews();
        registerListener();
    }

    public LeftBingTextChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();

        registerListener();
    }

    private void findViews() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as the root, the layout is attached to this view and the returned view is
        // this view, so the lookups below search the whole row.
        View view = inflater.inflate(R.layout.chat_left_bing_text_message, this);
        mVRoot = view.findViewById(R.id.rl_root);
        mLLChatLeftContent = view.findViewById(R.id.ll_chat_left_content);
        mAvatarView = view.findViewById(R.id.chat_left_text_avatar);
        mTvName = view.findViewById(R.id.chat_left_text_username);
        mSelectView = view.findViewById(R.id.left_text_select);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvJump = view.findViewById(R.id.tv_click_jump);
        mIvDot = view.findViewById(R.id.iv_dot);
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // All four views go to the same handler, so a tap anywhere on the bubble has the same
        // effect.
        mLLChatLeftContent.setOnClickListener(v -> handleClick());
        mTvContent.setOnClickListener(v -> handleClick());
        mTvTitle.setOnClickListener(v -> handleClick());
        mTvJump.setOnClickListener(v -> handleClick());

        mLLChatLeftContent.setOnLongClickListener(v -> handleLongClick());
        mTvContent.setOnLongClickListener(v -> handleLongClick());
        mTvTitle.setOnLongClickListener(v -> handleLongClick());
        mTvJump.setOnLongClickListener(v -> handleLongClick());
    }

    private boolean handleLongClick() {
        AnchorInfo anchorInfo = getAnchorInfo();

        // Returning true consumes the long press; in select mode false is returned, so the press
        // is not handled here.
        if(!mSelectMode) {
            mChatItemLongClickListener.bingLongClick(mBingTextMessage, anchorInfo);
            return true;
        }
        return false;
    }

    private void handleClick() {
        // In select mode a tap flips the message's own select flag and shows the new state on the
        // select icon instead of opening the message.
        if(mSelectMode) {
            mBingTextMessage.select = !mBingTextMessage.select;
            select(mBingTextMessage.select);
        } else {
            if(mChatItemClickListener != null) {
                mChatItemClickListener.bingClick(mBingTextMessage);
            }
        }
    }


    @Override
    protected View getMessageRootView() {
        return mVRoot;
    }

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        mBingTextMessage = (BingTextMessage) chatPostMessage;
        // The recipient is used as the discussion id only when the message was sent to a
        // discussion; for other recipient types it stays null.
        String discussionId =ParticipantType.Discussion == mBingTextMessage.mToType ? mBingTextMessage.to : null;


        SetReadableNameParams setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                .setTextView(mTvTitle)
                .setUserId(mBingTextMessage.from)
                .setDomainId(mBingTextMessage.mFromDomain)
                .setDiscussionId(discussionId)
                .setTitleHolder(ApplicationHelper.getResourceString(R.string.bing_msg_receive_title));
        BingManager.getInstance().setReadableTitle(setReadableNameParams);

        // The dot is updated later, through the callback in refreshConfirmDot.
        refreshConfirmDot();


        mTvContent.setText(mBingTextMessage.mContent);
    }

    @Override
    protected View getContentRootView() {
        return mLLChatLeftContent;
    }

    @Override
    protected ImageView getSelectView() {
        return mSelectView;
    }

    @Override
    protected TextView getNameView() {
        return mTvName;
    }

    @Override
    protected ImageView getAvatarView() {
        return mAvatarView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return mBingTextMessage;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getSubTitleView() {
        return null;
    }

    private void refreshConfirmDot() {
        // Each query gets a new id that is stored as the dot's tag, and a callback whose id no
        // longer matches is ignored. For example, binding message A sets tag t1, then binding
        // message B sets t2; when A's answer arrives, t1 differs from t2, so A's result does not
        // change B's dot.
        String callId = UUID.randomUUID().toString();
        mIvDot.setTag(callId);
        BingManager.getInstance().querySelfConfirm(mBingTextMessage.mBingId, isConfirmed -> {

            if(!callId.equals(mIvDot.getTag())) {
                return;
            }

            // A confirmed bing hides the dot and an unconfirmed one shows it, so each answer sets
            // the visibility explicitly.
            if(isConfirmed) {
                mIvDot.setVisibility(GONE);
            } else {
                mIvDot.setVisibility(VISIBLE);
            }
        });
    }


    @Override
    public View getTagLinerLayout() {
        return null;
    }
}
