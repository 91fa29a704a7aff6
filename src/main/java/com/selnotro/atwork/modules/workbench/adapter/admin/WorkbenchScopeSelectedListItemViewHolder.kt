/*
 * Holds the views of one selected-scope row. When the holder is created, it colors the root
 * background's fill and border with the skin secondary color.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.ymtc.xmc.R
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.utils.DensityUtil

class WorkbenchScopeSelectedListItemViewHolder(itemView: View) : BaseViewHolder(itemView){
    val tvName: TextView = itemView.findViewById(R.id.tvName)
    val tvCancel: ImageView = itemView.findViewById(R.id.ivCancel)
    val llRoot: LinearLayout = itemView.findViewById(R.id.llRoot)

    init {
        val shape = llRoot.background
        if(shape is GradientDrawable){
            // mutate() gives this view its own drawable state, so the recoloring does not spread
            // to other views that share the same background.
            shape.mutate()
            shape.setColor(com.selnotro.atwork.R.color.skin_secondary.toSkinColor(ctxApp))
            // The border is 1dp converted to pixels and uses the same color as the fill.
            shape.setStroke(DensityUtil.dip2px(1f), com.selnotro.atwork.R.color.skin_secondary.toSkinColor(ctxApp))
        }
    }
}
