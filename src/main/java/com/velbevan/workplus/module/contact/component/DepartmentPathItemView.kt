/*
 * Draws one segment of a department path as a name followed by an arrow, with colors taken from
 * the skin theme through toSkinColor.
 */
package com.velbevan.workplus.module.contact.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath

class DepartmentPathItemView(context: Context) : LinearLayout(context) {

    private lateinit var pathName: TextView

    private lateinit var pathArrow: ImageView

    /**
     * Both child views are bound once here and reused on every showPath call.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_department_path, this).apply {
            pathName = findViewById(R.id.department_path_name)
            pathArrow = findViewById(R.id.department_path_arrow)
        }
    }

    /**
     * The last segment gets the primary text color and no arrow, which ends the path. Every
     * earlier segment uses the secondary color with a visible arrow.
     */
    fun showPath(departmentPath: DepartmentPath, isLastChild: Boolean) {
        pathName.text = departmentPath.mDepartmentPathName

        if (isLastChild) {
            pathName.setTextColor(com.velbevan.webview.R.color.skin_primary_text.toSkinColor(ctxApp))
            pathArrow.visibility = View.GONE
        } else {
            pathName.setTextColor(R.color.skin_secondary.toSkinColor(ctxApp))
            pathArrow.visibility = View.VISIBLE
        }
    }
}
