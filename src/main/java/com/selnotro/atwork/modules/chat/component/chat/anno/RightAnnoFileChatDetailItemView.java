/*
 * Builds a right chat row around a FileContentView: a FileTransferChatMessage shows its name and
 * size, anything else its session title, with no tap action.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.RightContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.FileContentView;

/** An annotated file sent by the login user. */
public class RightAnnoFileChatDetailItemView extends RightContentChatItemView {

    public RightAnnoFileChatDetailItemView(Context context) {
        super(context, new FileContentView(context));
    }
}
