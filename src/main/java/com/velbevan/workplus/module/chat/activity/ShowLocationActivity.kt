/*
 * Opens a screen for a place shared in chat. startActivity puts the title, the message and the
 * LocationBody into the intent. onCreate reads them back and shows name, address and "latitude,
 * longitude" as three rows of a vertical layout.
 */
package com.velbevan.workplus.module.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/** Shows a shared place: its name, address and coordinates. */
class ShowLocationActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast gives null when the extra is missing or of another type; the screen then
        // finishes before it sets any content.
        val location = intent.getSerializableExtra(DATA_LOCATION) as? ShareChatMessage.LocationBody
        if (null == location) {
            finish()
            return
        }
        // A missing or empty title falls back to the place's name, so passing "" shows
        // location.mName in the title bar.
        title = intent.getStringExtra(DATA_TITLE)?.takeIf { it.isNotEmpty() } ?: location.mName
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(this).apply { text = location.mName })
        content.addView(TextView(this).apply { text = location.mAddress })
        content.addView(TextView(this).apply { text = "${location.mLatitude}, ${location.mLongitude}" })
        setContentView(content)
    }

    companion object {
        const val DATA_TITLE = "DATA_TITLE"
        const val DATA_MESSAGE = "DATA_MESSAGE"
        const val DATA_LOCATION = "DATA_LOCATION"

        /** [message] is the message the place was shared in, if any (kept for forwarding from the map). */
        @JvmStatic
        fun startActivity(context: Context, title: String, message: ChatPostMessage?, location: ShareChatMessage.LocationBody) {
            // The message may be null; it travels in the intent beside the location.
            context.startActivity(Intent(context, ShowLocationActivity::class.java)
                .putExtra(DATA_TITLE, title)
                .putExtra(DATA_MESSAGE, message)
                .putExtra(DATA_LOCATION, location))
        }
    }
}
