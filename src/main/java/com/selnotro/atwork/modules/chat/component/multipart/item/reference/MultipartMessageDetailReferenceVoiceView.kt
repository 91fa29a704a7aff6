/*
 * Pairs the ReferenceMessage carrier base with MultipartMessageDetailReferenceVoiceContentView.
 * Unlike a plain factory, it also keeps each content view it creates in a public field that other
 * code can read.
 */
package com.selnotro.atwork.modules.chat.component.multipart.item.reference

import android.content.Context

import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.modules.chat.component.multipart.item.MultipartMessageDetailBasicCarrierView
import com.selnotro.atwork.modules.chat.component.multipart.item.content.reference.MultipartMessageDetailReferenceVoiceContentView

class MultipartMessageDetailReferenceVoiceView(context: Context) : MultipartMessageDetailBasicCarrierView<ReferenceMessage, MultipartMessageDetailReferenceVoiceContentView>(context){

    /**
     * This field is set only inside newContentView. Reading it before that call throws
     * UninitializedPropertyAccessException, and after several calls it holds the most recent
     * instance.
     */
    lateinit var multipartMessageDetailReferenceVoiceContentView : MultipartMessageDetailReferenceVoiceContentView

    /**
     * apply returns the new view itself, so storing it in the field does not change what the
     * factory returns. The qualified this is needed because a bare this inside apply means the
     * content view.
     */
    override fun newContentView(): MultipartMessageDetailReferenceVoiceContentView {
        return MultipartMessageDetailReferenceVoiceContentView(context).apply {
            this@MultipartMessageDetailReferenceVoiceView.multipartMessageDetailReferenceVoiceContentView = this
        }
    }


}
