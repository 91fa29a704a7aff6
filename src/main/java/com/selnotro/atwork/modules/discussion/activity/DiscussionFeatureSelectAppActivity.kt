/*
 * Launches a transparent screen that hosts DiscussionFeatureSelectAppFragment, with the result
 * going back to the calling fragment under requestCode. The discussion is always put into the
 * intent, and the feature only when it is non-null, both under class toString() keys.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.fragment.DiscussionFeatureSelectAppFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity
import com.selnotro.atwork.utils.startActivityForResultByNoAnimation
import kotlin.jvm.JvmStatic

class DiscussionFeatureSelectAppActivity : SingleFragmentTransparentActivity() {
    companion object {
        @JvmStatic
        fun startActivityForResult(fragment: Fragment, discussion: Discussion, discussionFeature: DiscussionFeature? = null, requestCode: Int) {
            val i = Intent(fragment.activity, DiscussionFeatureSelectAppActivity::class.java).apply {
                putExtra(Discussion::class.java.toString(), discussion)
                discussionFeature?.apply {
                    putExtra(DiscussionFeature::class.java.toString(), this)
                }
            }
            startActivityForResultByNoAnimation(fragment, i, requestCode)
        }
    }

    override fun createFragment(): Fragment = DiscussionFeatureSelectAppFragment()
}
