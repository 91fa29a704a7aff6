/*
 * Lets the user name a discussion and pick its members, then creates it from the template passed
 * in the arguments and opens its chat. Members are picked in UserSelectActivity through the shared
 * SelectedContactList: the list is cleared, the picker is started for a result, and a confirmed
 * pick replaces members. Create runs the createDiscussion flow in lifecycleScope with a progress
 * dialog. On success it enters the session, opens the chat and finishes, and ErrorHandleUtil gets
 * any failure.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.extension.createDiscussion
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * Creates a discussion from a template: its name (optional, the members' names otherwise) and its
 * members, picked with the user picker; the created discussion's chat opens.
 */
class DiscussionCreateWithTemplateFragment : BackHandledFragment() {

    /**
     * This request code ties the picker's result in onActivityResult to this launch.
     */
    private val REQUEST_SELECT_MEMBERS = 8

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView
    private lateinit var etName: EditText
    private lateinit var tvMembers: TextView

    private lateinit var template: DiscussionTemplate
    /**
     * These are the picked members, which the next picker launch receives as its preselection; the
     * list is empty until the first confirmed pick.
     */
    private val members = ArrayList<ShowListItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_create_with_template, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The template must be in the arguments under its class name as the key. If it is absent,
        // template stays unset and reading it on the next line throws.
        arguments?.getParcelable<DiscussionTemplate>(DiscussionTemplate::class.java.toString())?.let { template = it }
        tvTitle.text = template.name
        tvRightest.setText(R.string.create)
        tvRightest.visibility = View.VISIBLE
        // This shows the select-members prompt at first, because members is still empty.
        refreshMembersUI()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        etName = view.findViewById(R.id.etName)
        tvMembers = view.findViewById(R.id.tvMembers)
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        requireView().findViewById<View>(R.id.rlSelectMembers).setOnClickListener {
            // The picker fills this shared list, so it is emptied first and onActivityResult then
            // reads only this pick.
            SelectedContactList.clear()
            val action = UserSelectControlAction()
            action.selectMode = UserSelectActivity.SelectMode.SELECT
            // The current members arrive preselected, so reopening the picker edits the earlier
            // pick instead of starting over.
            action.setSelectedContacts(members)
            action.setNeedSetNotAllowList(false)
            action.setSuggestiveHideMe(true)
            action.setSelectAction(UserSelectActivity.SelectAction.DISCUSSION)
            startActivityForResult(UserSelectActivity.getIntent(activity, action), REQUEST_SELECT_MEMBERS)
        }

        tvRightest.setOnClickListener { createDiscussion() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves members unchanged, while a confirmed one replaces the whole list
        // instead of adding to it.
        if (REQUEST_SELECT_MEMBERS == requestCode && Activity.RESULT_OK == resultCode) {
            members.clear()
            members.addAll(SelectedContactList.getContactList())
            refreshMembersUI()
        }
    }

    private fun refreshMembersUI() {
        // Titles are joined with "、", so members A and B show as "A、B".
        tvMembers.text = if (members.isEmpty()) getString(R.string.discussion_select_members) else members.joinToString("、") { it.title }
    }

    private fun createDiscussion() {
        // a discussion needs members besides its creator
        if (members.isEmpty()) {
            toast(R.string.discussion_select_members_first)
            return
        }
        // Nothing happens when the fragment is no longer attached to an activity.
        val activity1 = activity ?: return
        val progressDialogHelper = ProgressDialogHelper(activity1)
        // A blank or whitespace-only name becomes null, and the discussion is then named after its
        // members.
        val name = etName.text.toString().trim().ifEmpty { null }
        // The extension adds the login user as a member. flowOn moves only the upstream create
        // call to IO, while onStart, onEach and onCompletion run in lifecycleScope. onCompletion
        // dismisses the dialog after success and failure alike. Because catch comes after it,
        // catch still receives errors from the create call and from onEach.
        DiscussionManager.getInstance().createDiscussion(ctxApp, members.toList(), template, name)
            .flowOn(Dispatchers.IO)
            .onStart { progressDialogHelper.show() }
            .onEach { discussion ->
                ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest(SessionType.Discussion, discussion))
                // The chat is opened by the new discussion's id, after its session has been
                // entered.
                startActivity(ChatDetailActivity.getIntent(activity1, discussion.mDiscussionId))
                finish()
            }
            .onCompletion { progressDialogHelper.dismiss() }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * This leaves without creating anything, and the title bar's back button calls it as well.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return true
    }
}
