/*
 * Lists the login user's shares grouped by day and reloads them each time the fragment resumes, so
 * the list is fetched again on every return to the screen. findViews wires the title bar's search
 * action to DropboxShareSearchActivity and hands the shared ShareTimeLineList to the adapter.
 * onResume queries the server and rebuilds that list in place. The layout manager used by both
 * share screens is also defined here.
 */
package com.selnotro.atwork.modules.dropbox.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.dropbox.DropboxShareSyncNetService
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.modules.device.fragment.request
import com.selnotro.atwork.modules.device.fragment.setupTitleBar
import com.selnotro.atwork.modules.dropbox.activity.DropboxShareSearchActivity
import com.selnotro.atwork.modules.dropbox.adapter.DropboxShareItemAdapter
import com.selnotro.atwork.modules.dropbox.route.ShareTimeLineList
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.AtworkToast

/** The shares the login user made of dropbox items, by the day they were made; search opens the share search. */
class MyDropboxShareFragment : BackHandledFragment() {

    /**
     * The adapter gets this object itself, so the list is changed in place and never replaced.
     */
    private val shares = ShareTimeLineList<ShareItem> { ShareItem.newTimeLine(it) }
    private lateinit var adapter: DropboxShareItemAdapter
    private lateinit var tvEmpty: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_dropbox_share, container, false)
    }

    override fun findViews(view: View) {
        setupTitleBar(view, R.string.my_dropbox_share, R.string.dropbox_share_search) {
            DropboxShareSearchActivity.startActivity(requireActivity())
        }
        tvEmpty = view.findViewById(R.id.tv_dropbox_share_empty)
        val rvShares = view.findViewById<RecyclerView>(R.id.rv_dropbox_shares)
        rvShares.layoutManager = shareRowsLayoutManager(view.context)
        adapter = DropboxShareItemAdapter(shares)
        rvShares.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext().applicationContext
        // A failed query only shows a toast; the former rows and the empty text stay as they were.
        request({ DropboxShareSyncNetService.queryShares(context) }) { result ->
            if (null == result) {
                AtworkToast.showResToast(R.string.dropbox_share_load_fail)
                return@request
            }
            shares.setShares(requireContext(), result)
            // The empty text shows only after a successful answer with no shares, since an empty
            // answer produces no time line rows either.
            tvEmpty.visibility = if (shares.isEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
    }
}

/** rows as wide as the list (the time line rows come without layout params of their own) */
internal fun shareRowsLayoutManager(context: Context) = object : LinearLayoutManager(context) {
    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
