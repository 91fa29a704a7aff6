/*
 * Hosts RobotFragment on a single-fragment screen with a full-screen status bar, and handles the
 * result of a contact-picking screen started with request code 10001. On a successful result it
 * shows a progress dialog and reads the picked contacts from SelectedContactList. For one contact
 * it enters a direct user session and opens ChatDetailActivity. Otherwise it asks
 * DiscussionManager to create a discussion and opens that discussion's chat when creation
 * succeeds. The dialog is dismissed in the single-contact branch and in both discussion callbacks.
 */
package com.selnotro.atwork.modules.robot.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.ui.component.statusbar.WorkplusStatusBarHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.robot.fragment.RobotFragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.selnotro.atwork.utils.ErrorHandleUtil

class RobotActivity : SingleFragmentActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 10001 with RESULT_OK is handled here; every other result goes only to
        // the superclass.
        if (10001 == requestCode && Activity.RESULT_OK == resultCode) {
            val context: Context = this

            val progressDialogHelper = ProgressDialogHelper(context)
            progressDialogHelper.show(resources.getString(R.string.create_group_ing))

            // The picked contacts come from SelectedContactList's shared state, not from the
            // result Intent, so the picker must fill that list before it returns.
            val pickedList = SelectedContactList.getContactList()

            // a single contact opens a direct chat, several create a discussion
            if (pickedList.size == 1) {
                val showListItem = pickedList[0]

                // A User session for the picked contact is registered with ChatSessionDataWrap
                // before the chat screen is started.
                val entrySessionRequest = EntrySessionRequest.newRequest(SessionType.User, showListItem)
                ChatSessionDataWrap.getInstance().entrySession(entrySessionRequest)

                val intentDiscussionDetail = ChatDetailActivity.getIntent(context,
                        showListItem.id)
                startActivity(intentDiscussionDetail)
                // Here the dialog is dismissed at once, and the return that follows skips
                // discussion creation.
                progressDialogHelper.dismiss()

                return
            }

            // The callbacks arrive later, so the dialog stays visible until one of them runs. The
            // null arguments and the true flag are passed to createDiscussion unchanged.
            DiscussionManager.getInstance().createDiscussion(context, pickedList, null, null, null, null, true, object : DiscussionAsyncNetService.OnCreateDiscussionListener {
                override fun onDiscussionSuccess(discussion: Discussion?) {
                    progressDialogHelper.dismiss()

                    // A null discussion still dismisses the dialog, but no screen is opened.
                    if (null != discussion) {
                        val intentDiscussionDetail = ChatDetailActivity.getIntent(this@RobotActivity,
                                discussion.mDiscussionId)
                        startActivity(intentDiscussionDetail)
                    }
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    progressDialogHelper.dismiss()
                    // Failures are reported under the Group module with the server's code and
                    // message.
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Group, errorCode, errorMsg)
                }
            })


        }
    }


    override fun createFragment(): Fragment {
        return RobotFragment()
    }

    override fun changeStatusBar() {
        WorkplusStatusBarHelper.setCommonFullScreenStatusBar(this, false )
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, RobotActivity::class.java)
        }
    }
}
