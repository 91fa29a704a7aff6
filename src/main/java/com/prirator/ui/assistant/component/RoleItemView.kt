/*
 * A row listing one role, marked when it is the currently checked role. Init inflates the layout
 * and binds the name, the auth label and the arrow. setRole writes the name and shows the auth
 * label only when the two roles' ids are equal.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prirator.R
import com.prirator.model.DocRole

class RoleItemView(context: Context) : LinearLayout(context){


    private lateinit var tvRoleName: TextView

    private lateinit var tvRoleAuth: TextView

    private lateinit var ivArrow: ImageView


    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_role_item, this).apply{
            initViews(this)
        }
    }

    fun setRole(docRole: DocRole, checkDocRole: DocRole){
        tvRoleName.setText(docRole.name)
        // The ids are compared with ==, which is case-sensitive, unlike the ignore-case match in
        // CommonRoleItemView. So ids "A1" and "a1" do not mark the row.
        tvRoleAuth.visibility = if( docRole.roleId.id == checkDocRole.roleId.id ){ View.VISIBLE }else{ View.GONE }
    }

    private fun initViews(parent: View) = parent.run{
        tvRoleName = findViewById(R.id.tv_role_name)
        tvRoleAuth = findViewById(R.id.tv_role_auth)
        ivArrow = findViewById(R.id.item_indicator)
    }

}
