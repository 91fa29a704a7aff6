/*
 * Adds a 10dp top gap above each RecyclerView item that is the first entry of its group, by
 * finding the item's model in settingList and then the group in settingDistributeList that holds
 * it.
 */
package com.selnotro.atwork.modules.setting.component

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.infrastructure.utils.DensityUtil

class W6sSettingItemDecoration(
    var settingList: List<Any>,
    var settingDistributeList: List<List<Any>>
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val model = settingList.getOrNull(position)
        val distribute = settingDistributeList.firstOrNull { it.contains(model) }
        // A position outside settingList gives a null model, so no group matches and the gap is 0;
        // a model in several groups is checked only against the first.
        if (distribute?.indexOf(model) == 0) {
            outRect.top = DensityUtil.dip2px(10f)
        } else {
            outRect.top = 0
        }
    }
}
