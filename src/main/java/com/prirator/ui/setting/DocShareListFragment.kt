/*
 * A "my shares" list screen built on the share base fragment, which it configures with its layout,
 * view bindings, share type and a false isDocShare flag.
 */
package com.prirator.ui.setting

import android.view.View
import com.prirator.R
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.share.DocShareBaseFragment

class DocShareListFragment : DocShareBaseFragment(), IDocItemFunctionListener {
    /**
     * Fills the base class's view fields and attaches the base adapter once the list view has been
     * found.
     */
    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_my_share)
        rvDocShareList = view.findViewById(R.id.rv_doc_shares)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvDocShareList.adapter = adapter

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_share_list
    }

    /**
     * A fixed type string handed to the base class, alongside the false flag from isDocShare.
     */
    override fun getShowShareType(): String {
        return "VolumeType"
    }

    override fun isDocShare(): Boolean {
        return false
    }
}
