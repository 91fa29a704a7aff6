/*
 * Shows one organization row with a name and a checkbox. The constructor inflates the layout into
 * this view and binds both children; setData then sets the text and the checked state.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirator.R

class OrgListItem : RelativeLayout {
    private lateinit var orgName: TextView
    private lateinit var selector: CheckBox


    constructor(context: Context) : super(context) {
        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.view_org_item, this)
        initView(view)

    }


    fun setData(orgName: String, isSelected: Boolean) {
        this.orgName.text = orgName
        // The checked state is set only from data; no listener is attached here, so user taps are
        // not reported by this view.
        this.selector.isChecked = isSelected
    }

    private fun initView(view: View) {
        selector = view.findViewById(R.id.org_switch_img)
        orgName = view.findViewById(R.id.org_switch_item)
    }
}
