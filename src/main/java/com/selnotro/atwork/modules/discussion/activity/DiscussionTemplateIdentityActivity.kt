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
                // The contact list is emptied to keep the intent small (it is filled again from the
                // members); the members stay, as the discussion kept in memory is the caller's object.
                discussion.mMemberContactList.clear()
                putExtra(Discussion::class.java.toString(), discussion)
            }
            context.startActivity(i)
        }
    }

    override fun createFragment(): Fragment = DiscussionTemplateIdentityFragment()
}
