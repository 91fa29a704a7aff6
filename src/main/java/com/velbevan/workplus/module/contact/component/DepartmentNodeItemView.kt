/*
 * A row view that inflates item_department_node into itself and shows one node name.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.R

class DepartmentNodeItemView(context: Context) : RelativeLayout(context) {

    private lateinit var nodeName: TextView

    /**
     * Using this as the inflate root attaches the layout, so nodeName is bound before setNodeName
     * can run.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_department_node, this).apply {
            nodeName = findViewById(R.id.department_node_name)
        }
    }

    fun setNodeName(name: String) {
        nodeName.text = name
    }
}
