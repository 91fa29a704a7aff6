/*
 * Provides the landscape variant of the member select screen, keeping
 * DiscussionMemberSelectActivity's behavior and adding only an intent factory.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction

class LandscapeDiscussionMemberSelectActivity : DiscussionMemberSelectActivity(){

    companion object {
        fun getIntent(context: Context?, discussionMemberSelectControlAction: DiscussionMemberSelectControlAction): Intent {

            val i: Intent = Intent()
            i.putExtra("DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION", discussionMemberSelectControlAction)

            // With a null context, the intent carries the control action but no target class, so
            // it cannot start this activity until a class is set.
            if (null != context) {
                i.setClass(context, LandscapeDiscussionMemberSelectActivity::class.java)
            }

            return i
        }
    }
}
