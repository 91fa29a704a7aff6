/*
 * Pairs the ReferenceMessage carrier base with MultipartMessageDetailReferenceStickerContentView,
 * and adds nothing but the factory that creates that content view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceStickerContentView

class MultipartMessageDetailReferenceStickerView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceStickerContentView>(context) {

    /**
     * Creates a new content view from this view's context on every call. No instance is kept here,
     * so repeated calls return distinct objects.
     */
    override fun newContentView(): MultipartMessageDetailReferenceStickerContentView {
        return MultipartMessageDetailReferenceStickerContentView(context)
    }

}
