/*
 * Binds search message items to SearchListItemView rows, passing each item to refreshView together
 * with the current keyword. setData swaps in a new list and keyword and redraws every row.
 */
package com.selnotro.atwork.modules.search.adapter

import android.view.ViewGroup

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.selnotro.atwork.modules.search.model.SearchMessageItem

class SessionSearchAdapter(dataList: List<SearchMessageItem?>, key: String) : BaseQuickAdapter<SearchMessageItem, SessionSearchViewHolder>(dataList) {

    /**
     * The list last given to setData; the base adapter shows it as mData.
     */
    private var dataList: List<SearchMessageItem>? = null

    private var keyword: String = key

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): SessionSearchViewHolder {
        val itemView = SearchListItemView(mContext)
        return SessionSearchViewHolder(itemView)
    }

    override fun convert(helper: SessionSearchViewHolder, item: SearchMessageItem) {
        helper.messageItemView.refreshView(item, keyword)
    }

    /**
     * The keyword is updated before notifyDataSetChanged, so the rows rebound by that call use the
     * new keyword and not the old one.
     */
    fun setData(dataList: List<SearchMessageItem>, keyword: String) {
        this.keyword = keyword
        this.dataList = dataList
        mData = dataList
        notifyDataSetChanged()
    }
}
