package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The chat screen of one session (a user or a discussion, by its identifier). */
class ChatDetailActivity : SingleFragmentActivity() {

    companion object {
        const val IDENTIFIER = "identifier"

        @JvmStatic
        fun getIntent(context: Context, identifier: String?): Intent =
                Intent(context, ChatDetailActivity::class.java).putExtra(IDENTIFIER, identifier)
    }

    override fun createFragment(): Fragment = ChatDetailFragment()
}
