/*
 * Shows a sticker message as a single centred text. getIntent stores the StickerChatMessage as an
 * extra, and onCreate reads it back and shows its name. The screen closes when the extra is
 * absent.
 */
package com.velbevan.workplus.module.sticker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/** Shows one sticker on its own, under its name. */
class StickerViewActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, casts to null.
        val message = intent.getSerializableExtra(DATA_MESSAGE) as? StickerChatMessage
        if (null == message) {
            finish()
            return
        }
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            // showName is used unless it is null, so an empty showName shows empty text instead of
            // stickerName.
            text = message.showName ?: message.stickerName
        })
    }

    companion object {
        const val DATA_MESSAGE = "DATA_MESSAGE"

        @JvmStatic
        fun getIntent(context: Context, message: StickerChatMessage): Intent {
            return Intent(context, StickerViewActivity::class.java).putExtra(DATA_MESSAGE, message)
        }
    }
}
