/*
 * Renders one app slot of a workbench card. Construction inflates the layout into this view, and
 * refreshView then fills it either as an add placeholder, when the wrapper has no app bundle, or
 * with the bundle's icon and localized title. Construction only inflates, so content appears once
 * refreshView is called.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.modules.workbench.model.WorkbenchAppContainerItemDataWrapper
import com.selnotro.atwork.utils.AppIconHelper

class WorkbenchAppContainer0ItemView : RelativeLayout {

    constructor(context: Context) : super(context) {
        findViews()
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
        initViews()
    }

    /**
     * Assigned in findViews during construction.
     */
    lateinit var ivAppRemoveView: ImageView

    private fun findViews() {

        // Inflates with this view as root, so the findViewById lookups below resolve among its
        // children.
        LayoutInflater.from(context).inflate(R.layout.component_workbench_item_app_container_0, this)

        ivAppRemoveView = findViewById(R.id.ivAppRemove)

    }

    fun refreshView(itemDataWrapper: WorkbenchAppContainerItemDataWrapper, workbenchCard: WorkbenchCard?) {

        // With no bundle, the add icon shows and the name and remove badge are hidden. Clearing
        // the text means a reused view keeps no earlier title.
        if (null == itemDataWrapper.appBundle) {
            findViewById<ImageView>(R.id.ivAppIcon).setImageResource(R.mipmap.icon_item_workbench_card_app_add)
            findViewById<TextView>(R.id.tvAppName).text = ""
            findViewById<TextView>(R.id.tvAppName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAppRemove).visibility = View.GONE
        } else {
            // A null card yields false, so the badge stays hidden.
            findViewById<ImageView>(R.id.ivAppRemove).visibility = if(workbenchCard?.adminDisplay ?: false) View.VISIBLE else View.GONE
            refreshView(itemDataWrapper.appBundle!!)
        }

    }

    /**
     * When called directly, this overload leaves the remove badge's visibility unchanged.
     */
    fun refreshView(appBundle: AppBundles) {
        AppIconHelper.setAppIcon(context, appBundle, findViewById(R.id.ivAppIcon), true)
        findViewById<TextView>(R.id.tvAppName).text = appBundle.getTitleI18n(BaseApplicationLike.baseApplication)
        findViewById<TextView>(R.id.tvAppName).visibility = View.VISIBLE
    }

    private fun initViews() {
    }

}
