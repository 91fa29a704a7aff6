/*
 * Holds the add item of a banner card list and looks up its root FrameLayout once, at
 * construction.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import android.view.View
import android.widget.FrameLayout

import com.velbevan.workplus.ymtc.xmc.R
import com.selnotro.atwork.component.recyclerview.BaseViewHolder

class WorkbenchAdminBannerCardBannerItemAdd(itemView: View) : BaseViewHolder(itemView) {

    val flRoot = itemView.findViewById<FrameLayout>(R.id.flRoot)
}
