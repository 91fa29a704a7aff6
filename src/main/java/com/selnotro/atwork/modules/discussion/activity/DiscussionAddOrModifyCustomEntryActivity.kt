/*
 * Follows the same launch pattern as the app-entry screen but hosts
 * DiscussionAddOrModifyCustomEntryFragment. The discussion always goes into the intent, while the
 * feature goes in only when given. Keys come from Class.toString(), which gives "class " followed
 * by the fully qualified name, so readers must form keys the same way.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.fragment.DiscussionAddOrModifyCustomEntryFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionAddOrModifyCustomEntryActivity : SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion, discussionFeature: DiscussionFeature? = null) {
            val i = Intent(context, DiscussionAddOrModifyCustomEntryActivity::class.java).apply {
                putExtra(Discussion::class.java.toString(), discussion)
                discussionFeature?.apply {
                    putExtra(DiscussionFeature::class.java.toString(), this)
                }
            }
            // No task flags are added here, so the given context must be one that can start an
            // activity as is.
            context.startActivity(i)
        }
    }

    override fun createFragment(): Fragment = DiscussionAddOrModifyCustomEntryFragment()
}
