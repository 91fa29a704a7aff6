/*
 * Shows a document's attribute page: an icon and name from the passed Doc, then rows for creator,
 * times, size, path and download count. initData reads the Doc from arguments, fetches the item's
 * current record through the common repository, and only then rebuilds the rows and shows the
 * rename arrow if the ACL allows editing. Renaming goes through an input dialog to the repository;
 * on success the held doc is replaced, the rows rebuilt and a RECEIVER_ACTION_REFRESH local
 * broadcast sent so listening screens reload. When opened with INTENT_OPEN_FILE_PATH set, the path
 * row opens the containing folder.
 */
package com.prirator.ui.protal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.adapter.CommonTextLabelAdapter
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.vo.CommonTextLabel
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.canEditItem
import com.prirator.utli.getDocCreateDateViewTime
import com.prirator.utli.getDocDirNameInPath
import com.prirator.utli.rebuildNamePath
import com.prirator.utli.startActivityForResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.FileMediaTypeUtil

/**
 * Item type of the path row; in buildListData the path row is the only one given an itemType, and
 * the click handler ignores rows without one.
 */
const val ItemTypeDocPath = "ItemTypeDocPath"

class DocAttrFragment: DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivFileType: ImageView
    private lateinit var tvFileName: TextView
    private lateinit var ivFileRenameArrow: View
    private lateinit var rvDocInfoList: RecyclerView

    /**
     * Backing list handed to the adapter once; buildListData clears and refills it in place so the
     * adapter keeps the same reference.
     */
    private val infoList = ArrayList<CommonTextLabel>()
    private var adapter: CommonTextLabelAdapter = CommonTextLabelAdapter(infoList)

    /**
     * Set from arguments, then replaced by the repository result and by a successful rename;
     * makeRequest reads it, so it must be set before any request is built.
     */
    private lateinit var doc: Doc

    /**
     * When true, the path row gets an indicator and opens the folder on tap; it is also passed as
     * renameFile's third argument.
     */
    private var openDocPath = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_attr
    }

    /**
     * initViews must run first, because initData writes into the views and initListener attaches
     * to the adapter and the rename arrow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)

        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_attri)

        ivFileType = view.findViewById(R.id.iv_file_type)
        tvFileName = view.findViewById(R.id.tv_file_name)

        ivFileRenameArrow = view.findViewById(R.id.iv_rename_arrow)

        rvDocInfoList = view.findViewById(R.id.rv_doc_info_list)
        rvDocInfoList.adapter = adapter

    }


    private fun initData() {
        if (arguments == null) {
            return
        }

        // Callers must pass INTENT_DOC_PARAMS, because doc is read unconditionally below.
        if (arguments!!["INTENT_DOC_PARAMS"] != null) {
            doc = arguments!!["INTENT_DOC_PARAMS"] as Doc
        }

        if (arguments!!["INTENT_OPEN_FILE_PATH"] != null) {
            openDocPath = arguments!!["INTENT_OPEN_FILE_PATH"] as Boolean
        }

        tvFileName.text = doc.docDisplayName

        // Only docType "file" (case-insensitive) gets an icon looked up from the name's extension;
        // every other type gets the folder icon.
        val typeRes = if (doc.docType.equals("file", true)) {
            FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(doc.docDisplayName))
        } else {
            R.mipmap.icon_doc_folder
        }
        ivFileType.setImageResource(typeRes)

        // The returned record replaces doc, so the rename arrow and the rows reflect the item's
        // current ACL and fields rather than the passed copy.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(makeRequest())

            doc = result.doc

            ivFileRenameArrow.visibility = if (canEditItem(doc.acl)) View.VISIBLE else View.GONE

            buildListData()
        }

    }

    /**
     * Rebuilds every row from doc. The two editor rows are added only when doc.editor is set, so
     * the list has 7 rows with an editor and 5 without.
     */
    fun buildListData() {
        infoList.clear()

        infoList.add(CommonTextLabel(leftText = getString(R.string.doc_creator), rightText = doc.owner.name))
        infoList.add(CommonTextLabel(leftText = getString(R.string.doc_create_time), rightText = getDocCreateDateViewTime(doc.createTime, "yyyy-MM-dd HH:mm")))

        if (doc.editor != null) {
            infoList.add(CommonTextLabel(leftText = getString(R.string.doc_latest_editor), rightText = doc.editor?.name!!))
            infoList.add(CommonTextLabel(leftText = getString(R.string.doc_latest_edit_time), rightText = getDocCreateDateViewTime(doc.modifyTime, "yyyy-MM-dd HH:mm")))
        }

        infoList.add(CommonTextLabel(leftText = getString(R.string.doc_file_size), rightText = FileUtil.formatFromSize(doc.fileSize()).toString()))
        // The indicator drawable is set only when openDocPath is true; otherwise -1 is passed.
        infoList.add(CommonTextLabel(
                itemType = "ItemTypeDocPath",
                leftText = getString(R.string.doc_file_path),
                rightText = rebuildNamePath(doc.namePath),
                rightDrawableRes = if (openDocPath) R.mipmap.icon_common_text_item_indicator else -1,
                rightDrawablePos = 3
        ))
        infoList.add(CommonTextLabel(leftText = getString(R.string.doc_download_times), rightText = doc.downloads.toString()))

        adapter.notifyDataSetChanged()
    }

    /**
     * Identifies the item by the volume id, volume type, owner code and item id of the current
     * doc.
     */
    private fun makeRequest(): DocCommonReq {
        return DocCommonReq.Builder(activity)
                .volumeId(doc.volumeId)
                .volumeType(doc.volumeType)
                .ownerCode(doc.ownerCode)
                .itemId(doc.itemId)
                .build()

    }


    private fun initListener() {

        ivBack.setOnClickListener { activity?.finish() }

        ivFileRenameArrow.setOnClickListener { renameFileDialog(tvFileName.text.toString()) }

        // Rows without an itemType return early, so only the path row reacts, and only when
        // openDocPath is set.
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (ListUtil.isEmpty(infoList)) {
                    return
                }

                val item = infoList[position]
                if (TextUtils.isEmpty(item.itemType)) {
                    return
                }

                if (openDocPath) {
                    // Opens the parent folder: parentId locates it, and the title is the folder
                    // name taken from namePath.
                    val params = DocIntentParams(
                            volumeId = doc.volumeId,
                            volumeType = doc.volumeType,
                            ownerCode = doc.ownerCode,
                            parentId = doc.parentId,
                            displayName = getDocDirNameInPath(doc.namePath),
                            pin = doc.pin
                    )

                    val intent = Intent().also {
                        it.putExtra("INTENT_PARAMS", params)
                        it.putExtra("INTENT_DOC_IS_DIR_PATH", true)
                        it.putExtra("INTENT_IS_GLOBAL_SEARCH", true)
                    }

                    startActivityForResult(this@DocAttrFragment, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051)
                }
            }
        })
    }

    /**
     * The input starts with FileData.getFileDisplayName(name); empty or null input returns early
     * and never reaches rename.
     */
    private fun renameFileDialog(name: String) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT).apply {
            setTitleText(R.string.doc_more_item_rename)
            setInputHint(R.string.docs_please_input_folder_name)
            setCancelable(true)
            setEditTextLabel(FileData.getFileDisplayName(name), true)
            setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
                override fun onTextValue(value: String?) {
                    if (TextUtils.isEmpty(value)) {
                        return
                    }
                    value ?: return

                    rename(value)
                }
            })
            // Hides the soft keyboard when the bright button is tapped.
            setClickBrightColorListener { _ -> hideInput(this@DocAttrFragment.activity) }
            showInput(this@DocAttrFragment.activity)
        }

        dialog.show()
    }

    /**
     * Reuses makeRequest with the item id set. On a null result nothing changes; otherwise the
     * held doc, title and rows are refreshed and a refresh broadcast is sent to listening screens.
     */
    private fun rename(newName: String) {
        val req = makeRequest().also { it.itemId = doc.itemId }

        lifecycleScope.launch(Dispatchers.Main) {
            val repository = RepositoryManager.getInstance().commonRepository
            // renameFile runs on the IO dispatcher; openDocPath is passed as its third argument.
            val newDoc = withContext(Dispatchers.IO) { repository.renameFile(req, newName, openDocPath) }
            if (newDoc != null) {
                doc = newDoc
                tvFileName.text = newName
                buildListData()
                context?.also {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }

        }
    }

}
