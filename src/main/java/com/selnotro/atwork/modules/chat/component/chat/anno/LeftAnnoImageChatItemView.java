/*
 * Builds a left chat row around a SummaryContentView: the annotated image shows only as its
 * session title, and the bubble has no tap action.
 */
package com.selnotro.atwork.modules.chat.component.chat.anno;

import android.content.Context;
import com.selnotro.atwork.modules.chat.component.chat.LeftContentChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.content.SummaryContentView;

/** An annotated image. */
public class LeftAnnoImageChatItemView extends LeftContentChatItemView {

    public LeftAnnoImageChatItemView(Context context) {
        super(context, new SummaryContentView(context));
    }
}
