/*
 * Opens the discussion templates screen, which hosts DiscussionTemplatesFragment. Unlike the other
 * launchers, it puts no extras into the intent, so the fragment receives nothing through it.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.discussion.fragment.DiscussionTemplatesFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionTemplatesActivity: SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DiscussionTemplatesActivity::class.java))
        }

    }

    override fun createFragment(): Fragment {
        return DiscussionTemplatesFragment()
    }
}
