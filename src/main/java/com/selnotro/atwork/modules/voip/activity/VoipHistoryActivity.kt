package com.selnotro.atwork.modules.voip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * The voice and video calls of the login user. No call is kept on this device in this build, so the
 * screen tells there are none.
 */
class VoipHistoryActivity : AtworkBaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, VoipHistoryActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_core_list)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.core_voip_history_title)
        findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvCoreListEmpty).apply {
            setText(R.string.core_no_voip_history)
            visibility = View.VISIBLE
        }
    }
}
