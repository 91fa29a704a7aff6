package com.selnotro.atwork.modules.workbench.component.admin

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The root view of a card's row in the admin's editing of the workbench (see WorkbenchAdminAdminContentCardItemViewHolder). */
class WorkbenchAdminAdminContentCardView : LinearLayout {

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        orientation = VERTICAL
    }
}
