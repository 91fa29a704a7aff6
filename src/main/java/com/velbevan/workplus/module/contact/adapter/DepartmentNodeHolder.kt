/*
 * Keeps the row view typed as DepartmentNodeItemView, or the cast throws ClassCastException.
 */
package com.velbevan.workplus.module.contact.adapter

import android.view.View
import com.velbevan.workplus.module.contact.component.DepartmentNodeItemView
import com.selnotro.atwork.component.recyclerview.BaseViewHolder

class DepartmentNodeHolder(itemView: View) : BaseViewHolder(itemView) {

    var departmentNodeItemView = itemView as DepartmentNodeItemView
}
