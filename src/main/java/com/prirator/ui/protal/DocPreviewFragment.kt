/*
 * Shows a docs-center document as preview images. It reads the doc, an optional volume and an
 * optional history id from the fragment arguments, then asks DocPreviewRepository to convert the
 * file to jpg pages. When docPreviewVM publishes the resulting media ids, it shows either one
 * zoomable image (image files) or a pager of pages. Alongside this, coroutines refresh the doc's
 * ACL and the current volume info; the volume's watermark flag decides whether the overlay is
 * drawn. A long press on the image opens the ACL-based "more" menu and a dialog that saves the
 * loaded bitmap as a JPEG in the user's gallery directory.
 */
package com.prirator.ui.protal

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velbevan.db.service.daoService.FileDaoService
import com.velbevan.workplus.ui.component.ViewPagerFixed
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.infrastructure.utils.file.FileStreamHelper
import com.selnotro.watermark.core.DrawWaterMark
import com.selnotro.watermark.core.WaterMarkUtil
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.repository.DocPreviewRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocPreviewPagerAdapter
import com.prirator.utli.canCopyItem
import com.prirator.utli.canDownload
import com.prirator.utli.canEditItem
import com.prirator.utli.canForwardItem
import com.prirator.utli.canInviteUser
import com.prirator.utli.canItemEntry
import com.prirator.utli.canManagerUser
import com.prirator.utli.canMoveItem
import com.prirator.utli.canShareItem
import com.prirator.utli.canTrashItem
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.makeCommonRequest
import com.prirator.utli.popupMoreDialog
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocPreviewVM

import java.io.ByteArrayOutputStream
import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import uk.co.senab.photoview.PhotoView

class DocPreviewFragment : DocsCenterBaseFragment() {
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    /**
     * Starts as the argument copy, then is replaced by the ACL response in initInfo and by a
     * rename result; canMove and showDetailType are carried across the ACL replacement.
     */
    private lateinit var doc: Doc
    /**
     * Defaults to an empty VolumeInfo, so showWatermark can read watermark before the argument or
     * server value arrives.
     */
    private var volumeInfo: VolumeInfo = VolumeInfo()
    /**
     * Holds doc.showDetailType while doc is swapped in initInfo; the value "DocTransferType"
     * switches the long-press menu to the transfer list.
     */
    private var docShowDetailType = "DocType"

    private lateinit var ivImagePreview: PhotoView
    private lateinit var translateViewPager: ViewPagerFixed
    private lateinit var adapter: DocPreviewPagerAdapter //翻译图片展示adapter
    private lateinit var watermarkView: View
    /**
     * Last bitmap delivered by Glide; it stays null until the image loads, and saving is skipped
     * while it is null.
     */
    private var bitmap: Bitmap? = null
    private lateinit var docPreviewVM: DocPreviewVM
    /**
     * Created on the main coroutine in initVm and handed to docPreviewVM before the translate
     * call, so the view model observes the same repository that does the work.
     */
    private lateinit var repository: DocPreviewRepository

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_preview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initView must run first because the coroutines started in initData and initVm touch the
        // views it assigns.
        initView(view)
        initData()
        initListener()
    }

    private fun initData() {
        // The doc argument is required; arguments!! throws when the fragment has no arguments, and
        // the cast fails when the doc entry is missing.
        doc = arguments!!["INTENT_DOC_PARAMS"] as Doc
        if (arguments!!["INTENT_VOLUME_INFO"] != null) {
            volumeInfo = arguments!!["INTENT_VOLUME_INFO"] as VolumeInfo
        }
        // An empty string means "no history version"; initVm relies on that emptiness to choose
        // translateDoc over translateDocHistory.
        val docHistoryId: String = if (arguments!!["INTENT_DOC_HISTORY_ID"] != null) {
            arguments!!["INTENT_DOC_HISTORY_ID"] as String
        } else {
            ""
        }
        initInfo()
        initVm(docHistoryId)
        // The volume request runs on IO, and the result is handled back on Main, where the
        // watermark view may be touched.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                val repository = RepositoryManager.getInstance().commonRepository
                repository.getCurrentVolumeInfo(
                    DocCommonReq.Builder(activity)
                        .volumeId(doc.volumeId)
                        .volumeType(doc.volumeType)
                        .ownerCode(doc.ownerCode)
                        .build()
                )
            }
            // A volume fetched from the server that asks for a watermark replaces the volumeInfo
            // argument, so showWatermark draws it even without the argument.
            if (result.watermark == "show") {
                volumeInfo = result
                showWatermark()
            }
        }
    }

    /**
     * Fetches the item's ACL response and replaces doc with the server copy. Because this runs
     * asynchronously, doc may still be the argument copy when the user long-presses. When the
     * activity is already gone, the let chain makes no request.
     */
    private fun initInfo() {
        lifecycleScope.launch(Dispatchers.IO) {
            val repository = RepositoryManager.getInstance().commonRepository
            val result = withContext(Dispatchers.IO) {
                activity?.let { activity ->
                    makeCommonRequest(
                        activity,
                        doc
                    )
                }?.let { req ->
                    repository.getCurrentItemAcl(req)
                }
            }
            // canMove and showDetailType come from the caller rather than the server, so they are
            // saved here and written back onto the new doc after the swap.
            val isMove = doc.canMove
            docShowDetailType = doc.showDetailType
            doc = result!!.doc
            doc.canMove = isMove
            doc.showDetailType = docShowDetailType
        }
    }


    private fun initVm(docHistoryId: String) {
        docPreviewVM =
            ViewModelProvider(this).get(DocPreviewVM::class.java)

        lifecycleScope.launch(Dispatchers.Main) {
            repository = DocPreviewRepository()
            docPreviewVM.setRepository(repository)
            // The ops string asks the server to translate from the file type derived from the
            // display name into jpg; the resulting page media ids arrive through
            // docPreviewVM.destIds.
            val req = makeCommonRequest()
                .ops("translate&source_type=${FileData.getFileType(doc.docDisplayName).string}" + "&dest_type=jpg")
                .build()
            // The spinner is cancellable and stays up until destIds emits; the observer below
            // dismisses it.
            val hud = KProgressHUD.create(req.activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
            // With a history id, that stored version is translated; otherwise the current file is.
            if (!TextUtils.isEmpty(docHistoryId)) repository.translateDocHistory(
                req,
                docHistoryId
            ) else repository.translateDoc(req)
            // Bound to viewLifecycleOwner, so it stops when the view is destroyed; each emission
            // dismisses the spinner, re-applies the watermark and rebuilds the display.
            docPreviewVM.destIds.observe(viewLifecycleOwner) {
                hud.dismiss()
                // Called here as well because volumeInfo may already carry a watermark from the
                // arguments before the server volume request returns.
                showWatermark()
                if (doc.fileType == "image") {
                    ivImagePreview.visibility = View.VISIBLE
                    val options = RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fallback(R.mipmap.icon_doc_no_photo)
                        .error(R.mipmap.icon_doc_no_photo)
                    // Image files show only the first media id; the long-press handler captures it
                    // for saving and the recent-file record.
                    val imgMediaId = it[0]
                    // Returning false leaves the long press unconsumed.
                    ivImagePreview.setOnLongClickListener {
                        popupLongClick(imgMediaId)
                        false
                    }

                    // Loading asBitmap into a CustomTarget keeps the decoded Bitmap in the bitmap
                    // field for saving, instead of letting Glide bind the view directly.
                    Glide.with(this@DocPreviewFragment)
                        .asBitmap()
                        .load(DocsCenterUrlConstantManager.getInstance().getImageByMediaId(imgMediaId))
                        .into(object : CustomTarget<Bitmap?>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                bitmap = resource
                                ivImagePreview.setImageBitmap(bitmap)
                            }

                            // Left empty, so the view keeps showing the last bitmap when Glide
                            // clears the target.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                } else {
                    translateViewPager.visibility = View.VISIBLE
                    // Non-image documents get one pager page per media id, in the order the view
                    // model emitted them.
                    adapter = DocPreviewPagerAdapter(activity, it.toMutableList())
                    translateViewPager.adapter = adapter
                }
            }
        }
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_preview)
        ivImagePreview = view.findViewById(R.id.image_photo_view)
        translateViewPager = view.findViewById(R.id.preview_image_pager)
        watermarkView = view.findViewById(R.id.watermark_view)
    }

    private fun initListener() {
        // The back button, a plain click and a photo tap all close the host activity rather than
        // only this fragment.
        ivBack.setOnClickListener { activity?.finish() }
        ivImagePreview.setOnClickListener { activity?.finish() }
        ivImagePreview.setOnPhotoTapListener { view, x, y -> activity?.finish() }
    }

    /**
     * Builds menu entries from the doc's ACL and drops Move when canMove is false. For
     * DocTransferType the whole list is replaced by the transfer list, so that removal does not
     * carry over. The list goes to popupMoreDialog, and then a separate bottom dialog with a
     * single save-to-mobile entry is shown.
     */
    fun popupLongClick(imgMediaId: String) {
        var ids: ArrayList<String> = makePermissionPopUpList()

        if (!doc.canMove) {
            ids.remove(getString(R.string.docs_move))
        }

        if (doc.showDetailType == "DocTransferType") {
            ids = makeTransferPopupList()
        }
        //下拉框功能处理
        val req: DocCommonReq = makeCommonRequest(
            activity!!,
            doc
        )
        popupMoreDialog(lifecycleScope, activity!!, this, ids, req, doc, null, "Common", true)
        val dialog = WorkplusBottomPopDialog()
        dialog.refreshData(arrayOf(getString(R.string.doc_save_to_mobile)))
        dialog.setItemOnListener { id ->
            run {
                // The dialog is dismissed before any branch runs, so it closes even when there is
                // no bitmap to save.
                dialog.dismiss()

                //保存到本地
                if (id == getString(R.string.doc_save_to_mobile)) {
                    if (bitmap == null) return@setItemOnListener
                    val stream = ByteArrayOutputStream()

                    // Re-encodes the decoded bitmap at JPEG quality 100, so the saved file is a
                    // new encoding rather than the server's original bytes.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    val byteArray: ByteArray = stream.toByteArray()
                    var imgDir = AtWorkDirUtils.getInstance()
                        .getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context))
                    val dir = File(imgDir)
                    // mkdir creates only the last path segment; the nested check runs only when
                    // the directory did not exist beforehand.
                    if (!dir.exists()) if (!dir.mkdir() || !dir.canRead() || !dir.canWrite()) {
                        imgDir = AtWorkDirUtils.getInstance()
                            .getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(context))
                        val defaultDir = File(imgDir)
                        defaultDir.mkdir()
                    }
                    // The file is named by the current time in milliseconds plus ".jpg", so
                    // separate saves get distinct names unless they fall in the same millisecond.
                    val imgFileName = (System.currentTimeMillis()).toString() + ".jpg"
                    val imgFilePath = "$imgDir/$imgFileName"
                    val imgFile = File(imgFilePath)
                    FileStreamHelper.saveFile(false, imgFilePath, byteArray)
                    // Records the saved path against the media id in the recent-files store.
                    FileDaoService.getInstance().insertRecentFile(imgFilePath, imgMediaId)
                    val imgDirDisplay = AtWorkDirUtils.getInstance()
                        .getGalleryDir(LoginUserInfo.getInstance().getLoginUserUserName(activity))
                    // The toast shows the gallery directory resolved again from the activity
                    // context, so the user sees the folder the image went into.
                    toastMessage(getString(R.string.doc_save_image_to_mobile_success, imgDirDisplay))
                }
            }
        }
        dialog.show(childFragmentManager, "DOC_PREVIEW_SAVE_DIALOG")
    }

    /**
     * Builds a request for the current doc with its itemId and passes !canMove as the third
     * renameFile argument. A non-null result replaces doc, and the local RECEIVER_ACTION_REFRESH
     * broadcast lets registered receivers reload.
     */
    private fun rename(newName: String) {
        val que: DocCommonReq? = activity?.let {
            makeCommonRequest(
                it,
                doc
            )
        }
        que!!.itemId = this.doc.itemId

        lifecycleScope.launch(Dispatchers.Main) {
            val repository = RepositoryManager.getInstance().commonRepository
            val result = withContext(Dispatchers.IO) {
                repository.renameFile(que, newName, !this@DocPreviewFragment.doc.canMove)
            }
            result?.let { doc->
                this@DocPreviewFragment.doc = doc
                this@DocPreviewFragment.context?.let{
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }

            }
        }
    }

    /**
     * Starts from the original-image path for the media id. If something already exists there, it
     * switches to the path for doc.id and creates that path as directories before returning it.
     */
    private fun getPathSaved(imgMediaId: String): String {
        var path = ImageShowHelper.getOriginalPath(
            activity,
            imgMediaId
        )
        if (FileUtil.isExist(path)) {
            path = ImageShowHelper.getOriginalPath(
                activity,
                doc.id
            )
            File(path).mkdirs()
        }
        return path
    }

    /**
     * Returns an unbuilt builder keyed by volume, owner and doc.id, so callers such as initVm can
     * add ops before build; the two-argument makeCommonRequest(activity, doc) instead returns a
     * finished request.
     */
    fun makeCommonRequest(): DocCommonReq.Builder {
        return DocCommonReq.Builder(getActivity())
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .itemId(doc.id)
    }

    /**
     * Does nothing unless watermark equals "show". The overlay text comes from the logged-in
     * user's name and username, and the remaining constructor values are passed through unchanged.
     * Repeated calls re-apply the mark to the same view.
     */
    fun showWatermark() {
        if (volumeInfo.watermark == "show") {
            watermarkView.visibility = View.VISIBLE
            val loginUserBasic: LoginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(getContext())
            val drawWaterMark = DrawWaterMark(
                loginUserBasic.mName,
                loginUserBasic.mUsername,
                -1, -1, -1, -1, 0, ""
            )

            WaterMarkUtil.setWaterMark(
                context,
                watermarkView,
                drawWaterMark
            )
        }
    }

    /**
     * Share adds both share and share history. Forward always adds send copy and adds send link
     * only when CustomerHelper.isRfchina is false. Open-by-others needs download permission and
     * the same check to be false.
     */
    private fun makeTransferPopupList(): ArrayList<String> {
        val popupStringList = arrayListOf<String>()

        if (canShareItem(doc.acl)) {
            popupStringList.add(getString(R.string.doc_more_item_share))
            popupStringList.add(getString(R.string.doc_share_history))
        }

        if (canForwardItem(doc.acl)) {
            if (!CustomerHelper.isRfchina(getContext())) {
                popupStringList.add(getString(R.string.doc_more_item_send_link))
            }
            popupStringList.add(getString(R.string.doc_more_item_send_copy))
        }

        if (canDownload(doc.acl) && !CustomerHelper.isRfchina(getContext())) {
            popupStringList.add(getString(R.string.doc_open_by_others))
        }

        return popupStringList
    }


    /**
     * The favorite toggle always comes first, followed by per-ACL entries in a fixed order. Items
     * repeated across branches, such as send link, can be listed again by popupLongClick callers
     * only through this single pass, so each appears at most once here.
     */
    private fun makePermissionPopUpList(): ArrayList<String> {
        val popupStringList = arrayListOf<String>()

        if (doc.isFavorite()) {
            popupStringList.add(getString(R.string.doc_more_cancel_favorite))
        } else {
            popupStringList.add(getString(R.string.doc_more_item_favorite))
        }

        if (canMoveItem(doc.acl)) {
            // 位置移动
            popupStringList.add(getString(R.string.docs_move))
        }

        if (canCopyItem(doc.acl)) {
            //位置保存
            popupStringList.add(getString(R.string.doc_copy))
        }

        if (canEditItem(doc.acl)) {
            //重命名
            popupStringList.add(getString(R.string.doc_more_item_rename))
        }

        // The reupload, online-edit and edit-history entries need edit permission and a non-empty
        // ONLY_OFFICE_BASE_URL environment value; online edit also requires isSupportPreviewOnline
        // to accept the display name.
        if (canEditItem(doc.acl) && !TextUtils.isEmpty(
                DomainSettingsManager.getInstance().getEnvValue(
                    ("ONLY_OFFICE_BASE_URL")
                )
            )
        ) {
            //重新上传
            popupStringList.add(getString(R.string.doc_reset_file))
            //在线编辑
            if (isSupportPreviewOnline(doc.docDisplayName())) popupStringList.add(
                getString(R.string.doc_edit_online)
            )
            //历史编辑
            popupStringList.add(getString(R.string.doc_edit_history))
        }

        if (canShareItem(doc.acl)) {
            //分享
            popupStringList.add(getString(R.string.doc_more_item_share))
            //分享管理
            popupStringList.add(getString(R.string.doc_share_history))
        }

        if (canItemEntry(doc.acl)) {
            popupStringList.add(getString(R.string.doc_more_item_attri))
        }

        // Assist member is added once: either with manager permission, or otherwise when invite
        // permission holds or CustomerHelper.isRfchina is false.
        if (canManagerUser(doc.acl)) {
            popupStringList.add(getString(R.string.doc_more_item_assist_member))
        } else if (canInviteUser(doc.acl) || !CustomerHelper.isRfchina(getContext())) {
            //添加协作成员
            popupStringList.add(getString(R.string.doc_more_item_assist_member))
        }

        if (canTrashItem(doc.acl)) {
            popupStringList.add(getString(R.string.docs_delete))
        }

        if (canForwardItem(doc.acl)) {
            popupStringList.add(getString(R.string.doc_more_item_send_link))
            popupStringList.add(getString(R.string.doc_more_item_send_copy))
        }
        return popupStringList
    }
}
