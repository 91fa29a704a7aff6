/*
 * Shows the management screen for one discussion: it lists the management modules as rows and
 * opens the matching activity when a row is tapped. onViewCreated reads the Discussion from the
 * arguments, builds the adapter and wires the listeners. onActivityCreated then queries the
 * discussion and rebuilds moduleList from its template. The click handler looks rows up in
 * moduleList by position, so each rebuild ends with notifyDataSetChanged on the adapter built from
 * that list.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerEntryActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionManagerTagActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionManagerModulesAdapter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.modules.discussion.model.DiscussionManagerModule
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

class DiscussionManagerFragment : BackHandledFragment() {
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var adapter: DiscussionManagerModulesAdapter
    /**
     * Set only in initData, and only when the arguments carry a Discussion; refreshUI and the
     * click handler read it without a check.
     */
    private lateinit var discussion: Discussion
    private val moduleList = ArrayList<DiscussionManagerModule>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()
        registerListener()
    }

    /**
     * Runs after onViewCreated, so discussion and adapter are already set when the query result
     * arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshUI()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initViews() {
        tvTitle.setText(R.string.discussion_manager)

        adapter = DiscussionManagerModulesAdapter(moduleList)
        requireView().findViewById<RecyclerView>(R.id.rvManagerItemList).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvManagerItemList).adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
        // Position indexes moduleList directly: with tagPinned the list is [TAG, ENTRY], so row 0
        // opens the tag screen; otherwise it is [ENTRY] and row 0 opens the entry screen.
        adapter.setOnItemClickListener { _, view, position ->
            when (moduleList[position]) {
                DiscussionManagerModule.ENTRY -> {
                    DiscussionManagerEntryActivity.startActivity(view.context, discussion)
                }

                DiscussionManagerModule.TAG -> {
                    DiscussionManagerTagActivity.startActivity(view.context, discussion)
                }

                else -> {}
            }
        }
    }

    private fun initData() {
        // The key is the Discussion class's toString() text, so the caller must store the
        // parcelable under that same string.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }
    }

    private fun refreshUI() {
        // flowOn moves only the query upstream onto IO, and onEach runs in lifecycleScope, which
        // is cancelled when the fragment is destroyed. mapNotNull skips results without a
        // template, leaving the current list untouched. Any error ends collection after being
        // passed to ErrorHandleUtil.
        DiscussionManager.getInstance()
            .queryDiscussion(ctxApp, discussion.mDiscussionId).flowOn(Dispatchers.IO).mapNotNull { it.discussionTemplate }
            .onEach {
                // 删除所有模块
                moduleList.clear()
                // The tag module is shown only for pinned tags and always comes before the entry
                // module, which is always present.
                if (it.tagPinned) {
                    moduleList.add(DiscussionManagerModule.TAG)
                }
                moduleList.add(DiscussionManagerModule.ENTRY)
                adapter.notifyDataSetChanged()
            }
            .catch { ErrorHandleUtil.handleError(it) }.launchIn(lifecycleScope)
    }
}
