/*
 * A base fragment for the transfer lists that owns the RecyclerView adapter and the empty-state
 * switching. Subclasses supply initData to bind their own data source, and they act as the
 * adapter's click listener. On view creation the list is wired to the adapter first, and only then
 * does initData run.
 */
package com.prirator.ui.transfer

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.db.util.ListUtil
import com.prirator.R
import com.prirator.model.DocTransfer
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonTransferDocsAdapter
import com.prirator.ui.inter.ITransferItemClickListener

abstract class DocTransferBaseFragment : DocsCenterBaseFragment(), ITransferItemClickListener {

    /**
     * The adapter is created with the fragment, starting with an empty list and this fragment as
     * its item listener. Subclasses replace its contents through setNewData.
     */
    var adapter = CommonTransferDocsAdapter(mutableListOf(), this)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_transfer_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be attached before initData starts observing, so the first emitted list
        // lands in a bound RecyclerView.
        initView()
        initData()
    }

    abstract fun initData()

    private fun initView() {
        // requireView throws if this is called outside the view's lifetime. That is why it runs
        // from onViewCreated.
        val rvTransferList = requireView().findViewById<RecyclerView>(R.id.rv_transfer_list)
        rvTransferList.adapter = adapter
    }

    /**
     * Whatever ListUtil.isEmpty reports as empty shows the no-data label and hides the list.
     * Otherwise the reverse happens, so exactly one of the two is visible.
     */
    internal fun showViewStatus(docList: ArrayList<DocTransfer>?) {
        val tvNoData = requireView().findViewById<TextView>(R.id.tv_no_data)
        tvNoData.visibility = if (ListUtil.isEmpty(docList)) View.VISIBLE else View.GONE

        val rvTransferList = requireView().findViewById<RecyclerView>(R.id.rv_transfer_list)
        rvTransferList.visibility = if (ListUtil.isEmpty(docList)) View.GONE else View.VISIBLE
    }
}
