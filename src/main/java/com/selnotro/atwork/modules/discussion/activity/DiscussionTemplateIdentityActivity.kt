package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionTemplateIdentityFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionTemplateIdentityActivity : SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussion: Discussion) {
            val i = Intent(context, DiscussionTemplateIdentityActivity::class.java).apply {
                // Both member lists are emptied to keep the intent payload small. This also
                // empties them on the caller's own object.
                discussion.mMemberContactList.clear()
                discussion.mMemberList.clear()
                putExtra(Discussion::class.java.toString(), discussion)
            }
            context.startActivity(i)
        }
    }

    override fun createFragment(): Fragment = DiscussionTemplateIdentityFragment()
}
