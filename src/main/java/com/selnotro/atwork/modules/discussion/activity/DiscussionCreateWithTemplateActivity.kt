/*
 * Launches the screen that creates a discussion from a template. The template is the only extra
 * and is stored under its class's toString() key.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.modules.discussion.fragment.DiscussionCreateWithTemplateFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import kotlin.jvm.JvmStatic

class DiscussionCreateWithTemplateActivity : SingleFragmentActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, discussionTemplate: DiscussionTemplate) {
            val i = Intent(context, DiscussionCreateWithTemplateActivity::class.java).apply {
                putExtra(DiscussionTemplate::class.java.toString(), discussionTemplate)
            }
            context.startActivity(i)
        }
    }

    /**
     * The return type is narrowed to the concrete fragment class, which Kotlin accepts in an
     * override.
     */
    override fun createFragment(): DiscussionCreateWithTemplateFragment = DiscussionCreateWithTemplateFragment()
}
