package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** An invitation to join an organization. Sent by the login user. */
public class RightOrgInviteShareChatItemView extends RightContentChatItemView {

    public RightOrgInviteShareChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
