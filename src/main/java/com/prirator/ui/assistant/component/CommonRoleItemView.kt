/*
 * A row in a role picker. Init inflates the layout and binds the name text and a selection
 * indicator. setItem then shows the role name, and shows the indicator only when the selected id
 * equals the role's id, ignoring case.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirator.R
import com.prirator.model.DocRole

class CommonRoleItemView(context: Context) : ConstraintLayout(context) {

    private lateinit var tvRoleName: TextView

    private lateinit var ivRoleSelectIndicate: ImageView

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_common_role_item, this).apply {
            initViews(this)
        }
    }

    fun setItem( docRole: DocRole, selectedId: String ){
        tvRoleName.text = docRole.name
        // GONE rather than INVISIBLE, so an unselected row's indicator takes no space in the
        // constraint layout.
        ivRoleSelectIndicate.visibility = if( selectedId.equals(docRole.roleId.id, true) ){ View.VISIBLE }else{ View.GONE }
    }

    private fun initViews(parent: View) = parent.run {
        tvRoleName = findViewById(R.id.tv_role_name)
        ivRoleSelectIndicate = findViewById(R.id.iv_select_indicate)
    }

}
