/*
 * Fills in the hooks of DocShareBaseFragment for a share history screen. It binds the title bar,
 * list and empty-state views from its own layout and attaches the inherited adapter to the list.
 * It reports itself as a doc share, and it answers a row's more action by opening the expire
 * dialog for that item.
 */
package com.prirator.ui.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener

class DocShareHistoryFragment : DocShareBaseFragment(), IDocItemFunctionListener {

    override fun findViews(view: View) {
        ivBack = view.findViewById<ImageView>(R.id.title_bar_common_back)
        tvTitle = view.findViewById<TextView>(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_share_history)
        rvDocShareList = view.findViewById<RecyclerView>(R.id.rv_history_list)
        rvDocShareList.adapter = adapter
        tvNoDocs = view.findViewById<TextView>(R.id.tv_no_docs)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_share_history
    }

    override fun isDocShare(): Boolean {
        return true
    }

    /**
     * Only the DocShower is used here; the item parameters are not passed on to the dialog.
     */
    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        showExpireDocDialog(docShower)
    }

    override fun getShowShareType(): String {
        return "DocType"
    }
}
