/*
 * Hosts ChatInfoFragment in a single-fragment activity. getIntent builds the launching intent and
 * puts the Session in it under INTENT_SESSION.
 */
package com.selnotro.atwork.modules.chat.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.fragment.ChatInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** The settings of one chat (ChatInfoFragment, the session under "INTENT_SESSION"). */
class ChatInfoActivity : SingleFragmentActivity() {

    companion object {
        /**
         * The extra's key. Any code that reads the session from this activity's intent must use
         * this same string.
         */
        const val INTENT_SESSION = "INTENT_SESSION"

        @JvmStatic
        fun getIntent(context: Context, session: Session): Intent =
                Intent(context, ChatInfoActivity::class.java).putExtra(INTENT_SESSION, session)
    }

    override fun createFragment(): Fragment = ChatInfoFragment()
}
