/*
 * Binds EmployeeResult records to ContactListItemView rows. onCreateDefViewHolder wraps a new
 * ContactListItemView in a DepartmentEmployeeHolder. convert then fills the avatar and title
 * through ContactInfoViewUtil and shows the employee's department path on the info line.
 */
package com.velbevan.workplus.module.contact.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeeResult
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.modules.contact.component.ContactListItemView
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil

class DepartmentEmployeeAdapter(employeeResults: MutableList<EmployeeResult>) : BaseQuickAdapter<EmployeeResult, DepartmentEmployeeHolder>(employeeResults) {

    override fun convert(helper: DepartmentEmployeeHolder?, item: EmployeeResult) {
        helper?.run {
            ContactInfoViewUtil.dealWithContactInitializedStatus(contactItem.avatarView, contactItem.titleView, item, true, true)

            // Only the first entry of positions is used. An empty positions list gives an empty
            // path, which hides the info line below.
            val departmentPathStr = if (ListUtil.isEmpty(item.positions)) { "" } else { item.positions[0].convertFullNamePath() }

            // Each branch sets visibility explicitly, so a reused row never keeps the previous
            // employee's info line.
            if (TextUtils.isEmpty(departmentPathStr)) {
                contactItem.infoView?.visibility = View.GONE

            } else {
                contactItem.infoView?.visibility = View.VISIBLE
                contactItem.infoView?.text = departmentPathStr
            }


        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DepartmentEmployeeHolder {
        return DepartmentEmployeeHolder(ContactListItemView(mContext))
    }
}
