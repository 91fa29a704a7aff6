/*
 * Left-side row for a link shared by another user. It is drawn with the share bubble, and tap
 * handling is inherited from the base row.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.content.ShareContentView;

/** A shared link; a tap opens it. */
public class LeftLinkShareChatItemView extends LeftContentChatItemView {

    public LeftLinkShareChatItemView(Context context) {
        super(context, new ShareContentView(context));
    }
}
