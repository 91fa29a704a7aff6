/*
 * Pairs the ReferenceMessage carrier base with MultipartMessageDetailReferenceImageContentView,
 * and adds nothing but the factory that creates that content view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceImageContentView

class MultipartMessageDetailReferenceImageView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceImageContentView>(context) {

    /**
     * Creates a new content view from this view's context on every call. Nothing is cached here,
     * so each call returns a distinct object.
     */
    override fun newContentView(): MultipartMessageDetailReferenceImageContentView {
        return MultipartMessageDetailReferenceImageContentView(context)
    }

}
