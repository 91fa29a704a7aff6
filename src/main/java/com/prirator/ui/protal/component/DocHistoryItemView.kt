/*
 * Shows one row of a document's edit history. The constructor inflates the row layout into this
 * view and caches its children. setHistoryData then fills them from a DocEditHistory and its list
 * position. A tap on the more icon is passed to the listener, which can be set at construction or
 * later through the public property.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.DocEditHistory
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.utli.getDocCreateDateViewTime

class DocHistoryItemView : RelativeLayout {

    private lateinit var ivMore: ImageView
    private lateinit var tvHistoryVersion: TextView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvDocOwner: TextView
    private lateinit var tvDocCreateDate: TextView

    var listener: IDocHistoryItemListener? = null


    constructor(context: Context, listener: IDocHistoryItemListener?): super(context) {
        this.listener = listener

        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With this view as the root, the layout is attached as its children, so findViewById on
        // the returned view searches this row.
        val view = mInflater.inflate(R.layout.view_doc_edit_history_item, this)
        initView(view)
    }

    /**
     * Call this only after construction, since it reads the lateinit views. It may be called again
     * when the row is reused; each call replaces the click handler, so a tap reports the latest
     * item and pos.
     */
    fun setHistoryData(item: DocEditHistory, pos: Int) {
        // Position 0 is treated as the newest version and gets the highlight colour and a fixed
        // label.
        if (pos == 0) {
            tvHistoryVersion.setTextColor(ContextCompat.getColor(tvHistoryVersion.context, R.color.skin_secondary))
            tvHistoryVersion.text = tvHistoryVersion.context.getString(R.string.doc_history_latest_version)
        } else {
            tvHistoryVersion.setTextColor(ContextCompat.getColor(tvHistoryVersion.context, R.color.skin_primary_text))
            // pos is the format argument, so for pos 3 the label shows 3: the number comes from
            // the list position, not from item.
            tvHistoryVersion.text = tvHistoryVersion.context.getString(R.string.doc_history_in_version, pos)
        }

        tvDocName.text = item.docDisplayName
        tvDocSize.text = FileUtil.formatFromSize(item.size)
        tvDocOwner.text = item.owner.name
        tvDocCreateDate.text = item.modifyTime.getDocCreateDateViewTime("yyyy-MM-dd HH:mm")

        initListener(item, pos)
    }

    private fun initView(view: View) {
        ivMore = view.findViewById(R.id.iv_doc_edit_history_more)
        tvHistoryVersion = view.findViewById(R.id.tv_doc_version)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocSize = view.findViewById(R.id.tv_docs_size)
        tvDocOwner = view.findViewById(R.id.tv_docs_owner)
        tvDocCreateDate = view.findViewById(R.id.tv_share_date)
    }

    private fun initListener(item: DocEditHistory, pos: Int) {
        ivMore.setOnClickListener {
            // The safe call means a tap does nothing while listener is null.
            listener?.onDocItemMoreClick(item, pos)
        }
    }

}
