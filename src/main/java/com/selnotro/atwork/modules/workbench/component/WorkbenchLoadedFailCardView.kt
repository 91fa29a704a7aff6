/*
 * Displays a card's load failure state with a refresh button. The owner assigns
 * workbenchCardRefreshView, and tapping the button asks that card view to reload its content from
 * the server with immediate set to true.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import kotlinx.android.synthetic.main.component_workbench_load_fail_card.view.*

class WorkbenchLoadedFailCardView : LinearLayout {

    // The tap does nothing while this is null.
    var workbenchCardRefreshView: IWorkbenchCardRefreshView<out WorkbenchCard>? = null

    constructor(context: Context) : super(context) {
        findViews()
        registerListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        findViews()
        registerListener()
    }

    private fun findViews() {
        View.inflate(context, R.layout.component_workbench_load_fail_card, this)
    }

    private fun registerListener() {
        tvCardRefresh.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                workbenchCardRefreshView?.refreshContentRemote(true)
            }
        })
    }


}
