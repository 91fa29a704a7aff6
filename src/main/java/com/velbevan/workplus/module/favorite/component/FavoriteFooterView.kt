/*
 * Footer row for the favorites list. It is inflated from its own layout at construction and shows
 * a cost and a remaining amount, both formatted as file sizes.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.utils.FileHelper

class FavoriteFooterView(context: Context?) : LinearLayout(context) {

    var  footer: View? = null

    var  footerText: TextView? = null

    init {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        footer = inflater.inflate(R.layout.view_favorite_footer, this)

        footerText = footer?.findViewById(R.id.favorite_cost_view)
    }

    fun setFooterText(cost: Long, left: Long) {
        val format = context.getString(R.string.fav_total_cost)
        // Both values go through FileHelper.getFileSizeStr and fill the format string's
        // placeholders in order: cost first, then left.
        val msg = String.format(format, FileHelper.getFileSizeStr(cost), FileHelper.getFileSizeStr(left))
        footerText?.text = msg
    }
}
