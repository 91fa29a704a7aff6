/*
 * Opens a single-fragment screen that hosts DiscussionAddOrModifyAppEntryFragment. A static
 * launcher puts the discussion, and optionally a feature, into the intent. The extra keys are the
 * classes' toString() values, so whoever reads this intent must build its keys the same way.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.fragment.DiscussionAddOrModifyAppEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionAddOrModifyAppEntryActivity : SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion, discussionFeature: DiscussionFeature? = null) {
            val i = Intent(context, DiscussionAddOrModifyAppEntryActivity::class.java).apply {
                putExtra(Discussion::class.java.toString(), discussion)
                // A null feature adds no extra at all, so the receiver finds that key absent
                // rather than holding null.
                discussionFeature?.apply {
                    putExtra(DiscussionFeature::class.java.toString(), this)
                }
            }
            context.startActivity(i)
        }
    }

    override fun createFragment(): Fragment = DiscussionAddOrModifyAppEntryFragment()
}
