/*
 * Holds a card item view as a typed WorkbenchAdminAdminContentCardView; construction throws
 * ClassCastException for any other view type.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.workbench.component.admin.WorkbenchAdminAdminContentCardView

class WorkbenchAdminAdminContentCardItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    var cardItemView = itemView as WorkbenchAdminAdminContentCardView
}
