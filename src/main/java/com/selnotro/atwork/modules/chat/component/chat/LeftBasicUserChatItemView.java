package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A received message row: besides the bubble and avatar, the sender's name, a subtitle (position
 * or org), a row of tags and the "urgent, confirm" mark, each optional (null when the layout has
 * none).
 */
public abstract class LeftBasicUserChatItemView extends BasicUserChatItemView {

    public LeftBasicUserChatItemView(Context context) {
        super(context);
    }

    public LeftBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract View getTagLinerLayout();

    protected abstract TextView getSubTitleView();

    protected abstract TextView getNameView();

    protected abstract TextView getConfirmEmergencyView();

    @Override
    public void refreshItemView(ChatPostMessage chatPostMessage) {
        super.refreshItemView(chatPostMessage);
        TextView nameView = getNameView();
        if (null != nameView) {
            nameView.setText(chatPostMessage.mMyName);
        }
        TextView subTitleView = getSubTitleView();
        if (null != subTitleView) {
            subTitleView.setVisibility(View.GONE);
        }
        View tagLayout = getTagLinerLayout();
        if (null != tagLayout) {
            tagLayout.setVisibility(View.GONE);
        }
        TextView confirmView = getConfirmEmergencyView();
        if (null != confirmView) {
            confirmView.setVisibility(View.GONE);
        }
    }
}
