/*
 * Shows a workbench list card as a vertical RecyclerView of at most the card's listCount items,
 * and lets the base card class switch between title, skeleton, empty, failure and content states.
 * refresh stores the card, renders whatever content it already holds, then asks
 * WorkbenchCardContentManager for fresh list content. The callback writes the result back onto the
 * stored card and renders again. itemList is the backing list shared with WorkbenchList0Adapter,
 * so each render replaces its contents rather than the list object. Item clicks read from the same
 * list and route through WorkbenchManager.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchListTypeCard
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentEventType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.modules.workbench.adapter.WorkbenchList0Adapter
import com.selnotro.atwork.modules.workbench.component.skeleton.WorkbenchList0CardSkeletonView
import com.selnotro.atwork.modules.workbench.manager.WorkbenchCardContentManager
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import kotlinx.android.synthetic.main.component_workbench_list_card_0.view.*

class WorkbenchListCard0View : WorkbenchBasicCardView<WorkbenchListTypeCard> {

    // Passed by reference to the adapter in initViews, so it must be mutated in place and never
    // reassigned.
    private val itemList = arrayListOf<WorkbenchListItem>()
    private lateinit var adapter: WorkbenchList0Adapter

    // Set by refresh and read by the click listener and the content callback, so refresh must run
    // before either can fire.
    override lateinit var workbenchCard: WorkbenchListTypeCard

    var skeletonView: WorkbenchList0CardSkeletonView? = null



    // initViews must run before registerListener, because registerListener attaches to the adapter
    // that initViews creates.
    constructor(context: Context) : super(context) {
        initViews()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
        registerListener()
    }

    override fun findViews(context: Context) {
        View.inflate(context, R.layout.component_workbench_list_card_0, this)
    }

    // rvList is a view from the inflated layout, so this only works once findViews has inflated
    // component_workbench_list_card_0 into this view.
    private fun initViews() {
        adapter = WorkbenchList0Adapter(itemList)

        rvList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvList.adapter = adapter
    }

    private fun registerListener() {
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The position indexes itemList directly, which holds exactly what the adapter
                // shows.
                val workbenchListItem = itemList[position]
                val eventType = WorkbenchContentEventType.parse(workbenchListItem.eventType)
                // An item with no eventValue is ignored, so nothing is routed for it.
                val eventValue = workbenchListItem.eventValue?: return

                WorkbenchManager.route(context, workbenchCard, eventType, eventValue)
            }
        })
    }



    // Cached content is drawn first so the card shows something while the remote request runs.
    override fun refresh(workbenchCard: WorkbenchListTypeCard) {
        this.workbenchCard = workbenchCard
        refreshView(workbenchCard)

        refreshContentRemote()
    }

    override fun refreshContentRemote(immediate: Boolean) {
        // The callback may arrive after this view has been bound to another card, so a result for
        // a different card id is dropped.
        val requested = WorkbenchCardContentManager.requestListContent(workbenchCard) { cardId, workbenchContent ->
            //check same
            if (cardId != workbenchCard.id) { return@requestListContent }

            if (null == workbenchContent) {
                showFail()
                return@requestListContent
            }

            workbenchCard.workbenchCardContent = workbenchContent

            refreshView(workbenchCard)
        }

        // Loading is shown only when the manager reports that a request was actually started.
        if (requested) {

            showLoading()
        }
    }


    override fun refreshView(workbenchCard: WorkbenchListTypeCard) {
        // The title is refreshed in every state, including empty.
        vWorkbenchCommonTitleView.refreshView(workbenchCard)

        if (workbenchCard.isContentDataEmpty()) {
            showEmpty()
            return
        }

        // If the content cannot be cast to WorkbenchListContent, the method returns after
        // restoring the holder view and leaves the previous items in place.
        restoreHolderView()

        val workbenchContent = workbenchCard.getCastedWorkbenchContent<WorkbenchListContent>()?: return

        val workbenchList = workbenchContent.itemList

        // Clamps the visible count to the available items, e.g. listCount 5 with 3 items shows 3.
        var count = workbenchCard.listCount
        if (count > workbenchList.size) {
            count = workbenchList.size
        }

        itemList.clear()
        itemList.addAll(workbenchList.subList(0, count))
        adapter.notifyDataSetChanged()
    }


    // Built lazily on first request and then reused.
    override fun skeletonView(): View? {
        if (null == skeletonView ) {
            skeletonView = WorkbenchList0CardSkeletonView(context)
        }
        return skeletonView
    }

    override fun contentView(): View? {
        return rvList
    }

    override fun getViewType(): Int {
        return WorkbenchCardType.LIST_0.hashCode()
    }
}
