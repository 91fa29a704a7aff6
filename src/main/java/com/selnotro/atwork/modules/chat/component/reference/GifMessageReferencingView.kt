/*
 * Reference preview for an image message: it shows the author through the shared referencing logic
 * and a square image sized to the space under the title.
 */
package com.selnotro.atwork.modules.chat.component.reference

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.doOnPreDraw

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.utils.ImageChatHelper

class GifMessageReferencingView(context: Context): RefreshReferencingBasicView<ImageChatMessage>(context) {

    lateinit var vRoot: View

    override fun findViews(context: Context) {
        // The layout is attached to this view, so vRoot is this view itself.
        vRoot = LayoutInflater.from(context).inflate(R.layout.component_message_referencing_image, this)
    }

    override fun getReferencingAuthorView(): TextView = vRoot.findViewById(R.id.tvTitle)

    override fun refreshUI(message: ImageChatMessage) {
        super.refreshUI(message)
        // Heights are zero until layout, so sizing waits for the title's pre-draw; with a 200px
        // root, a 40px title and a 5dp margin of 10px, the image becomes 150 by 150.
        vRoot.findViewById<TextView>(R.id.tvTitle).doOnPreDraw {
            // square image filling the height left below the title
            val height = vRoot.height - it.height - DensityUtil.dip2px(5F)

            ViewUtil.setSize(findViewById<ImageView>(R.id.ivContent), height, height)

            // The image is bound only after resizing, inside the same one-shot pre-draw callback.
            ImageChatHelper.initImageContent(message, findViewById<ImageView>(R.id.ivContent), R.mipmap.loading_icon_square, false)
        }
    }
}
