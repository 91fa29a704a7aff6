/*
 * Opens a transparent single-fragment screen for a result, started from a fragment so that the
 * result returns there under requestCode. The intent carries the discussion and an integer list
 * stored under DATA_LAYOUT. The launch goes through startActivityForResultByNoAnimation rather
 * than the fragment's own call.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionFeatureEntryListFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity
import com.selnotro.atwork.utils.startActivityForResultByNoAnimation
import kotlin.jvm.JvmStatic

class DiscussionFeatureEntryListActivity : SingleFragmentTransparentActivity() {
    companion object {
        /**
         * This is a plain string key, unlike the class-name keys used for the discussion extras.
         */
        val DATA_LAYOUT = "DATA_LAYOUT"

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, discussion: Discussion, layout: ArrayList<Int>, requestCode: Int) {
            // Call this only while the fragment is attached, because a detached fragment has no
            // activity to build the intent from.
            val i = Intent(fragment.activity, DiscussionFeatureEntryListActivity::class.java).apply {
                putExtra(Discussion::class.java.toString(), discussion)
                putIntegerArrayListExtra(DATA_LAYOUT, layout)
            }
            startActivityForResultByNoAnimation(fragment, i, requestCode)
        }
    }

    override fun createFragment(): DiscussionFeatureEntryListFragment = DiscussionFeatureEntryListFragment()
}
