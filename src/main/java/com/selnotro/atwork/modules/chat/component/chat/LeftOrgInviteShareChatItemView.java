/*
 * Left-side row for an organization invitation from another user. It shows the summary bubble, and
 * all other behaviour is inherited.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** An invitation to join an organization. */
public class LeftOrgInviteShareChatItemView extends LeftContentChatItemView {

    public LeftOrgInviteShareChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
