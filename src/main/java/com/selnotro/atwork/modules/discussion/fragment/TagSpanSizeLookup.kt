/*
 * A grid span lookup for the tag list: view type 3 gets 4 spans, and any other view type gets 1.
 */
package com.selnotro.atwork.modules.discussion.fragment

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.selnotro.atwork.infrastructure.utils.LogUtil

internal object TagSpanSizeLookup : GridSpanSizeLookup {
    override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
        LogUtil.e(" position : " + position + "    viewType : " + viewType)

        // view type 3 takes all four columns
        return when(viewType) {
            // For example, an item of view type 3 at any position returns 4, while view type 1
            // returns 1.
            3 -> 4
            else -> 1
        }
    }
}
