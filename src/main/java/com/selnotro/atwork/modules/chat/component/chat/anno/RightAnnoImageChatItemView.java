/*
 * Builds a right chat row around a SummaryContentView, so the annotated image shows only as its
 * session title and the bubble has no tap action.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.RightContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** An annotated image sent by the login user. */
public class RightAnnoImageChatItemView extends RightContentChatItemView {

    public RightAnnoImageChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
