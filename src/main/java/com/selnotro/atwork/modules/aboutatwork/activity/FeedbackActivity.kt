/*
 * Shows a feedback form. Tapping send trims the text, refuses an empty one with a toast, and
 * otherwise thanks the user and closes; the back button just closes.
 */
package com.selnotro.atwork.modules.aboutatwork.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast

/** Feedback about the app: a text to write; sending an empty one is refused. */
class FeedbackActivity : AtworkBaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, FeedbackActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<android.view.View>(R.id.iv_feedback_back).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.tv_feedback_send).setOnClickListener {
            // Trimming makes a text of only spaces or line breaks count as empty, so it is refused
            // as well.
            val text = findViewById<EditText>(R.id.et_feedback_content).text.toString().trim()
            if (text.isEmpty()) {
                AtworkToast.showResToast(R.string.feedback_empty)
                return@setOnClickListener
            }
            // Only a non-empty text gets here: the thanks toast is shown and the screen closes.
            AtworkToast.showResToast(R.string.feedback_thanks)
            finish()
        }
    }
}
