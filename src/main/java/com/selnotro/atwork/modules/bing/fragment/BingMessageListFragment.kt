/*
 * Shows the Bing messages found for one contact. findViews binds the title bar and list, then runs
 * initData, which reads the contact id, name and key from the launching intent. initData sets the
 * title, attaches a BingMessageListAdapter and starts the query behind a progress dialog. Results
 * reach the adapter only when the callback's key matches this query's random id.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.bing.adapter.BingMessageListAdapter
import com.selnotro.atwork.modules.chat.dao.BingDaoService
import com.selnotro.atwork.support.BackHandledFragment

import java.util.UUID

class BingMessageListFragment : BackHandledFragment() {



    private lateinit var listView: ListView
    private lateinit var mBingSearchListAdapter: BingMessageListAdapter
    private lateinit var title: TextView


    private lateinit var btBack: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bing_message_list, container, false)
    }

    override fun findViews(view: View) {
        listView = view.findViewById(R.id.search_list_view)

        btBack = view.findViewById(R.id.title_bar_common_back)
        title = view.findViewById(R.id.title_bar_common_title)

        btBack.setOnClickListener {            finish()        }

        initData()
    }



    private fun initData() {
        // These literals must match the extra names set in BingMessageListActivity.getIntent. A
        // missing or empty id or name returns before the adapter is created, so the list stays
        // empty and no query runs.
        val bingWithContactId = mActivity.intent.getStringExtra("BING_CONTACT_SEARCH_ID")
        if (TextUtils.isEmpty(bingWithContactId)) {
            return
        }

        val bingWithContactName = mActivity.intent.getStringExtra("BING_CONTACT_SEARCH_NAME")
        if (TextUtils.isEmpty(bingWithContactName)) {
            return
        }

        // A missing key falls back to the empty string, so the adapter always gets a non-null key.
        val key = mActivity.intent.getStringExtra("BING_CONTACT_SEARCH_KEY") ?: ""

        val titleStr = getString(R.string.bing_msg_receive_title_search)

        // The title resource is used as a format string, with the contact name as its only
        // argument.
        val titlestr = String.format(titleStr, bingWithContactName)
        title.text = titlestr


        mBingSearchListAdapter = BingMessageListAdapter(mActivity)
        mBingSearchListAdapter.setKey(key)

        listView.adapter = mBingSearchListAdapter

        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            val item = mBingSearchListAdapter.getItem(i)

            // Title rows are not SearchBingItem, so tapping them does nothing.
            if (item is SearchBingItem) {
                val intent = BingDetailActivity.getIntent(mActivity, item.bingId)

                mActivity.startActivity(intent)

            }
        }


        val progressDialogHelper = ProgressDialogHelper(mActivity)
        progressDialogHelper.show()

        // Random id tagging this query; the callback compares it with the returned search key.
        val uuid = UUID.randomUUID().toString()




        BingDaoService.getInstance().queryBingMessages(mActivity, uuid, bingWithContactId, object : BingDaoService.SearchMessagesListener {
            override fun onSuccess(searchKey: String, bingItemList: List<SearchBingItem>) {
                // Dismissed before the key check, so the dialog closes even when the result is
                // dropped.
                progressDialogHelper.dismiss()

                // ignore results of an outdated query
                if (searchKey != uuid) {
                    return
                }
                mBingSearchListAdapter.addBingItems(bingItemList)
            }

        })

    }
}
