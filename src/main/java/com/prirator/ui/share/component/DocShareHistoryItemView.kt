/*
 * A custom row view that, on construction, inflates its layout straight into itself and keeps
 * references to eight child views: two images and six text fields. The init block inflates first
 * and then passes the result to initView, which fills the lateinit fields. Nothing may read those
 * fields before construction finishes.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirator.R

class DocShareHistoryItemView(context: Context) : ConstraintLayout(context) {
    private lateinit var ivDocType: ImageView
    private lateinit var tvDocName: TextView
    private lateinit var tvDocSize: TextView
    private lateinit var tvVisits: TextView
    private lateinit var tvDownloads: TextView
    private lateinit var tvOverdue: TextView
    private lateinit var tvShareMem: TextView
    private lateinit var ivSetOverdue: ImageView

    init {
        // A non-null root makes inflate attach the inflated children to this view and return the
        // root itself. So initView searches this view's own children.
        val inflaterService = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflaterService.inflate(
            R.layout.view_volume_space_item,
            this as ViewGroup
        )

        initView(layout)
    }

    //init view
    private fun initView(view: View) {
        // Each lookup is by id within the inflated hierarchy. The eight assignments must all
        // succeed before any field is used, because reading an unset lateinit property throws.
        ivDocType = view.findViewById<ImageView>(R.id.iv_doc_type)
        tvDocName = view.findViewById<TextView>(R.id.tv_doc_name)
        tvDocSize = view.findViewById<TextView>(R.id.tv_doc_size)
        tvVisits = view.findViewById<TextView>(R.id.tv_rest_visit_times)
        tvDownloads = view.findViewById<TextView>(R.id.tv_total_download_times)
        tvOverdue = view.findViewById<TextView>(R.id.tv_doc_overdue_time)
        tvShareMem = view.findViewById<TextView>(R.id.tv_share_member)
        ivSetOverdue = view.findViewById<ImageView>(R.id.iv_set_share_overdue)
    }

    fun setData() {

    }
}
