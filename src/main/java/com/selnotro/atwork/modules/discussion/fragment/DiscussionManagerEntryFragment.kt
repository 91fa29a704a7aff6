/*
 * Shows the entry features of one discussion's template as a list that can be reordered by
 * dragging, removed, edited, or added to through a popup menu. The Discussion comes from the
 * fragment arguments, and each onStart reloads its features through DiscussionManager. Any reorder
 * or removal is saved through DiscussionTemplateManger on the IO dispatcher behind a progress
 * dialog. Once that save finishes, the list is reloaded from the stored template. All flows are
 * launched in lifecycleScope, so they stop when the fragment's lifecycle is destroyed.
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
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.discussion.activity.DiscussionAddOrModifyAppEntryActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionAddOrModifyCustomEntryActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionFeaturesInManagerAdapter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transform

class DiscussionManagerEntryFragment : BackHandledFragment() {

    /**
     * Set only by initData from the arguments, and read by every query, save and navigation call.
     */
    lateinit var discussion: Discussion
    /**
     * This is the list the adapter is built on, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val featureList = ArrayList<DiscussionFeature>()
    private lateinit var adapter: DiscussionFeaturesInManagerAdapter

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    lateinit var tvRightest: TextView
    private lateinit var progressDialogHelper: ProgressDialogHelper


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_discussion_manager_entry,
            container,
            false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        initViews()
        registerListener()
    }

    override fun onStart() {
        super.onStart()
        refreshUI()
    }

    override fun findViews(view: View) {
        view.apply {
            tvTitle = findViewById(R.id.title_bar_common_title)
            ivBack = findViewById(R.id.title_bar_common_back)
            tvRightest = findViewById(R.id.title_bar_common_right_text)

            progressDialogHelper = ProgressDialogHelper(activity)
        }
    }

    /**
     * Looks up the Discussion under the key made from its class's toString. If it is absent,
     * discussion stays uninitialized and the first use of it throws.
     */
    private fun initData() {
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }
    }

    /**
     * Relies on findViews having already set the title bar views. The adapter must exist here
     * before registerListener attaches listeners to it.
     */
    private fun initViews() {
        tvTitle.setText(R.string.discussion_app_manager)

        tvRightest.setText(R.string.common_add)
        tvRightest.visibility = View.VISIBLE
        // Drag starts from the ivSort handle or on a long press, and child clicks are reported
        // only for the remove and modify icons.
        adapter = DiscussionFeaturesInManagerAdapter(featureList).apply {
            draggableModule.toggleViewId = R.id.ivSort
            draggableModule.isDragEnabled = true
            draggableModule.isDragOnLongPressEnabled = true

            addChildClickViewIds(R.id.ivRemove, R.id.ivModify)
        }
        requireView().findViewById<RecyclerView>(R.id.rvEntryList).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            adapter = this@DiscussionManagerEntryFragment.adapter

            this@DiscussionManagerEntryFragment.adapter.setEmptyView(R.layout.layout_common_nothing)
            this@DiscussionManagerEntryFragment.adapter.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.setText(R.string.common_empty_apps)
        }
    }

    private fun registerListener() {

        adapter.draggableModule.setOnItemDragListener(object : OnItemDragListener {

            // Both start at -1 and keep the positions of the latest drag so its end can be
            // compared with its start.
            var onItemDragStartPos = -1
            var onItemDragEndPos = -1

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
                LogUtil.e("onItemDragMoving from : $from   to : $to")
            }

            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtil.e("onItemDragStart pos : $pos")
                onItemDragStartPos = pos
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                LogUtil.e("onItemDragEnd pos : $pos")

                onItemDragEndPos = pos

                // A drag that ends where it began, for example from 2 to 2, changed nothing, so no
                // save is made.
                if (onItemDragStartPos == onItemDragEndPos) {
                    return
                }

                // The positions are not sent themselves; the save copies the whole featureList in
                // the order the drag left it.
                setDiscussionTemplateFeatures(onItemDragStartPos, onItemDragEndPos)
            }
        })


        ivBack.setOnClickListener {
            onBackPressed()
        }

        tvRightest.setOnClickListener {
            val context = it.context
            // Offers two actions: picking an existing app entry or writing a custom entry.
            W6sPopUpView(context).apply {
                addPopItem(-1, R.string.add_qucik_entry, 0)
                addPopItem(-1, R.string.write_qucik_entry, 1)

                setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
                    override fun click(title: String, pos: Int) {
                        // The item is chosen by comparing its title text, not pos, so the labels
                        // must stay distinct.
                        when (title) {
                            getStrings(R.string.add_qucik_entry) -> {
                                DiscussionAddOrModifyAppEntryActivity.startActivity(
                                    context,
                                    discussion
                                )
                            }

                            getStrings(R.string.write_qucik_entry) -> {
                                DiscussionAddOrModifyCustomEntryActivity.startActivity(
                                    context,
                                    discussion
                                )
                            }
                        }
                    }
                })
            }.pop(tvRightest)
        }


        adapter.setOnItemChildClickListener { adapter, view: View, position ->

            when (view.id) {
                R.id.ivRemove -> {
                    removeDiscussionTemplateFeatures(position)
                }
                R.id.ivModify -> {
                    routeDiscussionAddOrModifyEntryActivity(view, position)
                }
            }
        }
    }

    /**
     * A feature whose feature field is exactly "Custom" opens the custom entry editor. Every other
     * value opens the app entry editor.
     */
    private fun routeDiscussionAddOrModifyEntryActivity(view: View, position: Int) {
        val feature = featureList[position]
        if ("Custom" == feature.feature) {
            DiscussionAddOrModifyCustomEntryActivity.startActivity(
                view.context,
                discussion,
                feature
            )
        } else {
            DiscussionAddOrModifyAppEntryActivity.startActivity(
                view.context,
                discussion,
                feature
            )
        }
    }

    /**
     * Runs on each onStart, so returning from an editor activity shows its changes. Each call
     * launches a new collection.
     */
    private fun refreshUI() {

        // flowOn moves only the query above it onto IO, while onEach below updates the views on
        // the collector's dispatcher.
        DiscussionManager.getInstance()
            .queryDiscussion(ctxApp, discussion.mDiscussionId)
            .flowOn(Dispatchers.IO)
            .transform {
                // Only entry features are kept. When the template has no feature list, nothing is
                // emitted and the shown list stays as it was.
                it.discussionTemplate.features?.filter {
                    it.isEntryFeature()
                }?.also {
                    emit(it)
                }
            }
            .onEach {
                featureList.clear()
                featureList.addAll(it)
                adapter.notifyDataSetChanged()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(this.lifecycleScope)


    }


    /**
     * The two positions are not used in the body; only the current order of featureList matters.
     */
    private fun setDiscussionTemplateFeatures(onItemDragStartPos: Int, onItemDragEndPos: Int) {
        // A snapshot is taken so the saved list cannot change if featureList is refilled while the
        // save is in flight.
        val featuresCopy = featureList.toList()
        DiscussionTemplateManger
            .setDiscussionTemplateFeatures(ctxApp, discussion.mDiscussionId, featuresCopy)
            .flowOn(
                Dispatchers.IO
            )
            .onStart {
                progressDialogHelper.show()
            }
            .onCompletion {
                progressDialogHelper.dismiss()
                refreshUI()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(this.lifecycleScope)
    }


    /**
     * pos is the adapter position from the click. The feature is read from featureList at that
     * index before the flow starts, so the list must still match what is shown.
     */
    private fun removeDiscussionTemplateFeatures(pos: Int) {
        DiscussionTemplateManger
            .removeDiscussionTemplateFeature(
                ctxApp,
                discussion.mDiscussionId,
                featureList[pos]
            )
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onCompletion {
                // As with reordering, the dialog is closed and the list reloaded whether the
                // removal succeeded or failed.
                progressDialogHelper.dismiss()
                refreshUI()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(this.lifecycleScope)
    }


}
