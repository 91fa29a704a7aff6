package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.support.AtworkBaseActivity

/** Shows a forwarded chat record: its title, who took part, and its lines. */
class MultiPartDetailActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val message = intent.getSerializableExtra(DATA_MESSAGE) as? MultipartChatMessage
        if (null == message) {
            finish()
            return
        }
        title = message.mTitle
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(this).apply { text = message.mTitle })
        content.addView(TextView(this).apply { text = message.mParticipators.filterNotNull().joinToString("、") })
        content.addView(TextView(this).apply { text = message.mContent })
        setContentView(ScrollView(this).apply { addView(content) })
    }

    companion object {
        const val DATA_MESSAGE = "DATA_MESSAGE"

        @JvmStatic
        fun getIntent(context: Context, message: MultipartChatMessage): Intent {
            return Intent(context, MultiPartDetailActivity::class.java).putExtra(DATA_MESSAGE, message)
        }
    }
}
