/*
 * Left-side row for an annotated file received from another user. It shows the same file bubble as
 * plain file messages, and all behaviour is inherited.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.FileContentView;

/** An annotated file. */
public class LeftAnnoFileChatDetailView extends LeftContentChatItemView {

    public LeftAnnoFileChatDetailView(Context context) {
        super(context, new FileContentView(context));
    }
}
