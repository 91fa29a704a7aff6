/*
 * Renders one row of the second list card style: a title, a subtitle that may be absent and an
 * icon. The layout is inflated once in either constructor, and refreshView fills it from a
 * WorkbenchListItem, so the same view can be refilled for another item.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.WorkplusTextSizeChangeHelper

class WorkbenchListCard1ItemView : RelativeLayout {
    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        View.inflate(context, R.layout.component_workbench_item_list_1, this)

        // Adjusts the icon for the enlarged text size setting once, at inflation time.
        WorkplusTextSizeChangeHelper.handleViewEnlargedTextSizeStatus(findViewById<ImageView>(R.id.ivIcon))
    }

    fun refreshView(workbenchListItem: WorkbenchListItem) {
        findViewById<TextView>(R.id.tvTitle).text = workbenchListItem.title

        // The subtitle is both hidden and re-shown here, so a row refilled after an empty subtitle
        // does not keep its GONE state.
        if (StringUtils.isEmpty(workbenchListItem.subTitle)) {
            findViewById<TextView>(R.id.tvSubTitle).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.tvSubTitle).text = workbenchListItem.subTitle
            findViewById<TextView>(R.id.tvSubTitle).visibility = View.VISIBLE
        }


        // Passes the item's icon type and value together with the appstore_loading_icon_size
        // mipmap resource to refreshIconView.
        refreshIconView(findViewById(R.id.ivIcon), workbenchListItem.iconType,
            workbenchListItem.iconValue, R.mipmap.appstore_loading_icon_size)
    }
}
