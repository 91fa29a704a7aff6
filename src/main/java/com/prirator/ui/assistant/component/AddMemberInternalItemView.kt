/*
 * Shows one internal member or organisation attached to a role. After init binds the views,
 * setData picks a default avatar by node type, loads the avatar through Glide, and builds a path
 * line: the first position for employees, the node's own path otherwise. It then sets an extension
 * or default tag and wires the delete icon. Delete clicks report the node id to the listener
 * passed in at construction.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.resp.RoleViewsResp
import com.prirator.ui.inter.IRoleItemDeleteListener
import com.prirator.utli.convertFullNamePath

class AddMemberInternalItemView(context: Context, val listener: IRoleItemDeleteListener) : LinearLayout(context){

    private lateinit var ivAvatar: ImageView

    private lateinit var tvMemberName: TextView

    private lateinit var ivMemberPath: TextView

    private lateinit var tvExtend: TextView

    private lateinit var ivDeleteMember: ImageView

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_add_internal_member_item, this).apply{
            initViews(this)
        }
    }

    fun setData(node: RoleViewsResp.DocRoleNode){

        // The type check ignores case, so "ORG" also gets the organisation icon; any other type,
        // including null, gets the person icon.
        val defaultAvatarResId = if( "org".equals(node.type, true) ){ R.mipmap.icon_default_org }else{ R.mipmap.icon_default_photo }

        // The same default image serves as placeholder, error and fallback, so a missing or failed
        // avatar always shows the type's default icon.
        val requestOptions = RequestOptions()
            .circleCrop()
            .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(defaultAvatarResId).error(defaultAvatarResId).placeholder(defaultAvatarResId)

        Glide.with(context).load(DocsCenterUrlConstantManager.instance.getImageByMediaId(node.avatar)).apply(requestOptions)
            .into(ivAvatar)

        tvMemberName.setText(node.name)

        var fullNamePath = ""
        // An employee with at least one position uses only the first position; an employee with no
        // positions falls back to the node's own fullNamePath.
        if ( "employee".equals(node.type, true) && !ListUtil.isEmpty(node.positions) ){
            fullNamePath = node.positions[0].fullNamePath
            if ( !TextUtils.isEmpty(node.positions[0].jobTitle) ){
                // The job title is appended with no separator, so path "X" and title "Y" become
                // "XY" before convertFullNamePath runs.
                fullNamePath += node.positions[0].jobTitle
            }
        }else{
            fullNamePath = node.fullNamePath
        }

        ivMemberPath.setText(fullNamePath.convertFullNamePath())

        if( node.extended ){
            tvExtend.setText(context.getString(R.string.doc_role_extension))
        }

        // If both extended and system are true, the default text wins because it is written last;
        // when neither is set, tvExtend keeps whatever text it already had.
        if( node.system ){ //默认的
            tvExtend.setText(context.getString(R.string.doc_role_default))
        }

        // Each setData call replaces the click listener, so a delete always reports the id of the
        // node bound last.
        ivDeleteMember.setOnClickListener {
            listener.onInternalItemDelete( node.id )
        }
    }

    private fun initViews(parent: View) = parent.run{
        ivAvatar = findViewById(R.id.iv_member_avatar)
        tvMemberName = findViewById(R.id.tv_member_name)
        ivMemberPath = findViewById(R.id.iv_member_path)
        tvExtend = findViewById(R.id.tv_extend)
        ivDeleteMember = findViewById(R.id.iv_delete_member)
    }

}
