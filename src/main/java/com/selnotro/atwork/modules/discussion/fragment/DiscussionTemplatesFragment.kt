/*
 * Shows a vertical list of discussion templates with a built-in common entry, and sends a tap
 * either to contact selection or to a template-based create screen. After the view is created, the
 * list adapter wraps the shared templates list, which is seeded with the common entry before a
 * load that may use local data; each later onStart reloads from the remote source only. When
 * contact selection returns OK, the shared selected contacts either open a single chat (exactly
 * one contact) or create a discussion on the IO dispatcher and open its chat. Flows are collected
 * in lifecycleScope, so collection stops with the fragment's lifecycle.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.discussion.activity.DiscussionCreateWithTemplateActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionTemplatesAdapter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.createDiscussion
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.android.synthetic.main.fragment_discussion_template_list.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionTemplatesFragment: BackHandledFragment() {

    /**
     * Request code that lets onActivityResult recognise results from contact selection.
     */
    private val REQUEST_CREATE_DISCUSSION = 7

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvLeftest: TextView
    private lateinit var tvRightest: TextView

    private lateinit var adapter: DiscussionTemplatesAdapter


    /**
     * Shared by reference with the adapter, so any change here must be followed by a notify call
     * to show on screen.
     */
    private val templates = mutableListOf<DiscussionTemplate>()


    /**
     * Stays false through the first onStart because initData already loads; from then on every
     * onStart, such as after returning from another screen, reloads with tryLocal = false.
     */
    private var onStartAlready = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_template_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews must run first because it creates the adapter that registerListener and the
        // load callback use.
        initViews()
        initData()
        registerListener()

    }

    override fun onStart() {
        super.onStart()
        if (onStartAlready) {
            loadTemplates(tryLocal = false)
        }

        onStartAlready = true
    }

    /**
     * Each emission rebuilds the list: it clears it, re-adds the common entry, adds the fetched
     * templates and sorts by DiscussionTemplate's natural order. An error goes to ErrorHandleUtil
     * and ends collection, leaving the current list unchanged.
     */
    private fun loadTemplates(tryLocal: Boolean = true) {
        DiscussionTemplateManger.queryDiscussionTemplates(ctxApp, tryLocal).flowOn(Dispatchers.IO)
            .catch {
                ErrorHandleUtil.handleError(it)
            }.onEach { templateList ->
                templates.clear()
                templates.add(DiscussionTemplate.creteCommonTemplate())
                templates.addAll(templateList)
                templates.sort()

                adapter.notifyDataSetChanged()
            }.launchIn(lifecycleScope)
    }

    private fun initData() {
        // Makes the common entry visible before the first emission; loadTemplates clears the list
        // before re-adding it, so it is not duplicated.
        templates.add(DiscussionTemplate.creteCommonTemplate())

        loadTemplates()
    }


    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        // Position indexes templates directly, which relies on the adapter showing the list in the
        // same order.
        adapter.setOnItemClickListener { adapter, view, position ->
            val discussionTemplate = templates[position]

            // 默认模板
            if (discussionTemplate.isCommonNoTemplate()) {
                // Clears the shared selection so handleCreateDiscussion later reads only the
                // contacts picked in this round.
                SelectedContactList.clear()
                // 移除群聊相关的聊天范围控制
                val action = UserSelectControlAction()
                action.selectMode = UserSelectActivity.SelectMode.SELECT
                action.setNeedSetNotAllowList(false)
                action.setSuggestiveHideMe(true)
                action.setSelectAction(UserSelectActivity.SelectAction.DISCUSSION)
                val intent = UserSelectActivity.getIntent(activity, action)
                // The result comes back through onActivityResult under REQUEST_CREATE_DISCUSSION.
                startActivityForResult(intent, REQUEST_CREATE_DISCUSSION)

                return@setOnItemClickListener
            }

            // 自定义模板
            routeDiscussionCreateWithTemplateActivity(discussionTemplate)

        }
    }

    private fun routeDiscussionCreateWithTemplateActivity(discussionTemplate: DiscussionTemplate) {
        // Does nothing if the fragment is no longer attached.
        activity?.also {
            DiscussionCreateWithTemplateActivity.startActivity(it, discussionTemplate)
        }
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvLeftest = view.findViewById(R.id.title_bar_common_left_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }

    private fun initViews() {
        tvRightest.visibility = View.INVISIBLE
        ivBack.visibility = View.VISIBLE

        tvTitle.gravity = Gravity.CENTER
        tvTitle.text = getString(R.string.create_discussion)

        adapter = DiscussionTemplatesAdapter(templates)
        rvDiscussionTemplateList.adapter = adapter
        rvDiscussionTemplateList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CREATE_DISCUSSION && Activity.RESULT_OK == resultCode) {
            handleCreateDiscussion()
        }
    }


    private fun handleCreateDiscussion() {
        // Returns silently when the fragment has no activity, so nothing is created.
        val activity1 = activity?: return
        val progressDialogHelper = ProgressDialogHelper(activity1)
        val showListItems = SelectedContactList.getContactList()

        // With exactly one contact, it opens the one-to-one chat with that user instead of
        // creating a discussion.
        if (showListItems.size == 1) {
            val showListItem = showListItems[0]
            // 已经存在单聊
            val sessionRequest = EntrySessionRequest.newRequest(SessionType.User, showListItem)
            ChatSessionDataWrap.getInstance().entrySession(sessionRequest)
            startActivity(ChatDetailActivity.getIntent(activity1, showListItem.id))
            progressDialogHelper.dismiss()
            return
        }


        // onStart shows the dialog before the upstream runs. onCompletion dismisses it after
        // success or failure, and because catch sits after onCompletion, an error still passes
        // through onCompletion before it is handled.
        DiscussionManager.getInstance().createDiscussion(ctxApp, showListItems).flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }.onEach { discussion ->
                val intent =
                    ChatDetailActivity.getIntent(activity1, discussion.mDiscussionId)

                startActivity(intent)
            }.onCompletion {
                progressDialogHelper.dismiss()
            }.catch {
                ErrorHandleUtil.handleError(it)
            }.launchIn(lifecycleScope)

    }


    /**
     * Always consumes the back press and finishes, whichever way it is triggered.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return true
    }

    override fun applySkin() {
        super.applySkin()

        // Redraws the rows so they pick up the newly applied skin.
        adapter.notifyDataSetChanged()
    }
}
