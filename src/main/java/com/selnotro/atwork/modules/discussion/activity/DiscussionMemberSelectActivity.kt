/*
 * Lets the user pick members of one discussion under a DiscussionMemberSelectControlAction read
 * from the intent. The discussion is queried as a flow whose upstream runs on the IO dispatcher.
 * The onEach update runs in the lifecycle scope and fills members, which is also the adapter's
 * data. Taps change pickedIds: in single mode a tap picks and confirms at once; otherwise it
 * toggles, except that preselected members stay picked when their removal is not allowed. Confirm
 * copies the picked members to SelectedContactList, sets RESULT_OK and finishes.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Picks members of one discussion (DiscussionMemberSelectControlAction says which and how many).
 * The pick is handed back in SelectedContactList with RESULT_OK.
 */
open class DiscussionMemberSelectActivity : AtworkBaseActivity() {

    companion object {
        const val DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION = "DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION"
        const val DATA_CONTROL_ORIENTATION = "DATA_CONTROL_ORIENTATION"

        /** selectMode: one member, picked with a tap */
        const val SELECT_MODE_SINGLE = 1

        @JvmStatic
        fun getIntent(context: Context?, action: DiscussionMemberSelectControlAction): Intent {
            val intent = Intent()
            intent.putExtra(DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION, action)
            if (null != context) {
                intent.setClass(context, DiscussionMemberSelectActivity::class.java)
            }
            return intent
        }
    }

    /**
     * Read from the intent in onCreate; a missing extra falls back to a default action.
     */
    private lateinit var action: DiscussionMemberSelectControlAction
    private val members = ArrayList<ShowListItem>()
    /**
     * Ids of the current picks. Being a set, it cannot count the same member twice. It is seeded
     * with the ids picked before the picker opened.
     */
    private val pickedIds = LinkedHashSet<String>()
    private lateinit var adapter: MemberAdapter
    private lateinit var tvConfirm: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 2: the screen stays in landscape (a meeting held in landscape opens it)
        if (2 == intent.getIntExtra(DATA_CONTROL_ORIENTATION, -1)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        setContentView(R.layout.activity_discussion_member_select)
        action = intent.getParcelableExtra(DATA_DISCUSSION_MEMBER_SELECT_CONTROL_ACTION) ?: DiscussionMemberSelectControlAction()
        // Seeded before the list loads, so preselected members show checked as soon as they
        // appear.
        pickedIds.addAll(action.selectedContactIds)

        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.discussion_select_members)
        findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        tvConfirm = findViewById(R.id.title_bar_common_right_text)
        // In single mode the tap itself confirms, so the confirm button is hidden.
        tvConfirm.visibility = if (SELECT_MODE_SINGLE == action.selectMode) View.GONE else View.VISIBLE
        tvConfirm.setOnClickListener { confirm() }

        adapter = MemberAdapter()
        findViewById<RecyclerView>(R.id.rvMembers).apply {
            layoutManager = LinearLayoutManager(this@DiscussionMemberSelectActivity)
            adapter = this@DiscussionMemberSelectActivity.adapter
        }
        // position indexes members directly because members is the list handed to the adapter.
        adapter.setOnItemClickListener { _, _, position -> onMemberClick(members[position]) }
        // Called before the load, so the button shows the count of preselected ids; that count may
        // include ids that never appear in the list.
        refreshConfirmUI()
        loadMembers()
    }

    private fun loadMembers() {
        // Without a discussion id nothing is loaded, and the list stays empty.
        val discussionId = action.discussionId ?: return
        val meId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        DiscussionManager.getInstance().queryDiscussion(ctxApp, discussionId, true)
            .flowOn(Dispatchers.IO)
            .onEach { discussion ->
                members.clear()
                // Drops the login user only when filterMe is set: with meId "u1", members [u1, u2]
                // become [u2].
                members.addAll(discussion.mMemberContactList.filter { !action.filterMe || it.id != meId })
                adapter.notifyDataSetChanged()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    private fun onMemberClick(member: ShowListItem) {
        if (SELECT_MODE_SINGLE == action.selectMode) {
            pickedIds.clear()
            // Replaces any earlier pick, so one id is handed back.
            pickedIds.add(member.id)
            confirm()
            return
        }
        if (pickedIds.contains(member.id)) {
            // members picked before the picker opened stay picked unless they may be unpicked
            if (!action.selectedAllowedRemove && action.selectedContactIds.contains(member.id)) {
                return
            }
            pickedIds.remove(member.id)
        } else {
            pickedIds.add(member.id)
        }
        // Redraws the check boxes, since the pick set changed but the list did not.
        adapter.notifyDataSetChanged()
        refreshConfirmUI()
    }

    private fun refreshConfirmUI() {
        tvConfirm.text = getString(R.string.discussion_select_confirm, pickedIds.size)
    }

    private fun confirm() {
        // An empty pick is refused unless the action allows choosing no one.
        if (pickedIds.isEmpty() && !action.selectCanNoOne) {
            AtworkToast.showResToast(R.string.discussion_select_members_first)
            return
        }
        // Hands back only loaded members, in list order rather than tap order. Picking c and then
        // a from [a, b, c] gives [a, c], and a preselected id missing from the list is left out.
        SelectedContactList.setContactList(members.filter { pickedIds.contains(it.id) })
        setResult(Activity.RESULT_OK)
        finish()
    }

    private inner class MemberAdapter : BaseQuickAdapter<ShowListItem, BaseViewHolder>(R.layout.item_discussion_member_select, members) {
        override fun convert(holder: BaseViewHolder, item: ShowListItem) {
            holder.setText(R.id.tvName, item.title)
            holder.getView<CheckBox>(R.id.cbSelect).apply {
                // Single-mode rows show no check box, since a tap ends the pick.
                visibility = if (SELECT_MODE_SINGLE == action.selectMode) View.GONE else View.VISIBLE
                isChecked = pickedIds.contains(item.id)
            }
        }
    }
}
