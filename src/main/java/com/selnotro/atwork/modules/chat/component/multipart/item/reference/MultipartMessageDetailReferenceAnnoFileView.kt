/*
 * Pairs the ReferenceMessage carrier base with MultipartMessageDetailReferenceAnnoFileContentView,
 * and adds nothing but the factory that creates that content view.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceAnnoFileContentView

class MultipartMessageDetailReferenceAnnoFileView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceAnnoFileContentView>(context) {

    /**
     * Creates a new content view from this view's context on every call. No instance is kept here,
     * so repeated calls return distinct objects.
     */
    override fun newContentView(): MultipartMessageDetailReferenceAnnoFileContentView {
        return MultipartMessageDetailReferenceAnnoFileContentView(context)
    }

}
