/*
 * Hosts a document list tab and holds the behaviour its subclasses share. It reads launch
 * arguments, binds the common bottom-bar views, builds the list adapter and wires the floating
 * button, sort, filter, search and select controls. Data work goes to a repository that subclasses
 * assign, with calls to reload, load more, create folders or upload. Several steps read the same
 * mutable state: docCommonReq, which must be built through makeDocCommonRequest first, plus
 * moveMode, isSelectMode and the acl in currentDocResult. Send selections are stored in the
 * SendDocsManager singleton under a "volumeId&volumeType&ownerCode&parentId" key and mirrored in
 * adapter.selectedItems. Child screens report back through onActivityResult request codes, which
 * trigger reloads, uploads or a chained finish.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.item.BaseContactItemLoadMoreView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.SendDocsManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.repository.BaseRepository
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.repository.VolumeCompatRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.inter.IDocsFunctionListener
import com.prirator.utli.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Android docs 壳
 */
abstract class DocsCenterPortalBaseFragment constructor(
    protected var fab: FloatingActionButton? = null,
    open var moveMode: Int = 0
) :
    DocsCenterBaseFragment(), IDocsFunctionListener, IDocItemFunctionListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The item click listener in initListener reads this list by adapter position, so it needs the
     * same order and size as the rows the adapter shows; it starts empty.
     */
    internal var docList: List<Doc> = ArrayList()
    /**
     * Created in onViewCreated and null before that, so every use goes through a safe call; its
     * selectedItems holds the ids of the docs currently chosen.
     */
    internal var adapter: CommonDocsAdapter? = null

    // 数据仓库
    internal lateinit var repository: BaseRepository

    // 标签页ID
    abstract fun getTabId(): String

    // 传输标签
    abstract fun getTransferTag(): String

    // 根据可用操作显示或隐藏fab
    internal fun showFabView() {

        // getFabDatas reads resources, context!! and the lateinit docCommonReq, any of which can
        // throw if the fragment is detached or the request is not built yet; the catch keeps a fab
        // toggle from crashing the tab.
        try {
            // The button is hidden when no creation action remains for the current location, or
            // while multi-select is on, so it never covers the selection bar.
            if (getFabDatas().isNullOrEmpty() || isSelectMode) {
                fab?.hide()
            } else {
                fab?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 是否按时间排序
    internal var isSortByTime: Boolean = true

    // 请求数据
    internal lateinit var docCommonReq: DocCommonReq
    /**
     * Called from onViewCreated after initCommonView and before the adapter is attached, so a
     * subclass can use the common views and must assign rvDocList here for the adapter to be
     * attached.
     */
    abstract fun initView(view: View)

    // 多选模样
    internal var isSelectMode = false

    // 当前筛选项
    private var filterIndex = 0

    internal var page = 0

    // 文件动作选择
    internal var selectedFileData: ArrayList<FileData> = arrayListOf()

    // 当前ItemAcl
    internal var currentDocResult: DocsResult.Result = DocsResult.Result()

    /**
     * Fetched once per fragment; uploadFilesToDocCenter uses its transfer DAO to turn each picked
     * FileData into a DocTransfer.
     */
    internal val daoManager: DocDaoManager = DocDaoManager.getInstance()
    internal val executors: DocExecutors = DocExecutors.getInstance()

    // 底部发送
    internal var tvSend: TextView? = null

    // 底部已选文件大小
    internal var tvSelectedSize: TextView? = null
    internal var tvSort: TextView? = null
    /**
     * Its click listener in initFunctionListener opens the search screen with request code 10058.
     */
    internal var ivSearch : ImageView? = null

    /**
     * Found inside viewDeleteItem rather than the root view, so it stays null when the delete
     * entry is missing from the layout.
     */
    internal var tvDeleteItem: TextView? = null

    // 底部助手成员
    internal var ivAssistantMemberNum: TextView? = null


    /**
     * Container of the bottom action bar; the delete, move, copy, save, new-folder, send and size
     * views are all looked up inside it, so if it is missing they all remain null.
     */
    internal var viewMoreFunction: View? = null

    // 删除
    internal var viewDeleteItem: View? = null

    // 移动
    internal var viewMoveItem: View? = null

    // 拷贝
    internal var viewCopyItem: View? = null

    // 保存
    internal var viewSaveItem: View? = null

    // 新建文件夹
    internal var viewNewFolder: View? = null
    /**
     * Label found inside viewNewFolder, so it exists only when that entry does.
     */
    internal var tvOpsNewFolder: TextView? = null

    // 保存拷贝项
    internal var tvDocCopyToFolder: TextView? = null

    // 发送独立区域
    internal var viewSendLayout: View? = null

    /**
     * Sort and filter row; showMoveModeFunction hides it in every non-zero move mode.
     */
    internal var viewFunctionLayout: View? = null

    /**
     * Hidden together with the sort row in any move mode.
     */
    internal var viewSwitchLayout: View? = null

    // 待保存的聊天消息
    internal var chatPostMessage: ChatPostMessage? = null

    // 文档操作参数
    internal var docOpsParams: DocIntentParams?=null;

    // 是否全局搜索
    internal var isGlobalSearch = true

    // 最多可选数量
    internal var maxSelectCount = 9

    // 是否展示添加收藏
    internal var canAddFavorite = true;

    /**
     * Builds the request that most actions read and mutate: fab items, search, upload, folder
     * creation, filtering and loading more. Because docCommonReq is lateinit, a subclass must call
     * this before any of those paths run. itemId is not passed here, so it keeps whatever default
     * the builder gives.
     */
    fun makeDocCommonRequest(
        volumeId: String, volumeType: String, ownerCode: String, parentId: String,
        collectionType: String, moveMode: Int
    ) {
        docCommonReq = DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .moveMode(moveMode)
            .collectionType(collectionType)
            .build()
    }

    /**
     * Must be set by the subclass in initView; onViewCreated attaches the adapter right after that
     * call, so if it is still null the list never gets its adapter.
     */
    internal var rvDocList: RecyclerView? = null

    internal var tvNoDocs: TextView? = null

    /**
     * The order matters: initData sets maxSelectCount before refreshTvSendText shows it, the
     * common views are bound before initView, and the adapter is created before initListener
     * registers its item click on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initCommonView(view)
        initView(view)

        // Optional extras: a chat message to save, the operation parameters and whether to offer
        // favorites; each is cast directly, so an extra of a different type throws
        // ClassCastException.
        if (arguments != null && arguments!!.get("INTENT_DOC_SAVE_MESSAGE") != null) {
            chatPostMessage = arguments!!.get("INTENT_DOC_SAVE_MESSAGE") as ChatPostMessage
        }
        // 获取请求类型
        if(arguments!=null&&arguments!!.get("INTENT_DOC_OPS_PARAMS")!=null){
            docOpsParams = arguments!!.get("INTENT_DOC_OPS_PARAMS") as DocIntentParams
        }
        if (arguments != null && arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") != null) {
            canAddFavorite = arguments!!.get("INTENT_DOC_CAN_ADD_FAVORITE") as Boolean
        }
        // The adapter starts empty, with the fragment as its item listener, and receives moveMode
        // through DocItemParams.
        adapter = CommonDocsAdapter(
            mutableListOf(),
            this@DocsCenterPortalBaseFragment, DocItemParams.Builder().moveMode(moveMode).build()
        )
        rvDocList?.adapter = adapter
        // Paging is enabled on every tab except TAB_ID_RECENT; reaching the end of the list then
        // calls onLoadMoreRequested.
        if (getTabId() != "TAB_ID_RECENT") {
            adapter?.setLoadMoreView(BaseContactItemLoadMoreView())
            adapter?.setOnLoadMoreListener(this@DocsCenterPortalBaseFragment, rvDocList)
            adapter?.loadMoreShow()
        }
        // At this point the acl is the one in currentDocResult, which is the default
        // DocsResult.Result unless initView replaced it.
        showMoveModeFunction(currentDocResult.acl)
        initListener()
        initFunctionListener()
        // The count comes from the SendDocsManager singleton, so selections made earlier, in this
        // or another screen, appear as soon as the view is shown.
        refreshTvSendText()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from another screen (for example a subfolder) may have changed the shared
        // selection, so the total size is recomputed on every resume.
        refreshTvSelectedSizeText()
    }

    /**
     * INTENT_SELECT_MAX defaults to 9 when absent, and -1 keeps the current limit. For example, 5
     * sets the limit to 5, while -1 leaves it at 9.
     */
    private fun initData() {
        if (arguments != null) {
            var newSelect = arguments?.getInt("INTENT_SELECT_MAX", 9)
            if (newSelect != -1) {
                maxSelectCount = newSelect!!;
            }
        }
    }

    /**
     * Binds the common views; most of them are searched inside viewMoreFunction and a few inside
     * their own entry views. The size label is refreshed as soon as it is found.
     */
    private fun initCommonView(view: View) {
        viewMoreFunction = view.findViewById(R.id.view_more_function)
        viewDeleteItem = viewMoreFunction?.findViewById(R.id.tv_delete)
        viewMoveItem = viewMoreFunction?.findViewById(R.id.tv_move)
        viewCopyItem = viewMoreFunction?.findViewById(R.id.tv_copy)
        viewSaveItem = viewMoreFunction?.findViewById(R.id.tv_save)
        viewNewFolder = viewMoreFunction?.findViewById(R.id.tv_new_folder)
        viewSendLayout = viewMoreFunction?.findViewById(R.id.select_doc_send_layout)
        tvSelectedSize = viewMoreFunction?.findViewById(R.id.doc_selected_size)
        tvSort = viewMoreFunction?.findViewById(R.id.doc_selected_size)
        ivAssistantMemberNum = viewMoreFunction?.findViewById(R.id.iv_assistant_member_num)
        refreshTvSelectedSizeText()
        tvSend = viewMoreFunction?.findViewById(R.id.btn_send_docs)
        tvDeleteItem = viewDeleteItem?.findViewById(R.id.tv_delete_label)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        viewFunctionLayout = view.findViewById(R.id.view_doc_sort)
        viewSwitchLayout = view.findViewById(R.id.view_switch_layout)
        ivSearch =  view.findViewById(R.id.iv_search)
        tvOpsNewFolder = viewNewFolder?.findViewById(R.id.tv_ops_new_folder)
        tvDocCopyToFolder = viewSaveItem?.findViewById(R.id.tv_doc_copy_to_folder)
    }


    // 移动模式
    internal fun showMoveModeFunction(acl: Int) {
        // moveMode 0 is normal browsing and leaves the layout alone. The values checked below are
        // 1 for save, 2 for copy, 3 for move and 4 for send.
        if (moveMode == 0) {
            return
        }
        // The delete entry, sort row and switch row are hidden in every move mode, so only actions
        // for the target folder remain.
        viewMoreFunction?.visibility = View.VISIBLE
        viewDeleteItem?.visibility = View.GONE
        viewFunctionLayout?.visibility = View.GONE
        viewSwitchLayout?.visibility = View.GONE
        // Save, copy and move each need upload rights on acl plus their own mode. For example,
        // moveMode 2 with canUpload true shows only copy of the three, and new folder still
        // depends on canCreateDir.
        viewNewFolder?.visibility = if (canCreateDir(acl)) View.VISIBLE else View.GONE
        viewSaveItem?.visibility =
            if (canUpload(acl) && moveMode == 1) View.VISIBLE else View.GONE

        viewCopyItem?.visibility =
            if (canUpload(acl) && moveMode == 2) View.VISIBLE else View.GONE
        viewMoveItem?.visibility =
            if (canUpload(acl) && moveMode == 3) View.VISIBLE else View.GONE

        // Send mode swaps the operation row for the send area; requireView throws if the view does
        // not exist, which holds when this runs from onViewCreated.
        if (moveMode == 4) {
            viewSendLayout?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.doc_ops_layout)?.visibility = View.GONE

        }
    }

    /**
     * The fab comes from the constructor, and each time this tab becomes visible its click
     * listener is replaced, so clicks reach this fragment's onFabClick and the button is shown or
     * hidden for this tab's state.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!isSelectMode) {
                showFabView()
            } else {
                fab?.hide()
            }

            fab?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onFabClick()
                }
            })
        }
    }

    /**
     * Starts from every entry in docs_fab_1 and removes those not allowed. Removal matches
     * localized strings, so the array entries must equal docs_new_folder, docs_new_share_space and
     * docs_upload_file exactly. On the two combined tabs this also overwrites currentDocResult
     * with MyDocsRepository's current value. Example: on TAB_ID_SHARE_SPACE_AND_RELATIVE with an
     * empty parentId and customer volumes enabled, new folder and upload are removed and only new
     * share space stays.
     */
    internal fun getFabDatas(): ArrayList<String> {
        val datas = arrayListOf<String>()
        val newFolder = resources.getStringArray(R.array.docs_fab_1)
        datas.addAll(newFolder)

        if (getTabId() == "TAB_ID_RECENT_AND_FAVORITE"
            || getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE"
        ) {
            val repository = RepositoryManager.getInstance()
                .getRepository("MyDocsRepositoryTag")

            // Only a non-null current value replaces this fragment's currentDocResult; otherwise
            // the acl set earlier is kept.
            if (repository != null && (repository as MyDocsRepository).currentDocResult.value != null) {
                currentDocResult =
                    repository.currentDocResult.value!!
            }
        }

        // 新建文件夹
        if (!canCreateDir(currentDocResult.acl)
            || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()
        ) {
            datas.remove(getString(R.string.docs_new_folder))
        }

        // 新建共享空间
        if (PersonalShareInfo.getInstance()
                .getDocCustomerVolumeEnable(context!!, docCommonReq.ownerCode)
        ) {
            if (!TextUtils.isEmpty(docCommonReq.parentId)
                || "TAB_ID_SHARE_SPACE_AND_RELATIVE" != getTabId()
            ) {
                datas.remove(getString(R.string.docs_new_share_space))
            }
        } else {
            datas.remove(getString(R.string.docs_new_share_space))
        }

        // 上传文件
        if (!canUpload(currentDocResult.acl)
            || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()
        ) {
            datas.remove(getString(R.string.docs_upload_file))
        }

        return datas
    }

    /**
     * An empty action list shows the no-permission toast instead of an empty dialog. The chosen
     * item is matched by its localized text. Upload opens the file picker with request code 10054,
     * whose result onActivityResult handles. The dialog is dismissed after any choice.
     */
    open override fun onFabClick() {
        val popupDialog = WorkplusBottomPopDialog()
        if (getFabDatas().isNullOrEmpty()) {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }
        popupDialog.refreshData(getFabDatas().toTypedArray())
        popupDialog.setItemOnListener(object :
            WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            override fun onDialogOnClick(item: String?) {
                if (item == getString(R.string.docs_new_folder)) {
                    showNewFolderDialog()
                } else if (item == getString(R.string.docs_new_share_space)) {
                    showNewShareSpaceDialog()
                } else if (item == getString(R.string.docs_upload_file)) {
                    val intent = Intent()
                    startActivityForResult(
                        this@DocsCenterPortalBaseFragment,
                        "com.selnotro.atwork.modules.file.activity.FileSelectActivity",
                        intent,
                        10054
                    )
                }
                popupDialog.dismiss()
            }
        })
        popupDialog.show(
            this@DocsCenterPortalBaseFragment.parentFragmentManager,
            DocsCenterPortalBaseFragment::class.simpleName
        )
    }

    /**
     * Results are told apart by request code: 10054 uploads newly picked files, 10052 reloads when
     * asked, 10051 and 10058 return from the subfolder and search screens, and 10061 uploads
     * picked files in ResetDoc mode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择上传的文件
        if (requestCode == 10054 && resultCode == Activity.RESULT_OK) {
            // 上传模式
            selectedFileData =
                data!!.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            // On a mobile connection the user confirms first, and the dialog carries the same mode
            // string; on other connections the upload starts at once.
            if (NetworkStatusUtil.isMobileNetWorkConnectedOrConnecting(context)) {
                showWarningDialog("UploadDoc")
            } else {
                uploadFilesToDocCenter(getTransferTag(), "UploadDoc")
            }
            // Returns so that an upload result does not also go through the reload checks below.
            return
        } else if (requestCode == 10052 && resultCode == Activity.RESULT_OK && data != null) {
            // Reloads only when the child screen set INTENT_RESULT_RELOAD_LOCAL_DATA; reloading
            // runs on the IO dispatcher within the fragment's lifecycle scope.
            if (data.getBooleanExtra("INTENT_RESULT_RELOAD_LOCAL_DATA", false)) {
                if (repository is DocListRepository) {
                    lifecycleScope.launch(Dispatchers.IO) {
                        (repository as DocListRepository).reloadData(docCommonReq)
                    }
                }
            }
        }

        // 子目录或搜索页返回
        if (requestCode == 10051
            || requestCode == 10058
        ) {
            // The list is reloaded whatever the result code, since the child may have changed
            // files here.
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
            // The send button sets this flag when it finishes its activity. Forwarding the same
            // intent and finishing here repeats that one level up, so a chain of opened
            // directories closes together when each level uses this fragment.
            if (data != null && resultCode == Activity.RESULT_OK && data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }

        // 替换文件
        if (requestCode == 10061 && resultCode == Activity.RESULT_OK) {
            // 上传模式
            selectedFileData =
                data!!.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            if (NetworkStatusUtil.isMobileNetWorkConnectedOrConnecting(context)) {
                showWarningDialog("ResetDoc")
            } else {
                uploadFilesToDocCenter(getTransferTag(), "ResetDoc")
            }
        }
    }


    /**
     * Does nothing unless a subclass overrides it.
     */
    open fun addWatermark(activity: Activity) {
    }


    /**
     * 选择模式点击
     */
    override fun onSelectModeClick() {
        // Runs after the select button has already flipped isSelectMode. The list repository
        // refreshes from its cache, and on leaving select mode the chosen ids are cleared.
        if (repository is DocListRepository) {
            (repository as DocListRepository).refreshCacheData()
        }
        if (!isSelectMode) {
            adapter?.selectedItems?.clear()
        }
    }

    /**
     * 过滤模式点击
     * 只获取对应类型的文件数据
     */
    override fun onFilterModeClick(fileType: String) {
        // The filter is stored on the shared request, so later reloads and load-more calls keep
        // it; the "all" choice passes an empty string.
        docCommonReq.fileType = fileType
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.Main) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    /**
     * 排序模式点击
     */
    override fun onSortModeChange() {
        isSortByTime = !isSortByTime
        if (repository is DocListRepository) {
            (repository as DocListRepository).refreshCacheData()
        }
    }

    // 新建目录
    override fun onNewFolder(request: DocCommonReq) {
        // Ordinary tabs create the folder through the list repository's newFileRemote. The
        // combined recent/favorite and share-space tabs create it in My Docs instead and show a
        // tip, which appears right after the launch rather than when creation ends.
        if (getTabId() != "TAB_ID_RECENT_AND_FAVORITE"
            && getTabId() != "TAB_ID_SHARE_SPACE_AND_RELATIVE"
        ) {
            if (repository is DocListRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).newFileRemote(null, request)
                }
            }
        } else {
            val repository = RepositoryManager.getInstance()
                .getRepository("MyDocsRepositoryTag")
            if (repository != null && repository is MyDocsRepository) {
                lifecycleScope.launch(Dispatchers.IO) {
                    repository.createFolderInMyDocs(request)
                }
            }
            toastMessage(getString(R.string.doc_new_folder_tip))
        }
    }

    // 新建共享空间
    private fun onNewShareSpace(request: DocCommonReq) {
        // The request arrives with params already set to the name JSON by newShareSpace; creation
        // runs on the IO dispatcher.
        val repository = RepositoryManager.getInstance()
            .getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository

        lifecycleScope.launch(Dispatchers.IO) {
            repository.onNewShareSpace(request)
        }
    }

    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        // Calls the single-argument overload inside a main-thread coroutine tied to the fragment's
        // lifecycle, so the work is cancelled if the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            onDocItemMoreClick(docShower)
        }
    }

    /**
     * Builds the "more" menu labels from acl checks, and the order of the adds is the order of the
     * menu. Preview, download, send copy and favorite are considered only for files. For example,
     * a directory whose acl passes only canMoveItem and canTrashItem, in a context where
     * CustomerHelper.isRfchina is true, yields move then delete.
     */
    internal fun makePermissionPopUpList(
        isDir: Boolean, doc: Doc,
        currentAcl: Int, isFavorite: Boolean
    ): ArrayList<String> {
        val datas = arrayListOf<String>()
        if (!isDir) {

            // 查看
            if (canViewItem(currentAcl)) {
                // Preview needs view rights plus either a name the online previewer supports or
                // the image file type.
                if (isSupportPreviewOnline(doc.docDisplayName) || doc.fileType == FileData.FileType.File_Image.string) {
                    datas.add(getString(R.string.doc_more_item_preview))
                }
            }

            // 下载
            if (canDownload(currentAcl)) {
                datas.add(getString(R.string.doc_more_item_download))
            }

            // 转发
            if (canForwardItem(currentAcl) && !isDir) {
                datas.add(getString(R.string.doc_more_item_send_copy))

            }
            // 收藏
            if (canAddFavorite) {
                // The favorite entry toggles its text: cancel when the doc is already a favorite,
                // add otherwise.
                if (isFavorite) {
                    datas.add(getString(R.string.doc_more_cancel_favorite))
                } else {
                    datas.add(getString(R.string.doc_more_item_favorite))
                }
            }
        }
        // 移动
        if (canMoveItem(currentAcl)) {
            datas.add(getString(R.string.docs_move))
        }
        // 拷贝
        if (canCopyItem(currentAcl)) {
            datas.add(getString(R.string.doc_copy))
        }
        // 重命名
        if (canEditItem(currentAcl)) {
            datas.add(getString(R.string.doc_more_item_rename))
        }

        // 转发
        if (canForwardItem(currentAcl)) {
            // Send-link is left out when CustomerHelper.isRfchina is true for this context.
            if (!CustomerHelper.isRfchina(context)) {
                datas.add(getString(R.string.doc_more_item_send_link))
            }
            if (!isDir) {
                datas.add(getString(R.string.doc_more_item_send_copy))
            }
        }

        // 编辑
        if (canEditItem(currentAcl) && !TextUtils.isEmpty(
                DomainSettingsManager.getInstance().getEnvValue("ONLY_OFFICE_BASE_URL")
            )
            && !isDir
        ) {
            // These entries need edit rights, a non-empty ONLY_OFFICE_BASE_URL environment value
            // and a file rather than a directory. Online edit additionally needs a name the
            // previewer supports.
            datas.add(getString(R.string.doc_reset_file))
            if (isSupportPreviewOnline(doc.docDisplayName())) {
                datas.add(getString(R.string.doc_edit_online))
            }
            datas.add(getString(R.string.doc_edit_history))
        }

        // 分享
        if (canShareItem(currentAcl)) {
            datas.add(getString(R.string.doc_more_item_share))
            datas.add(getString(R.string.doc_share_history))
        }

        // 属性
        if (canItemEntry(currentAcl)) {
            datas.add(getString(R.string.doc_more_item_attri))
        }
        if (canManagerUser(currentAcl)
            || canInviteUser(currentAcl)
            || !CustomerHelper.isRfchina(context)
        ) {
            // Added when the acl allows managing or inviting users, and for any acl when isRfchina
            // is false.
            datas.add(getString(R.string.doc_more_item_assist_member))
        }

        // 删除
        if (canTrashItem(currentAcl)) {
            datas.add(getString(R.string.docs_delete))
        }

        return datas
    }

    // UI无文件处理
    internal fun showNoDocs(isVisible: Boolean) {
        // The empty text and the list are shown as opposites; see the last line of this method.
        tvNoDocs?.visibility = if (isVisible) View.VISIBLE else View.GONE
        // 选择文件夹
        if (moveMode > 0) {
            // In any move mode the text and icon switch to the generic "no file" state.
            tvNoDocs?.text = getString(R.string.doc_no_file)
            tvNoDocs?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                resources.getDrawable(R.mipmap.icon_common_nothing),
                null,
                null
            )
        }

        // 保存/拷贝/移动
        if (1 <= moveMode && 3 >= moveMode) {
            // In save, copy or move mode an empty folder without upload rights shows the
            // no-permission text and icon, overriding the line above. Example: moveMode 2, an acl
            // failing canUpload and isVisible true.
            if (!canUpload(currentDocResult.acl) && isVisible) {
                tvNoDocs?.text = getString(R.string.doc_no_auth_upload)
                tvNoDocs?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    resources.getDrawable(R.mipmap.icon_doc_no_upload_auth),
                    null,
                    null
                )
            }
        }

        // 列表显示
        rvDocList?.visibility = if (isVisible) View.GONE else View.VISIBLE

    }

    // 获取最新权限
    internal suspend fun getCurrentDocAcl(item: DocShower): DocRoleResp.Result {

        // Builds a one-off request for the item's own volume, owner and id, separate from
        // docCommonReq. Because this is a suspend function, callers must be inside a coroutine.
        val request = DocCommonReq.Builder(activity)
            .volumeId(item.volumeId())
            .volumeType(item.volumeType())
            .ownerCode(item.ownerCode())
            .itemId(item.itemId)
            .build()

        val repository = RepositoryManager.getInstance()
            .getRepository("CommonRepositoryTag")

        return (repository as CommonRepository).getCurrentItemAcl(request)
    }

    // 展示二级目录
    internal fun showDocDir(doc: Doc) {
        // Passes doc.id in the parent-id position, the same order the search intent uses, with an
        // empty item id. moveMode, the save message and the ops params go along so the subfolder
        // continues the same mode. Request code 10051 makes this list reload on return.
        val intent = Intent()
        val docParams = DocIntentParams(
            docCommonReq.volumeId, "", docCommonReq.volumeType,
            docCommonReq.ownerCode, doc.id,
            doc.docDisplayName, pin = doc.pin
        )
        intent.putExtra("INTENT_PARAMS", docParams)
        intent.putExtra("INTENT_MOVE_MODE", moveMode)
        if (chatPostMessage != null) {
            intent.putExtra("INTENT_DOC_SAVE_MESSAGE", chatPostMessage)
        }
        if(docOpsParams!=null){
            intent.putExtra("INTENT_DOC_OPS_PARAMS", docOpsParams)
        }
        intent.putExtra("INTENT_DOC_IS_DIR_PATH", true);
        intent.putExtra("INTENT_IS_GLOBAL_SEARCH", false);
        startActivityForResult(
            this,
            "com.velbevan.workplus.module.docs_center.activity.DocDirActivity",
            intent,
            10051
        )
    }

    internal fun registerReceiver(
        receiver: BroadcastReceiver,
        intent: IntentFilter
    ) {
        // Registers with the local broadcast manager only while attached; when context is null
        // nothing is registered, and callers must unregister the same receiver later.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                receiver,
                intent
            )
        }
    }

    internal fun unRegisterReceiver(receiver: BroadcastReceiver) {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(
                receiver
            )
        }
    }

    override fun onLoadMoreRequested() {

        // Passes the current request, so the filter applies, and the adapter, so the repository
        // can append the next page; this runs on the IO dispatcher.
        if (repository is DocListRepository) {
            lifecycleScope.launch(Dispatchers.IO) {
                (repository as DocListRepository).loadMoreDocList(
                    adapter,
                    docCommonReq
                )
            }
        }
    }

    // 新建文件夹对话框
    private fun showNewFolderDialog() {
        // Empty input is ignored and the dialog stays; other input goes to newFolder for name
        // checks. The bright button gets its own listener that holds both the dialog and this
        // fragment.
        val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        atworkAlertDialog.setTitleText(R.string.docs_new_folder)
        atworkAlertDialog.setInputHint(R.string.docs_please_input_folder_name)
        atworkAlertDialog.setCancelable(true)
        atworkAlertDialog.setOnEditInputListener(object :
            AtworkAlertDialog.OnEditInputListener {
            override fun onTextValue(value: String?) {
                if (TextUtils.isEmpty(value)) {
                    return
                }
                newFolder(value!!)
            }
        })
        atworkAlertDialog.setClickBrightColorListener(
            NewFolderDialogBtnListener(atworkAlertDialog, this)
        )
        atworkAlertDialog.showInput(activity)
        atworkAlertDialog.show()
    }

    // 新建共享空间对话框
    private fun showNewShareSpaceDialog() {
        // Same flow as the folder dialog, except the name goes to newShareSpace.
        val atworkAlertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        atworkAlertDialog.setTitleText(R.string.docs_new_share_space)
        atworkAlertDialog.setInputHint(R.string.docs_please_input_share_space_name)
        atworkAlertDialog.setCancelable(true)
        atworkAlertDialog.setOnEditInputListener(object :
            AtworkAlertDialog.OnEditInputListener {
            override fun onTextValue(value: String?) {
                if (TextUtils.isEmpty(value)) {
                    return
                }
                newShareSpace(value!!)
            }
        })
        atworkAlertDialog.setClickBrightColorListener(
            NewShareSpaceDialogBtnListener(atworkAlertDialog, this)
        )
        atworkAlertDialog.showInput(activity)
        atworkAlertDialog.show()
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Both listeners receive the
     * mode string, so confirming can upload with the same UploadDoc or ResetDoc mode.
     */
    private fun showWarningDialog(isResetDoc: String) {
        val atworkAlertDialog = AtworkAlertDialog(context)
        atworkAlertDialog.setTitleText(R.string.doc_upload_continue)
        atworkAlertDialog.setCancelable(false)
        atworkAlertDialog.setContent(R.string.doc_mobile_network_warning)
        atworkAlertDialog.setBrightBtnText(R.string.ok)
        atworkAlertDialog.setDeadBtnText(R.string.cancel)
        atworkAlertDialog.setClickBrightColorListener(
            WarningDialogBrightBtnListener(
                atworkAlertDialog,
                this,
                isResetDoc
            )
        )
        atworkAlertDialog.setClickDeadColorListener(
            WarningDialogDeadBtnListener(
                atworkAlertDialog,
                this,
                isResetDoc
            )
        )
        atworkAlertDialog.showBrightBtn()
        atworkAlertDialog.showDeadBtn()
        atworkAlertDialog.show()
    }

    private fun newFolder(value: String) {
        // Names that fail checkInputName stop here without a request.
        if (!checkInputName(context, value)) return
        val json = DropboxRequestJson()
        // 目录创建参数
        json.mName = value
        // The parent id is sent only when inside a folder, so at the root the new folder has no
        // mParentId.
        if (!TextUtils.isEmpty(docCommonReq.parentId)) {
            json.mParentId = docCommonReq.parentId
        }
        val user = DropboxRequestJson.OptUser()
        user.nName =
            LoginUserInfo.getInstance().getLoginUserBasic(context).mName
        json.mUser = user

        // These fields stay set on docCommonReq after the call, because the same object is reused
        // by later reloads and uploads.
        docCommonReq.isDir = 1
        docCommonReq.ops = "create"
        docCommonReq.params = Gson().toJson(json)
        onNewFolder(docCommonReq)
    }

    private fun newShareSpace(value: String) {
        // Example: the name "Team" gives params {"name":"Team"}.
        if (!checkInputName(context, value)) return
        val params = JSONObject()
        params.put("name", value)
        docCommonReq.params = params.toString()
        onNewShareSpace(docCommonReq)
    }


    // 文件上传
    internal fun uploadFilesToDocCenter(transferTag: String, isResetDoc: String) {
        // Returns at once when detached. On the combined tabs a tip is shown, but the upload still
        // goes ahead.
        context ?: return
        if (getTabId() == "TAB_ID_SHARE_SPACE_AND_RELATIVE" || getTabId() == "TAB_ID_RECENT_AND_FAVORITE") {
            toastMessage(getString(R.string.doc_upload_file_tip))
        }
        val repository = RepositoryManager.getInstance()
            .getRepository("UploadingRepository")

        // Each selected FileData becomes a DocTransfer with the current parent id, transfer tag
        // and mode string; if no uploading repository is registered, nothing is uploaded and no
        // message appears.
        if (repository != null) {
            var transferList = mutableListOf<DocTransfer>()
            for (item in selectedFileData) {
                transferList.add(
                    daoManager.docTransferDao()
                        .convertFromFileData(
                            docCommonReq,
                            item, docCommonReq.parentId, transferTag, isResetDoc, ""
                        )
                )
            }
            (repository as UploadingTransferRepository).uploadFilesToDocCenter(
                activity,
                transferList
            )
        }
    }


    private fun showSortPopup() {
        val popupDialog = WorkplusBottomPopDialog()
        val items = resources.getStringArray(R.array.docs_sort_types)
        popupDialog.refreshData(items)
        popupDialog.setItemOnListener(object :
            WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            override fun onDialogOnClick(item: String?) {
                // Dismissed first, so choosing the order already in effect still closes the dialog
                // before the early return.
                popupDialog.dismiss()
                if (item == getString(R.string.docs_sort_by_time)) {
                    // Picking time when already sorted by time, or name when already sorted by
                    // name, changes nothing.
                    if (isSortByTime) {
                        return
                    }
                    sortByTime(false)
                } else if (item == getString(R.string.docs_sort_by_name)) {
                    if (!isSortByTime) {
                        return
                    }
                    sortByTime(true)
                }
            }
        })
        popupDialog.show(parentFragmentManager, "docs_function_sort")
    }

    /**
     * Sets up the arrow icons, drawn at 10 dp from skin icon fonts, and the click handlers for
     * sort, select, filter and search.
     */
    private fun initFunctionListener() {
        requireView().findViewById<TextView>(R.id.iv_assistant_member_num)
            ?.setCompoundDrawables(
                null, null, SkinThemeResource.getIconfontDrawableBySizeDp(
                    context!!,
                    "w6s_skin_c_accent1_icf_common_right_arrow",
                    10
                ),
                null
            )


        requireView().findViewById<TextView>(R.id.tv_sort)?.setCompoundDrawables(
            null, null, SkinThemeResource.getIconfontDrawableBySizeDp(
                context!!,
                "w6s_skin_c_accent1_icf_common_down_arrow",
                10
            ),
            null
        )
        requireView().findViewById<TextView>(R.id.tv_sort)?.setOnClickListener {
            showSortPopup()
        }

        // The flag is flipped before onSelectModeClick runs, because that method reads it to
        // decide whether to clear the selection. Leaving select mode also hides the bottom bar and
        // shows the fab again.
        requireView().findViewById<W6sIconicImageView>(R.id.cb_select_mode)
            ?.setOnClickListener {
                if (!isSelectMode) {
                    isSelectMode = true
                    requireView().findViewById<W6sIconicImageView>(R.id.cb_select_mode)
                        .setColorFilter(
                            SkinThemeResource.getColor(
                                context!!,
                                R.color.skin_secondary_text
                            )
                        )
                    fab?.hide()
                } else {
                    isSelectMode = false
                    requireView().findViewById<W6sIconicImageView>(R.id.cb_select_mode)
                        .setColorFilter(
                            SkinThemeResource.getColor(
                                context!!,
                                R.color.skin_primary_text
                            )
                        )
                    showFabView()
                }
                if (!isSelectMode) {
                    viewMoreFunction?.visibility = View.GONE
                }
                onSelectModeClick()
            }


        requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
            ?.setOnClickListener {
                showFilterBottomPopup()
            }

        // Opens search with the current location and the isGlobalSearch flag; request code 10058
        // reloads this list on return.
        ivSearch?.setOnClickListener {
            val intent = Intent()
            intent.putExtra(
                "INTENT_DOC_PARAMS", DocIntentParams(
                    docCommonReq.volumeId, docCommonReq.itemId, docCommonReq.volumeType,
                    docCommonReq.ownerCode, docCommonReq.parentId
                )
            )
            intent.putExtra("INTENT_IS_GLOBAL_SEARCH",isGlobalSearch)
            startActivityForResult(this,
                "com.velbevan.workplus.module.docs_center.activity.DocSearchActivity",
                intent,
                10058
            )
        }
    }

    /**
     * Restores the selection for the folder now shown from SendDocsManager. For example, volumeId
     * "A", volumeType "B", ownerCode "C" and parentId "" give the key "A&B&C&". The adapter
     * selection changes only when the stored list is non-empty.
     */
    internal fun setSelectedSendData() {
        var selectDataPath =
            docCommonReq.volumeId + "&" + docCommonReq.volumeType + "&" + docCommonReq.ownerCode + "&" + docCommonReq.parentId
        var data = SendDocsManager.getInstance().getDocList(selectDataPath)
        if (!ListUtil.isEmpty(data)) {
            adapter?.selectedItems?.clear()
            adapter?.selectedItems?.addAll(data)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun onDocItemClick(item: Doc) {
        lifecycleScope.launch(Dispatchers.Main) {
            // The item click action runs in a main-thread coroutine so it can suspend.
            DocItemClickAction(this@DocsCenterPortalBaseFragment, item).run()
        }
    }

    override fun onDocFavoriteClick(doc: DocShower) {
    }

    /**
     * In send mode a directory opens instead of being selected. In every other case the tap
     * toggles the item in the send selection.
     */
    internal fun onSendModeClick(item: Doc) {
        // 选择模式下点击目录则进入该目录
        if (moveMode == 4 && item.docType.equals("directory", true)) {
            showDocDir(item)
            return
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                val request = DocCommonReq.Builder(activity)
                    .volumeType(item.volumeType())
                    .volumeId(item.volumeId())
                    .ownerCode(item.ownerCode())
                    .itemId(item.itemId)
                    .ops("forward")
                    .build()

                // Built from the item's own fields in the same format as setSelectedSendData's
                // key, so it matches only when those fields equal the current request's.
                val sendPath =
                    item.volumeId + "&" + item.volumeType + "&" + item.ownerCode + "&" + item.parentId
                val sendManager = SendDocsManager.getInstance()

                // 如果已经存在删除
                if (adapter?.selectedItems!!.contains(item.id)) {
                    adapter?.selectedItems?.remove(item.id)
                    sendManager.removeDoc(sendPath, item)
                    refreshTvSelectedSizeText()
                    refreshTvSendText()
                    adapter?.notifyDataSetChanged()
                    return@launch
                }

                // 1、判断发送文件上限
                if (sendManager.getSendMessages().size >= maxSelectCount) {
                    val msg = getString(R.string.doc_max_select_file_num, maxSelectCount.toString())
                    toastMessage(msg)
                    return@launch
                }


                // 2、判断是否允许发送
                val itemAcl = withContext(Dispatchers.IO) {
                    return@withContext currentItemAcl(request)
                }
                if (!canForwardItem(itemAcl.acl)) {
                    toastMessage(getString(R.string.doc_ops_no_auth))
                    return@launch
                }

                // 3、判断是否能发送成功
                val mediaId = withContext(Dispatchers.IO) {
                    return@withContext docMediaId(request)
                }

                // An empty media id is treated like missing rights, and the item is not added.
                if (TextUtils.isEmpty(mediaId)) {
                    toastMessage(getString(R.string.doc_ops_no_auth))
                    return@launch
                }

                // The manager and adapter are updated together, so the shared store and the
                // checkmarks stay in step.
                sendManager.addDoc(sendPath, item, mediaId)
                adapter?.selectedItems?.add(item.id)
                refreshTvSelectedSizeText()
                refreshTvSendText()
                adapter?.notifyDataSetChanged()
            }
        }
    }


    private fun refreshTvSelectedSizeText() {
        // Sums the sizes of all selections in the shared manager and shows them through
        // FileUtil.formatFromSize.
        val selectedSendEmptyMessages = SendDocsManager.getInstance().getSelectDocsSize()
        tvSelectedSize?.apply {
            this.text = getString(R.string.doc_already_select, FileUtil.formatFromSize(selectedSendEmptyMessages))
        }
    }

    private fun refreshTvSendText() {
        val selectedSendMessages = SendDocsManager.getInstance().getSendMessages().size
        // With nothing selected the button is disabled and greyed, showing the plain label.
        // Otherwise the label gets a count, for example 3 chosen with a limit of 9 gives "(3/9)".
        if (selectedSendMessages <= 0) {
            tvSend?.apply {
                this.isEnabled = false
                this.setTextColor(SkinThemeResource.getColor(BaseApplicationLike.baseApplication, R.color.skin_secondary_text))
                this.text = getString(R.string.doc_send)
            }
            return
        } else {
            tvSend?.apply {
                this.isEnabled = true
                this.setTextColor(SkinThemeResource.getColor(BaseApplicationLike.baseApplication, R.color.skin_secondary))
                this.text = getString(R.string.doc_send) + "(${selectedSendMessages}/$maxSelectCount)"
            }
        }
    }



    private fun initListener() {
        // The position indexes docList, not the adapter's data, so both must list the same rows.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = docList[position]
            onDocItemClick(item)
        }

        // The delete dialog receives the selected ids. Select mode is flipped and the bar hidden
        // right away, while the dialog is still open.
        viewDeleteItem?.setOnClickListener {
            context
                ?.let { context ->
                    showDeleteDocDialog(lifecycleScope, context, docCommonReq, adapter?.selectedItems)
                }
            isSelectMode = !isSelectMode
            viewMoreFunction?.visibility = View.GONE

        }

        viewMoveItem?.setOnClickListener(MoveFileClickListener(this@DocsCenterPortalBaseFragment))

        viewCopyItem?.setOnClickListener(CopyFileClickListener(this@DocsCenterPortalBaseFragment))

        viewSaveItem?.setOnClickListener(CreateNewFileClickListener(this@DocsCenterPortalBaseFragment))

        viewNewFolder?.setOnClickListener {
            showNewFolderDialog()
        }

        // Only the dismiss flag goes back in the result; the chosen docs stay in SendDocsManager
        // for the caller to read. onActivityResult passes the flag up through any parent directory
        // screens.
        tvSend?.setOnClickListener {
            // 有就发送
            activity?.apply {
                val intent = Intent()
                intent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }
    }

    private fun showFilterBottomPopup() {
        val popupDialog = WorkplusBottomPopDialog()
        val items = resources.getStringArray(R.array.docs_filter_pop_array)
        popupDialog.refreshData(items)
        // filterIndex is used as the position to highlight, so the numbers set below assume
        // docs_filter_pop_array lists the entries in that order.
        popupDialog.setItemTextColor(
            this@DocsCenterPortalBaseFragment.filterIndex,
            ContextCompat.getColor(context!!, R.color.skin_secondary)
        )
        popupDialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
            override fun onDialogOnClick(item: String?) {
                requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
                    .setColorFilter(
                        SkinThemeResource.getColor(
                            context!!,
                            R.color.skin_secondary_text
                        )
                    )
                // Any choice other than the seven types resets the index to 0, sends an empty
                // fileType and tints the icon back to the primary colour.
                var fileType = ""
                if (item == getString(R.string.docs_item_doc)) {
                    this@DocsCenterPortalBaseFragment.filterIndex = 1
                    fileType = "text"
                } else if (item == getString(R.string.docs_item_img)) {
                    this@DocsCenterPortalBaseFragment.filterIndex = 2
                    fileType = "image"
                } else if (item == getString(R.string.docs_item_video)) {
                    this@DocsCenterPortalBaseFragment.filterIndex = 3
                    fileType = "video"
                } else if (item == getString(R.string.docs_item_audio)) {
                    this@DocsCenterPortalBaseFragment.filterIndex = 4
                    fileType = "audio"
                } else if (item == getString(R.string.docs_item_app)) {
                    this@DocsCenterPortalBaseFragment.filterIndex = 5
                    fileType = "application"
                } else if (item == getString(R.string.docs_item_other)) {
                    this@DocsCenterPortalBaseFragment.filterIndex = 6
                    fileType = "other"
                } else if (item == getString(R.string.docs_item_arch)) {
                    this@DocsCenterPortalBaseFragment.filterIndex = 7
                    fileType = "archive"
                } else {
                    this@DocsCenterPortalBaseFragment.filterIndex = 0
                    requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
                        .setColorFilter(
                            SkinThemeResource.getColor(
                                context!!,
                                R.color.skin_primary_text
                            )
                        )
                }
                // Applies the choice and reloads through onFilterModeClick, then closes the popup.
                this@DocsCenterPortalBaseFragment.onFilterModeClick(fileType)
                popupDialog.dismiss()
            }
        })
        popupDialog.setOnCancelListener(object : WorkplusBottomPopDialog.BottomPopDialogOnCancelListener {
            override fun onCancel() {
                requireView().findViewById<W6sIconicImageView>(R.id.cb_filter_mode)
                    .setColorFilter(
                        SkinThemeResource.getColor(
                            context!!,
                            R.color.skin_secondary_text
                        )
                    )

            }
        })
        // Uses the class name as the tag, the same one the fab dialog uses.
        popupDialog.show(this@DocsCenterPortalBaseFragment.parentFragmentManager, DocsCenterPortalBaseFragment::class.simpleName)
    }

    private fun sortByTime(sortByTime: Boolean) {
        isSortByTime = sortByTime
        requireView().findViewById<TextView>(R.id.tv_sort)
            .text = getString(if (isSortByTime) R.string.docs_sort_by_name else R.string.docs_sort_by_time)
        onSortModeChange()
    }

}
