/*
 * Renders one document or folder row in a list. The constructor inflates the row layout and finds
 * its child views, then stores the callback listener and the list-wide DocItemParams. setDocData
 * is then called for each item to set visibility, icon, name, deadline, path and description from
 * a DocShower. The description is built in a StringBuilder by one of two helpers, picked by
 * adapterType. Click handlers are bound again on every call so that they report the shower bound
 * last. All views are lateinit, so setDocData must not run before the constructor finishes.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.utli.docDirShowMore
import com.prirator.utli.getDeadlineText
import com.prirator.utli.getDocAbsPath
import com.prirator.utli.getDocCreateDateViewTime
import com.prirator.utli.getDocRemotePath
import java.io.File
import utils.FileMediaTypeUtil

const val DocTypeDir = "directory"
const val DocTypeFile = "file"

class CommonDocItemView : RelativeLayout {
    private lateinit var viewSelectMode : View
    private lateinit var cbSelectIcon : CheckBox
    private lateinit var cbFlagIcon : CheckBox
    private lateinit var ivDocType : ImageView
    private lateinit var ivSharedIndicator : ImageView
    private lateinit var ivMore : TextView
    private lateinit var tvDocName : TextView
    private lateinit var tvDocDesc : TextView

    /**
     * The layout is inflated into this view and the children are looked up first, so the lateinit
     * fields exist before any setDocData call.
     */
    constructor(context: Context, listener: IDocItemFunctionListener?, docItemParams: DocItemParams) : super(context){
        LayoutInflater.from(context).inflate(R.layout.view_docs_item, this)
        initView(this)
        this.listener = listener
        this.docItemParams = docItemParams
    }

    private lateinit var viewOverdue : View
    private lateinit var tvOverdueDate : TextView
    private lateinit var tvDocPath : TextView
    private lateinit var tvShareMember : TextView


    /**
     * selectMode turns on batch selection, and isSelected only sets the checkbox's checked state
     * at the end.
     */
    fun setDocData(shower: DocShower, selectMode: Boolean, isSelected : Boolean){
        // selectModel actionButton And Favorite cb
        viewSelectMode.visibility = if (selectMode
            || docItemParams.moveMode == 4
            || shower.collectionType() == "favorite") View.VISIBLE else View.GONE
        // The favourite flag shows only outside select mode for favourite items, while the select
        // area above also stays visible in moveMode 4 and for favourites.
        cbFlagIcon.visibility = if (!selectMode && (shower.collectionType() == "favorite")) View.VISIBLE else View.GONE
        // INVISIBLE keeps the button's space in the row. For example, in moveMode 0 a directory
        // for which docDirShowMore(acl) returns false hides the button, but a file in the same
        // mode shows it.
        ivMore.visibility = if(!selectMode && docItemParams.moveMode == 0 &&
            (docDirShowMore(shower.acl()) || !shower.docType().equals(DocTypeDir, true))) View.VISIBLE else View.INVISIBLE
        // In DocType share mode the more button also carries the deadline icon on its left.
        if (docItemParams.showShareType == "DocType") {
            ivMore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_doc_set_overdue, 0, 0, 0)
        }

        // DocType
        if (shower.docType().equals(DocTypeFile, true)) {
            // File icons come from the extension, and directories get the folder icon in the next
            // check; both comparisons ignore case.
            ivDocType.setImageResource(FileMediaTypeUtil.getFileTypeByExtension(shower.fileExtension()))
        }
        if (shower.docType().equals(DocTypeDir, true)) {
            ivDocType.setImageResource(R.mipmap.icon_doc_folder)
            cbSelectIcon.visibility = if (selectMode) View.VISIBLE else View.GONE
        } else {
            // Non-directories also show the select checkbox in moveMode 4, but directories show it
            // only in select mode.
            cbSelectIcon.visibility = if (selectMode || docItemParams.moveMode == 4) View.VISIBLE else View.GONE
        }


        // Shared Indicator
        ivSharedIndicator.visibility = View.GONE

        // name
        tvDocName.text = StringUtils.middleEllipse(shower.docDisplayName(), 35, 8, 8, 8)

        // overdue
        if (shower.expireTime() < 9999999999999) {
            // Only expire times below the 9999999999999 cutoff get the deadline row. This branch
            // forces the more button visible, overriding the rule set above.
            viewOverdue.visibility = View.VISIBLE
            tvOverdueDate.visibility = View.VISIBLE
            ivMore.visibility = View.VISIBLE
            val dateStr = getDeadlineText(shower.expireTime())
            tvOverdueDate.text = dateStr
            // A deadline text equal to the doc_file_expires_tips string marks the expired state.
            // The deadline turns red and the name is dimmed, and in DocType mode the more button
            // is hidden again.
            if (context.getString(R.string.doc_file_expires_tips) == dateStr) {
                if (docItemParams.showShareType == "DocType") {
                    ivMore.visibility = View.INVISIBLE
                }
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvDocName.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary_text))
            } else {
                tvOverdueDate.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary))
                tvDocName.setTextColor(ContextCompat.getColor(context, R.color.skin_primary_text))
            }
        } else {
            viewOverdue.visibility = View.GONE
            tvOverdueDate.visibility = View.GONE
        }

        // DocPath
        if (docItemParams.showDocPath) {
            // The remote path is shown only when showDocPath is set.
            tvDocPath.visibility = View.VISIBLE
            tvDocPath.text = getDocRemotePath(shower.docRemotePath())
        }

        // Description
        tvDocDesc.text = getDocDesc(shower)

        // The checked state is set whether or not the checkbox is visible.
        cbSelectIcon.isChecked = isSelected

        // Rebinding here replaces the previous handlers, so a recycled row never reports the item
        // it showed before.
        initListener(shower)
    }

    /**
     * adapterType "Share" selects the share description, and any other value selects the common
     * one.
     */
    private fun getDocDesc(docShower: DocShower): String{
        var docDesc = StringBuilder()
        when(docItemParams.adapterType){
            "Share" -> getShareTypeDesc(docShower, docDesc)
            else -> getCommonDesc(docShower, docDesc)
        }
        return docDesc.toString()
    }

    /**
     * The sharer line is filled here too. For example, with a size of "1.2 MB", an expire time
     * still ahead, visits 3 and downloads 5, the text is "1.2 MB " + rest-times label + "3 " +
     * total label + "5".
     */
    private fun getShareTypeDesc(docShower: DocShower, docDesc : StringBuilder){
        tvShareMember.visibility = View.VISIBLE
        tvShareMember.text = context.getString(R.string.doc_share_editor) +
                " " + docShower.owner().name
        var fileSize = FileUtil.formatFromSize(docShower.fileSize())
        if (!TextUtils.isEmpty(fileSize)) {
            docDesc.append(fileSize)
            docDesc.append(" ")
        }
        // Once the expire time is at or before now, only the total downloads follow the size, and
        // the remaining-times part is skipped.
        if (docShower.expireTime() - TimeUtil.getCurrentTimeInMillis() <= 0) {
            docDesc.append(context.getString(R.string.doc_total_downloads))
            docDesc.append(docShower.downloads())
            return
        }
        // When visits is -1, the remaining-times text is left out, but the space and the total
        // downloads are still added.
        if (docShower.visits() != -1) {
            docDesc.append(context.getString(R.string.doc_download_rest_times))
            docDesc.append(docShower.visits())
        }
        docDesc.append(" ")
        docDesc.append(context.getString(R.string.doc_total_downloads))
        docDesc.append(docShower.downloads())
    }

    private fun getCommonDesc(docShower: DocShower, docDesc : StringBuilder){
        // An unreachable doc gets only the not-authorised text, and the method returns before any
        // size, owner or download icon is set.
        if (!docShower.reachable()) {
            docDesc.append(context.getString(R.string.doc_not_auth_or_deleted))
            return
        }
        // The local copy is looked for in the logged-in user's doc directory under the doc's
        // absolute path, named md5 + "_" + display name.
        val fullPathWithDownloadCount: String = AtWorkDirUtils.getInstance()
            .getDocDir(LoginUserInfo.getInstance()
                .getLoginUserUserName(BaseApplicationLike.baseApplication), docShower.getDocAbsPath()) +
                docShower.md5() + "_" + docShower.docDisplayName()
        val file = File(fullPathWithDownloadCount)
        // The downloaded icon shows only when that file exists and is at least the expected size,
        // so a partial download shows no icon.
        if (file.exists() && file.length() >= docShower.fileSize()) {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,
                R.mipmap.icon_doc_downloaded), null, null, null)
        } else {
            tvDocDesc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // This check is an exact, case-sensitive match, unlike the ignore-case checks in
        // setDocData.
        if (DocTypeFile == docShower.docType()) {
            docDesc.append(FileUtil.formatFromSize(docShower.fileSize()))
            docDesc.append(" · ")
        }
        docDesc.append(docShower.ownerName()).append(" ")
        docDesc.append(getDocCreateDateViewTime(docShower.modifyTime(), "yyyy-MM-dd HH:mm")).append(" ")
        // The time shown is always modifyTime. The label says "update" only when it is later than
        // createTime, otherwise "create".
        docDesc.append(if (docShower.modifyTime() > docShower.createTime())
            context.getString(R.string.doc_update)
        else
            context.getString(R.string.doc_create))
    }

    private fun initView(view: View) {
        viewSelectMode = view.findViewById(R.id.fl_select_mode_layout)
        cbSelectIcon = view.findViewById(R.id.ck_docs_select)
        cbFlagIcon = view.findViewById(R.id.ck_docs_flag)
        ivDocType = view.findViewById(R.id.iv_docs_type)
        ivSharedIndicator = view.findViewById(R.id.iv_docs_shared_indicate)
        ivMore = view.findViewById(R.id.iv_docs_more)
        tvDocName = view.findViewById(R.id.tv_docs_name)
        tvDocDesc = view.findViewById(R.id.tv_desc)

        viewOverdue = view.findViewById(R.id.fl_doc_other_tip_layout)
        tvOverdueDate = view.findViewById(R.id.tv_overdue_tip)
        tvDocPath = view.findViewById(R.id.tv_docs_path)
        tvShareMember = view.findViewById(R.id.tv_share_member)

    }

    /**
     * Click handlers read listener when clicked, so replacing it takes effect without rebinding.
     */
    var listener: IDocItemFunctionListener?
    val docItemParams: DocItemParams

    private fun initListener(doc : DocShower){
        cbFlagIcon.setOnClickListener{
            listener?.onDocFavoriteClick(doc)
        }
        ivMore.setOnClickListener {
            listener?.onDocItemMoreClick(doc, docItemParams)
        }
    }
}
