/*
 * Shows the contents of one folder or volume, both for normal browsing and, when moveMode is
 * non-zero, in a move mode. initData reads DocIntentParams, builds the common request, and
 * registers a DocDirRepository under the parent id, or under the volume id at the root. It then
 * observes two DocDirVM streams: the child list, which is filtered in move modes, sorted and
 * reversed before display, and the current folder record, whose ACL drives the add button, member
 * entry and volume-settings entry. Two local broadcast receivers update the transfer red dot and
 * reload the list; both are unregistered in onDestroy. Results from the volume-settings and role
 * pages update the held volume and pin state.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.mikepenz.iconics.utils.setColorInt
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.Volume
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocDirRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canInviteUser
import com.prirator.utli.canManagerUser
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivity
import com.prirator.utli.startActivityForResult
import com.prirator.viewmodel.DocDirVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Request code of the volume settings page; onActivityResult checks the same value, 111.
 */
const val REQUEST_VOLUME_SETTING = 111

/**
 * 公共的文档夹UI展示
 */
class DocDirFragment(override var moveMode: Int) : DocsCenterPortalBaseFragment(null, moveMode) {

    private lateinit var ivBack: ImageView
    private lateinit var ivRedDot: ImageView
    private lateinit var ivTransfer: ImageView
    private lateinit var tvTitle: TextView
    /**
     * Comes from INTENT_VOLUME_PARAMS or is built later from fetched volume info; while it is null
     * the member entry does nothing.
     */
    private var volume: Volume? = null
    private lateinit var titleBar: View

    /**
     * When true the volume settings entry stays hidden.
     */
    private var isDirPath = false

    private lateinit var myDocsVM: DocDirVM

    private lateinit var intentParams: DocIntentParams

    private var showSettingHeader = true

    /**
     * Reloads the list on RECEIVER_ACTION_REFRESH, which the rename flows of the attribute and
     * detail pages send.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action.equals("RECEIVER_ACTION_REFRESH")) {
                repositoryRefresh()
            }
        }
    }
    /**
     * Shows the red dot when PersonalShareInfo reports a pending transfer notice.
     */
    private val redDotReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "ACTION_REFRESH_TRANSFER_DOT") {
                ivRedDot.visibility = if (PersonalShareInfo.getInstance().getDocTransferNotice(context)) View.VISIBLE else View.GONE
            }
        }

    }

    override fun getLayoutResId(): Int = R.layout.fragment_doc_dir


    override fun getTabId(): String {
        return "TAB_ID_DIR"
    }

    /**
     * The parent id, or the volume id at the volume root where parentId is empty.
     */
    override fun getTransferTag(): String {
        return if (!TextUtils.isEmpty(docCommonReq.parentId)) docCommonReq.parentId else docCommonReq.volumeId
    }


    override fun initView(view: View) {
        titleBar = view.findViewById(R.id.doc_dir_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        fab = view.findViewById(R.id.fab_doc)
        fab?.setOnClickListener { onFabClick() }
        // the add button's word shows and hides with the button
        val fabWord = view.findViewById<View>(R.id.tv_fab_doc)
        // Copying the visibility on each layout pass keeps the word in step with the button's hide
        // and show calls; a null fab hides the word.
        view.viewTreeObserver.addOnGlobalLayoutListener { fabWord.visibility = fab?.visibility ?: View.GONE }
        rvDocList = view.findViewById(R.id.rv_my_doc)
        val rightCompatView = view.findViewById<View>(R.id.right_compat_view)
        rightCompatView.visibility = View.VISIBLE
        ivTransfer = rightCompatView.findViewById(R.id.iv_compat_right_icon)
        // The transfer entry and its word are hidden in any move mode.
        if (moveMode > 0) {
            ivTransfer.visibility = View.GONE
            rightCompatView.findViewById<View>(R.id.tv_compat_right_word).visibility = View.GONE
        }
        ivTransfer.setImageResource(R.mipmap.icon_docs_transfer)

        //传输红点
        ivRedDot = rightCompatView.findViewById(R.id.view_red_dot)

        /*
         * 移动模式下不显示成员入口
         * 不能邀请、不能管理且为特定客户时也不显示
         *  */
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility = if (!isAssistantMemberVisible()) View.GONE else View.VISIBLE

        //文件夹操作 添加新建
        var drawableTop = SkinThemeResource.getIconfontDrawableBySizeDp(context!!, "w6s_skin_icf_dc_mkdir", 16)
        drawableTop?.setColorInt(SkinThemeResource.getColor(context!!, R.color.skin_secondary));
        tvOpsNewFolder?.setCompoundDrawables(drawableTop, null, null, null)

        //文件操作 添加复制
        drawableTop = SkinThemeResource.getIconfontDrawableBySizeDp(context!!, "w6s_skin_icf_dc_copy_to_dir", 16)
        drawableTop?.setColorInt(SkinThemeResource.getColor(context!!, R.color.skin_secondary));
        tvDocCopyToFolder?.setCompoundDrawables(drawableTop, null, null, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListener()
        //注册广播
        registerLocalReceiver()
    }

    /**
     * Registers only while attached to an activity.
     */
    private fun registerLocalReceiver() {
        activity?.let {
            registerReceiver(redDotReceiver, IntentFilter("ACTION_REFRESH_TRANSFER_DOT"))
            registerReceiver(receiver, IntentFilter("RECEIVER_ACTION_REFRESH"))
        }
    }

    /**
     * Hidden in any move mode; otherwise shown if the ACL allows invite or manage, or if
     * CustomerHelper.isRfchina returns false.
     */
    private fun isAssistantMemberVisible(): Boolean {
        if (moveMode != 0) {
            return false
        }
        return canInviteUser(currentDocResult.acl) || canManagerUser(currentDocResult.acl) || !CustomerHelper.isRfchina(activity)
    }

    private fun initData() {
        // Without a context or arguments nothing is set up; otherwise INTENT_PARAMS is required.
        if (context == null || arguments == null) return
        intentParams =
            arguments!!.get("INTENT_PARAMS") as DocIntentParams
        if (arguments!!.get("INTENT_DOC_DIR_SHOW_SET_HEADER") != null)
            showSettingHeader = arguments!!.get("INTENT_DOC_DIR_SHOW_SET_HEADER") as Boolean
        if (arguments!!.get("INTENT_DOC_IS_DIR_PATH") != null)
            isDirPath = arguments!!.get("INTENT_DOC_IS_DIR_PATH") as Boolean
        if (arguments!!.get("INTENT_IS_GLOBAL_SEARCH") != null)
            isGlobalSearch = arguments!!.get("INTENT_IS_GLOBAL_SEARCH") as Boolean
        if (arguments!!.get("INTENT_HIDE_TITLE_BAR") != null)
            if (arguments!!.get("INTENT_HIDE_TITLE_BAR") as Boolean) titleBar.visibility = View.GONE

        // Builds docCommonReq, which the repository, the transfer tag and the member entry all
        // read, so it must come before the repository is created.
        makeDocCommonRequest(
            intentParams.volumeId,
            intentParams.volumeType,
            intentParams.ownerCode,
            intentParams.parentId,
            intentParams.collectionType,
            moveMode
        )
        setSelectedSendData()

        // When the volume params are missing, volume is filled in from the fetched volume info;
        // until that finishes it stays null.
        if (arguments!!.get("INTENT_VOLUME_PARAMS") != null) {
            volume = arguments!!.get("INTENT_VOLUME_PARAMS") as Volume
        } else {//极个别情况会回缺少参数
            lifecycleScope.launch(Dispatchers.Main) {
                val info = withContext(Dispatchers.IO) {
                    val repository =
                        RepositoryManager.getInstance()
                            .getRepository("CommonRepositoryTag") as CommonRepository
                    repository.getCurrentVolumeInfo(docCommonReq)
                }
                volume = Volume().apply {
                    volumeId = info.volumeId
                    volumeType = info.volumeType
                    ownerCode = info.ownerCode
                    shareable = info.shareable
                    readonly = info.shareable
                    name = info.name
                    maxSize = info.maxSize
                    totalSize = info.totalSize
                    watermark = info.watermark
                }
            }
        }
        if (showSettingHeader) {
            if (moveMode == 0) {
            }
        }

        tvTitle.text = intentParams.displayName

        myDocsVM = ViewModelProvider(this).get(DocDirVM::class.java)
        repository = DocDirRepository(docCommonReq)
        // The same tag getTransferTag returns: the parent id, or the volume id at the root.
        var repTag = intentParams.parentId
        if (TextUtils.isEmpty(repTag)) repTag = intentParams.volumeId
        RepositoryManager.getInstance().setRepository(repTag, repository)
        myDocsVM.setRepository(repository as DocDirRepository)
        myDocsVM.getDocDirList(adapter).observe(viewLifecycleOwner, Observer { r ->
            if (isSelectMode || moveMode != 0) {
                fab?.hide()
            } else {
                showFabView()
            }
            if (moveMode in 1..3) {
                // In move modes 1 to 3 the first entry with showWithoutAddFile false is dropped.
                r.data?.firstOrNull { !it.showWithoutAddFile }?.let { r.data!!.remove(it) }
            }
            if (moveMode == 3) {
                // Mode 3 also drops the entry whose item id matches docOpsParams.
                r.data?.firstOrNull { it.itemId == docOpsParams?.itemId }?.let { r.data!!.remove(it) }
            }
            showNoDocs(false)
            if (ListUtil.isEmpty(r.data)) {
                showNoDocs(true)
                return@Observer
            }

            // Files sort before directories (false before true), then by modifyTime ascending or
            // by pinYin descending. Reversing then lists directories first. For example, dir A
            // with files x (t=1) and y (t=2) sorts to x, y, A and displays A, y, x.
            if (isSortByTime) {
                r.data?.sortWith(compareBy({ it.docType == "directory" }, { it.modifyTime }))
            } else {
                r.data?.sortWith(compareBy<Doc> { it.docType == "directory" }.thenByDescending { it.pinYin })
            }
            docList = r.data!!.reversed()
            adapter?.selectMode = isSelectMode
            adapter?.setNewData(docList)
            // Marks loading finished, since the whole list is supplied at once.
            adapter?.loadMoreEnd(true)

        })

        //加载当前文件夹的信息
        myDocsVM.getCurrentDocResult().observe(viewLifecycleOwner, Observer { result ->
            currentDocResult = result
            showFabView()
            requireView().findViewById<TextView>(R.id.iv_assistant_member_num).visibility =
                if (!canInviteUser(currentDocResult.acl) && !canManagerUser(currentDocResult.acl) && CustomerHelper.isRfchina(activity)) View.GONE else View.VISIBLE

            showMoveModeFunction(currentDocResult.acl)
            // Shown only with settings rights and when the page is not opened as a path view. The
            // entry passes the volume and ACL, and its result comes back under request 111.
            if (canVolumeSettings(currentDocResult.acl) && !isDirPath) {
                requireView().findViewById<View>(R.id.tv_switcher_title).visibility = View.VISIBLE
                if (canVolumeSettings(currentDocResult.acl)) {
                    requireView().findViewById<View>(R.id.tv_switcher_title).setOnClickListener {
                        val intent = Intent()
                        intent.putExtra("INTENT_VOLUME_PARAMS", volume)
                        intent.putExtra("INTENT_VOLUME_ACL", currentDocResult.acl)
                        startActivityForResult(
                            this@DocDirFragment,
                            "com.velbevan.workplus.module.docs_center".plus(
                                ".activity.DocVolumeSettingActivity"
                            ), intent, 111)
                    }
                }

            } else {
                requireView().findViewById<View>(R.id.tv_switcher_title).visibility = View.GONE
            }
        })
    }


    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        // Does nothing until volume is known. Builds a CheckRole for the current folder:
        // CheckVolumeRole at the root (empty parentId), CheckDocRole otherwise. The pin and name
        // come from intentParams, and the result returns under 10060.
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num).setOnClickListener {
            if (volume == null) {
                return@setOnClickListener
            } else {

                val intent = Intent()
                val mCheckRole =
                    CheckRole()
                mCheckRole.isRoot = true
                mCheckRole.itemId = docCommonReq.parentId
                mCheckRole.volumeId = docCommonReq.volumeId
                mCheckRole.volumeType = docCommonReq.volumeType
                mCheckRole.ownerCode = docCommonReq.ownerCode
                mCheckRole.parentId = docCommonReq.parentId
                mCheckRole.checkRoleType =
                    if (TextUtils.isEmpty(docCommonReq.parentId)) "CheckVolumeRole" else "CheckDocRole"
                mCheckRole.acl = currentDocResult.acl
                mCheckRole.role = currentDocResult.role
                mCheckRole.pin = intentParams.pin
                mCheckRole.displayName = intentParams.displayName
                intent.putExtra("INTENT_CHECK_ROLE_PARAMS", mCheckRole)
                intent.putExtra("INTENT_SHOW_EXPAND", true)
                intent.putExtra("INTENT_DOC_CAN_ADD_FAVORITE", canAddFavorite)
                startActivityForResult(
                    this,
                    "com.velbevan.workplus.module.docs_center".plus(
                        ".activity.DocRoleViewsActivity"
                    ), intent, 10060)
            }
        }
        ivTransfer.setOnClickListener {
            val intent= Intent()
            startActivity(context, "com.velbevan.workplus.module.docs_center".plus(".activity.DocTransferActivity"), intent)
        }
    }

    /**
     * Receivers are unregistered first; the repository is then removed from RepositoryManager by
     * parentId.
     */
    override fun onDestroy() {
        unRegisterReceiver(redDotReceiver)
        unRegisterReceiver(receiver)
        super.onDestroy()
        RepositoryManager.getInstance().removeRepository(docCommonReq.parentId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //卷设置页返回
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                activity?.finish()
            }
            volume = data?.getParcelableExtra("INTENT_VOLUME_INFO")
        }

        //权限页返回，同步 pin 状态
        if (requestCode == 10060 && data != null) {
            val cr = data.getParcelableExtra<Parcelable>("INTENT_CHECK_ROLE_PARAMS")
            if (cr != null) {
                // A root CheckRole updates intentParams.pin; any other updates the docList entry
                // with the same itemId, and does nothing if no entry matches.
                if ((cr as CheckRole).isRoot) {
                    intentParams.pin = cr.pin
                } else {
                    val doc = docList.firstOrNull { it.itemId == cr.itemId }
                    doc?.pin = cr.pin
                }
            }
        }

    }

    /**
     * Reloads only when repository is a DocListRepository, running reloadData on the IO
     * dispatcher.
     */
    private fun repositoryRefresh() {
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    override fun onOrganizationSwitched(orgCode: String) {
    }
}
