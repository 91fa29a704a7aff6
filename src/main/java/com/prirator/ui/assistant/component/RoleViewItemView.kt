/*
 * Renders one document-role entry as a row showing an avatar, a name, a department path, a role
 * name and an optional extension tag, plus delete and reset controls. The constructor inflates the
 * layout into this view, and initViews binds the child views, so setData works only after
 * construction. Each setData call fills every field from a DocRoleNode and wires both controls to
 * the listener given at construction. The acl, also fixed at construction, decides through
 * canManagerUser whether the controls may appear at all.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.resp.RoleViewsResp
import com.prirator.model.RoleId
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener
import com.prirator.utli.canManagerUser
import com.prirator.utli.convertFullNamePath

class RoleViewItemView: RelativeLayout {

    /**
     * Access level that setData checks through canManagerUser; it stays fixed for the life of the
     * view.
     */
    val acl:Int

    private lateinit var ivAvatar: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var tvDeptName: TextView
    private lateinit var tvRoleName: TextView
    private lateinit var tvRoleExtend: TextView

    /**
     * Receives delete and reset clicks; when it is null the controls can still be shown, but
     * clicking them does nothing.
     */
    val listener:IDeleteDocRoleViewItemListener?

    constructor(context: Context, acl: Int, listener: IDeleteDocRoleViewItemListener?) : super(context) {
        this.acl = acl
        this.listener = listener
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout to this RelativeLayout, so initViews
        // finds the child views inside it.
        initViews(inflater.inflate(R.layout.view_role_view_item,this))
    }

    private lateinit var ivDocRoleReset:View
    /**
     * Rebinds all text, images and both controls on every call, so the same view can show another
     * node; tvRoleExtend is cleared first so an earlier tag does not linger.
     */
    fun setData(docRoles: List<RoleId>, node: RoleViewsResp.DocRoleNode, showExpand:Boolean) {
        // Org nodes get the org image and every other type, including null, gets the person image;
        // it is used while loading, on error and when the URL is null.
        var defaultPhoto = R.mipmap.icon_default_photo
        if ("org".equals(node.type,true)) {
            defaultPhoto = R.mipmap.icon_default_org
        }
        Glide.with(context)
            .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(node.avatar))
            .apply(RequestOptions()
                .circleCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(defaultPhoto)
                .error(defaultPhoto)
                .placeholder(defaultPhoto))
            .into(ivAvatar)
        // A logo is loaded into the same ivAvatar, and Glide cancels the earlier request on that
        // target, so the logo is what ends up shown.
        if (!TextUtils.isEmpty(node.logo)) {
            Glide.with(context)
                .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(node.logo))
                .apply(RequestOptions()
                    .circleCrop()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fallback(defaultPhoto)
                    .error(defaultPhoto)
                    .placeholder(defaultPhoto))
                .into(ivAvatar)
        }

        tvUsername.text = node.name
        var fullNamePath = ""
        // For employees, the first position's jobTitle is appended straight after its fullNamePath
        // with no separator, so path "X" and title "Y" give "XY"; with no positions the text stays
        // empty.
        if ("employee".equals(node.type,true)){
            if (!ListUtil.isEmpty(node.positions)) {
                fullNamePath = node.positions?.get(0)?.fullNamePath!!
                if (!TextUtils.isEmpty(node.positions?.get(0)?.jobTitle)) {
                    fullNamePath += node.positions?.get(0)?.jobTitle
                }
            }
        } else {
            // Non-employee nodes pass their own fullNamePath, or an empty string when it is null,
            // to convertFullNamePath.
            fullNamePath = node.fullNamePath ?: ""
        }
        tvDeptName.text = convertFullNamePath(fullNamePath)
        tvRoleName.text = node.getNameI18n(context)
        tvRoleExtend.text = ""
        // isInherit stays true only while no tag is shown, so with showExpand false the node
        // always counts as inherited; if both extended and system hold, the default tag wins
        // because it is set last.
        var isInherit = true
        node.let {
            if (it.extended && showExpand) {
                tvRoleExtend.text = context.getString(R.string.doc_role_extension)
                isInherit = false
            }
            if (it.system && showExpand) {
                tvRoleExtend.text = context.getString(R.string.doc_role_default)
                isInherit = false
            }
        }
        // Delete and reset share one rule: they are visible only for a managing acl, a
        // roleProperty other than owner (compared case-insensitively) and an inherited node.
        ivDeleteNode.visibility = if (canManagerUser(acl) && !"owner".equals(node.roleProperty,true) && isInherit) View.VISIBLE else View.GONE
        ivDeleteNode.setOnClickListener(object :OnClickListener{
            override fun onClick(p0: View?) {
                listener?.onDelete(node)
            }
        })

        ivDocRoleReset.visibility = if (canManagerUser(acl) && !"owner".equals(node.roleProperty,true) && isInherit) View.VISIBLE else View.GONE
        ivDocRoleReset.setOnClickListener(object :OnClickListener{
            override fun onClick(p0: View?) {
                listener?.onRoleReset(node)
            }
        })
    }

    /**
     * Must run before setData, which reads the lateinit fields assigned here.
     */
    private fun initViews(rootView: View) {
        rootView.let {
            ivAvatar = it.findViewById(R.id.iv_avatar)
            tvUsername = it.findViewById(R.id.tv_username)
            tvDeptName = it.findViewById(R.id.tv_dept_name)
            tvRoleExtend = it.findViewById(R.id.tv_role_extend)
            tvRoleName = it.findViewById(R.id.tv_role_name)
            ivDeleteNode = it.findViewById(R.id.iv_delete_node)

            ivDocRoleReset = it.findViewById(R.id.iv_reset_doc_role)
        }
    }

    private lateinit var ivDeleteNode:View

}
