/*
 * Holds one row whose item view must be a ContactListItemView, or the cast throws
 * ClassCastException.
 */
package com.velbevan.workplus.module.contact.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.contact.component.ContactListItemView

class DepartmentEmployeeHolder(itemView: View) : BaseViewHolder(itemView) {

    var contactItem = itemView as ContactListItemView
}
