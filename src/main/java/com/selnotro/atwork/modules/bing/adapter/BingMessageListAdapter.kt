/*
 * Backs a list view with Bing search results. addBingItems appends results to bingSearchItem, and
 * refresh copies that backing list into searchItems on the UI thread. getCount, getItem and
 * getView then read only searchItems. Each SearchBingTextTitleItem is drawn as a title row and
 * every other item as a BingSearchListItemView that receives the search key. The title items from
 * bingItem and contactWithBingItem are created on first access and then cached.
 */
package com.selnotro.atwork.modules.bing.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.selnotro.atwork.R
import com.selnotro.atwork.component.TitleItemView
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem
import com.selnotro.atwork.manager.model.SetReadableNameParams
import com.selnotro.atwork.modules.bing.model.SearchBingTextTitleItem
import com.selnotro.atwork.modules.contact.component.BingSearchListItemView
import com.selnotro.atwork.utils.ContactShowNameHelper

class BingMessageListAdapter(private var mActivity: Activity) : BaseAdapter() {


    /**
     * Search key passed to each result row in getView; it stays null when setKey was never called.
     */
    private var key: String? = null

    fun setKey(key: String?) {
        this.key = key
    }

    private var mBingItem: SearchBingTextTitleItem? = null



    private val bingSearchItem = ArrayList<SearchBingItem>()

    private var bingByFromItem: SearchBingTextTitleItem? = null
    var isShowBingSearchByFrom = false
        private set



    private var chatItem: SearchBingTextTitleItem? = null

    private val searchItems = ArrayList<ShowListItem>()

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each item twice;
     * call clear first to reset.
     */
    fun addBingItems(bingSearchItem: List<SearchBingItem>) {
        this.isShowBingSearchByFrom = false
        this.bingSearchItem.addAll(bingSearchItem)
        refresh()
    }


    fun revertItems() {
        refresh()
    }


    fun clear() {
        bingSearchItem.clear()
        refresh()
    }

    /**
     * Rebuilds the visible list from bingSearchItem and notifies, both posted to the UI thread,
     * since addBingItems is called from a query callback.
     */
    private fun refresh() {
        // Reset on every rebuild, so isShowBingSearchByFrom is false after any add, clear or
        // revert.
        this.isShowBingSearchByFrom = false
        mActivity.runOnUiThread {
            calculateAllSearchItem()
            notifyDataSetChanged()
        }
    }


    /**
     * searchItems is changed only here, inside the block posted to the UI thread, so the list
     * never sees it change between the rebuild and notifyDataSetChanged.
     */
    private fun calculateAllSearchItem() {
        searchItems.clear()
        if (bingSearchItem.size > 0) {
            searchItems.addAll(bingSearchItem)
        }
    }

    override fun getCount(): Int {
        return searchItems.size
    }

    override fun getItem(position: Int): Any {
        return searchItems[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getViewTypeCount(): Int {
        return ViewType.COUNT
    }

    /**
     * Title rows get TITLE (0) and all others get COMMON (1). With COUNT at 2, the list recycles
     * views per type, which keeps the casts in getView matching the recycled view.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as ShowListItem
        return if (item is SearchBingTextTitleItem) {
            ViewType.TITLE
        } else ViewType.COMMON

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val item = getItem(position) as ShowListItem


        if (null == convertView) {
            convertView = if (item is SearchBingTextTitleItem) {
                TitleItemView(mActivity)
            } else {
                BingSearchListItemView(mActivity)
            }
        }
        if (item is SearchBingTextTitleItem) {
            val titleItemView = convertView as TitleItemView
            val bingWithContactSearch = item.mBingWithContactSearch
            if (null != bingWithContactSearch) {
                // The count fills the first placeholder and a literal "%s" is passed for the
                // second, so the resulting holder still contains a %s when it is handed on with
                // the user and domain ids.
                val titleHolder = mActivity.getString(R.string.query_bing_and_reply_tip, bingWithContactSearch.mCount.toString() + "", "%s")
                val setReadableNameParams = SetReadableNameParams.newSetReadableNameParams()
                        .setTextView(titleItemView.mTvTitle)
                        .setUserId(bingWithContactSearch.id)
                        .setDomainId(bingWithContactSearch.domainId)
                        .setTitleHolder(titleHolder)

                ContactShowNameHelper.setReadableNames(setReadableNameParams)

            } else {
                titleItemView.setTitle(item.title)
            }

            // Both branches apply white; only the alignment differs.
            if (item.center) {
                titleItemView.center()
                titleItemView.white()
            } else {
                titleItemView.left()
                titleItemView.white()
            }
        } else {
            val searchListItemView = convertView as BingSearchListItemView
            searchListItemView.refreshView(item, key, false)


        }
        return convertView!!
    }


    /**
     * Created on first read from the sender string and reused on later reads.
     */
    val contactWithBingItem: SearchBingTextTitleItem
        get() {
            if (null == chatItem) {
                val title = mActivity.resources.getString(R.string.sender)
                chatItem = SearchBingTextTitleItem(title)
            }
            return chatItem!!
        }


    val bingItem: SearchBingTextTitleItem
        get() {
            if (null == mBingItem) {
                val title = mActivity.resources.getString(R.string.search_title_bing)
                mBingItem = SearchBingTextTitleItem(title)
            }
            return mBingItem!!
        }

    object ViewType {
        const val TITLE = 0
        const val COMMON = 1
        const val COUNT = 2
    }
}
