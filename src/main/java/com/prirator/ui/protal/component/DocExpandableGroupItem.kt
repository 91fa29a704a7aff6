/*
 * Shows a group header in an expandable list. The constructor inflates the layout and finds its
 * one TextView, and setTitle writes the given title into it, so setTitle only works after
 * construction.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirator.R

class DocExpandableGroupItem : RelativeLayout {
    private lateinit var tvTitle : TextView
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_doc_expandable_group, this)
        initView(this)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    private fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tv_group_title)
    }

}
