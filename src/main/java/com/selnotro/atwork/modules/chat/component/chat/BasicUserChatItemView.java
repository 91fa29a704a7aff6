package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.inter.ChatItemClickListener;
import com.selnotro.atwork.modules.chat.inter.ChatItemLongClickListener;

/**
 * A message row of a chat list: the bubble (content), the sender's avatar, the select mark shown
 * while messages are being picked, and where the message came from. Subclasses inflate their layout
 * and hand out its views.
 */
public abstract class BasicUserChatItemView extends RelativeLayout {

    protected boolean mSelectMode = false;

    protected ChatItemClickListener mChatItemClickListener;

    protected ChatItemLongClickListener mChatItemLongClickListener;

    public BasicUserChatItemView(Context context) {
        super(context);
    }

    public BasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract View getMessageRootView();

    protected abstract View getContentRootView();

    protected abstract ImageView getSelectView();

    protected abstract ImageView getAvatarView();

    protected abstract ChatPostMessage getMessage();

    protected abstract MessageSourceView getMessageSourceView();

    /** Binds the row to the message: select mark, where it came from, skin. */
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            selectView.setSelected(chatPostMessage.select);
        }
        MessageSourceView sourceView = getMessageSourceView();
        if (null != sourceView) {
            sourceView.setSource(chatPostMessage.source);
        }
        themeSkin();
    }

    /** In select mode a tap on the row (outside the bubble) toggles the message's select mark. */
    protected void registerListener() {
        View root = getMessageRootView();
        if (null == root) {
            return;
        }
        root.setOnClickListener(v -> {
            ChatPostMessage message = getMessage();
            if (mSelectMode && null != message) {
                message.select = !message.select;
                select(message.select);
            }
        });
    }

    public void select(boolean select) {
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setSelected(select);
        }
    }

    public void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        ImageView selectView = getSelectView();
        if (null != selectView) {
            selectView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        }
    }

    public void setChatItemClickListener(ChatItemClickListener chatItemClickListener) {
        mChatItemClickListener = chatItemClickListener;
    }

    public void setChatItemLongClickListener(ChatItemLongClickListener chatItemLongClickListener) {
        mChatItemLongClickListener = chatItemLongClickListener;
    }

    /** Colours of the current skin; rows with their own colours override it. */
    protected void themeSkin() {
    }

    /** Look of the row in burn-after-reading mode; rows that can be burned override it. */
    protected void burnSkin() {
    }

    /** Where the bubble is on the screen (its top and height), for the pop-up of a long press. */
    protected com.selnotro.atwork.modules.chat.data.AnchorInfo getAnchorInfo() {
        com.selnotro.atwork.modules.chat.data.AnchorInfo anchorInfo = new com.selnotro.atwork.modules.chat.data.AnchorInfo();
        View anchor = null != getContentRootView() ? getContentRootView() : this;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        anchorInfo.anchorTop = location[1];
        anchorInfo.anchorHeight = anchor.getHeight();
        return anchorInfo;
    }
}
