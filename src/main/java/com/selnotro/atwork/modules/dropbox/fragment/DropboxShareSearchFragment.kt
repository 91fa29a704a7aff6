/*
 * Searches the login user's shares on each edit of the search field and shows the matches grouped
 * by day. They go into a ShareTimeLineList that the adapter also holds. afterTextChanged trims the
 * text and calls search. An empty keyword clears the list without a request, and a reply is
 * dropped if the field has changed since the request was sent. show rebuilds the rows and toggles
 * the not-found text.
 */
package com.selnotro.atwork.modules.dropbox.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.dropbox.DropboxShareSyncNetService
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.modules.device.fragment.request
import com.selnotro.atwork.modules.dropbox.adapter.DropboxShareItemAdapter
import com.selnotro.atwork.modules.dropbox.route.ShareTimeLineList
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.AtworkToast

/** Finds the login user's shares by name as it is typed; a name no share holds shows that none was found. */
class DropboxShareSearchFragment : BackHandledFragment() {

    /**
     * The adapter is given this list itself, so rows change only through setShares followed by
     * notifyDataSetChanged.
     */
    private val results = ShareTimeLineList<ShareItem> { ShareItem.newTimeLine(it) }
    private lateinit var adapter: DropboxShareItemAdapter
    private lateinit var etSearch: EditText
    private lateinit var tvNone: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dropbox_share_search, container, false)
    }

    override fun findViews(view: View) {
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { activity?.finish() }
        tvNone = view.findViewById(R.id.tv_dropbox_share_search_none)
        val rvResults = view.findViewById<RecyclerView>(R.id.rv_dropbox_share_search)
        rvResults.layoutManager = shareRowsLayoutManager(view.context)
        adapter = DropboxShareItemAdapter(results)
        rvResults.adapter = adapter
        etSearch = view.findViewById(R.id.et_dropbox_share_search)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                search(s.toString().trim())
            }
        })
    }

    private fun search(keyword: String) {
        // Clearing the field empties the results and hides the not-found text, because that text
        // needs a keyword.
        if (keyword.isEmpty()) {
            show(emptyList(), keyword)
            return
        }
        // The application context is taken up front, so the query holds no reference to the
        // fragment's context.
        val context = requireContext().applicationContext
        request({ DropboxShareSyncNetService.queryShares(context, keyword) }) { result ->
            // an answer to an older keyword is not shown
            if (keyword != etSearch.text.toString().trim()) {
                return@request
            }
            // A null result means the query failed: a toast is shown and the former rows stay.
            if (null == result) {
                AtworkToast.showResToast(R.string.dropbox_share_load_fail)
                return@request
            }
            show(result, keyword)
        }
    }

    private fun show(shares: List<ShareItem>, keyword: String) {
        results.setShares(requireContext(), shares)
        // For example, keyword "abc" with no matching shares shows the text, while an empty
        // keyword never shows it.
        tvNone.visibility = if (results.isEmpty() && keyword.isNotEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }
}
