/*
 * Adapts an array of DepartmentPath entries, one DepartmentPathItemView per entry.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath

class DepartmentPathAdapter(context: Context, departmentPathList: Array<DepartmentPath>) : ArrayAdapter<DepartmentPath>(context, 0, departmentPathList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)

        // Recycled views are reused as they are. Only position count - 1 is flagged as last, so
        // with 3 items only position 2 hides its arrow.
        return ((convertView ?: DepartmentPathItemView(context)) as DepartmentPathItemView).apply {
            showPath(item!!, (position == count - 1))
        }
    }
}
