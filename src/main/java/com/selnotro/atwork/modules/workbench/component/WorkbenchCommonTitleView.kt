/*
 * Inflates the card title layout into itself in both constructors, so refreshView can find the
 * title text once the view exists.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/** The title line of a workbench card: the card's name. */
class WorkbenchCommonTitleView : LinearLayout {

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        View.inflate(context, R.layout.component_workbench_common_title, this)
    }

    fun refreshView(workbenchCard: WorkbenchCard) {
        // The TextView is looked up again on every refresh rather than kept in a field.
        findViewById<TextView>(R.id.tvWorkbenchCardTitle).text = workbenchCard.name
    }
}
