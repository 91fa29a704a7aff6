package com.selnotro.atwork.modules.workbench.component.skeleton

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.selnotro.atwork.R

/** Stands in for a list card's rows while they load: three grey bars. */
class WorkbenchList0CardSkeletonView(context: Context) : LinearLayout(context) {

    init {
        View.inflate(context, R.layout.component_workbench_list_card_0_skeleton, this)
    }
}
