/*
 * Lists the current organization's volumes and lets the user open one as a directory or use a
 * per-volume menu for settings and deletion. Deletion needs a confirmation and then a password.
 * initData runs only when the logged-in user has an employee record in the current organization.
 * It registers a VolumeCompatRepository with RepositoryManager, gives it to
 * ShareSpaceAndAssociatesVM, starts a local load on the IO dispatcher and observes the view
 * model's volumeCompat data, which replaces both volumeList and the adapter contents. An
 * organization switch rebuilds the request and reloads through the same repository, and a dismiss
 * flag returned by DocDirActivity finishes the hosting activity.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.manager.employee.EmployeeManager
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Volume
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import com.prirator.repository.VolumeRolesRepository
import com.prirator.ui.common.CommonVolumeAdapter
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.inter.IVolumeItemListener
import com.prirator.utli.canDeleteVolume
import com.prirator.utli.canVolumeSettings
import com.prirator.utli.startActivityForResult
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.ShareSpaceAndAssociatesVM

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareSpaceAndAssociateFragment : DocsCenterPortalBaseFragment, IVolumeItemListener {

    companion object {
        /**
         * Matched in onActivityResult to recognize the result of the directory screen started in
         * onVolumeItemClick.
         */
        private const val REQUEST_CODE_INTO_DIR = 10051

        /**
         * Returned by getTransferTag; it differs from the "VolumeCompatRepositoryTag" key under
         * which initData registers the repository.
         */
        private const val MY_DOCS_REPOSITORY_TAG = "MyDocsRepositoryTag"

        private const val TAB_ID_SHARE_SPACE_AND_RELATIVE = "TAB_ID_SHARE_SPACE_AND_RELATIVE"
    }

    /**
     * Assigned in initView; onViewCreated reads it, so a lateinit access before initView ran would
     * throw.
     */
    private lateinit var rvExpandableView: RecyclerView

    /**
     * Built in the constructor around the initial empty volumeList; later data arrives through
     * setNewData from the volumeCompat observer.
     */
    private var volumeAdapter: CommonVolumeAdapter

    private lateinit var shareSpaceAndAssociatesVM: ShareSpaceAndAssociatesVM
    private lateinit var volumeCompatReq: DocCommonReq

    /**
     * Replaced on each volumeCompat emission; item clicks index into it by adapter position, so it
     * must hold exactly what the adapter shows.
     */
    private var volumeList = ArrayList<Volume>()

    /**
     * Used only on organization switch to look up the employee; when null, the base request is not
     * rebuilt for the new org.
     */
    val listener: IEmployeeListListener?

    override var moveMode: Int

    constructor(fab: FloatingActionButton?, listener: IEmployeeListListener?, moveMode: Int) : super(
        fab,
        moveMode
    ) {
        this.listener = listener
        this.moveMode = moveMode
        // The adapter receives this fragment as its IVolumeItemListener together with the move
        // mode.
        volumeAdapter = CommonVolumeAdapter(volumeList, this, this.moveMode)
    }

    private lateinit var volumeCompatRepository: VolumeCompatRepository
    private lateinit var volumeRolesRepository: VolumeRolesRepository

    override fun getLayoutResId(): Int {
        return R.layout.fragment_share_space_and_relative
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Attached before initData so the first observed list lands in an adapter that is already
        // bound.
        rvExpandableView.adapter = volumeAdapter

        initData()

        // Runs even when initData skipped setup, so clicks still map positions to whatever
        // volumeList holds.
        registerListener()
    }

    override fun initView(view: View) {
        rvExpandableView = view.findViewById(R.id.rv_expandable_list)
    }

    fun initData() {
        // Returns without any setup when the fragment has no context.
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context ?: return)
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)

        // Nothing is set up if the logged-in user has no employee record in the current org: the
        // repositories, view model and request stay uninitialised, and a later more-click would
        // touch an uninitialised lateinit.
        EmployeeManager.getInstance().queryEmpInSync(context!!, loginUserId, orgCode)?.run {
            // Builds the base request from the employee id, the type "employee", the org code and
            // the fragment's move mode.
            makeDocCommonRequest(this.id, "employee", orgCode, "", "", moveMode)

            // Both volumeId and ownerCode are set to the current org code; the type, parent and
            // collection fields stay empty.
            volumeCompatReq = makeThisRequest(
                PersonalShareInfo.getInstance().getCurrentOrg(context),
                "",
                PersonalShareInfo.getInstance().getCurrentOrg(context),
                "",
                ""
            )

            // 存储Repository
            volumeCompatRepository = VolumeCompatRepository(DocCommonReq.Builder(activity).build())
            // showPasswordDialog reads the repository back under this exact key, so the two
            // strings must stay equal.
            RepositoryManager.getInstance().setRepository("VolumeCompatRepositoryTag", volumeCompatRepository)
            volumeRolesRepository = VolumeRolesRepository(executors)

            shareSpaceAndAssociatesVM =
                ViewModelProvider(this@ShareSpaceAndAssociateFragment).get(ShareSpaceAndAssociatesVM::class.java)
            shareSpaceAndAssociatesVM.setVolumeCompatRepository(volumeCompatRepository)
            // The load runs on IO and returns nothing here; its results reach the list only
            // through the observed volumeCompat data.
            lifecycleScope.launch(Dispatchers.IO) {
                volumeCompatRepository.loadLocalCompat(
                    volumeCompatReq,
                    true
                )
            }

            // volumeCompat is nullable, and when it is null nothing is observed. Binding to
            // viewLifecycleOwner stops updates when the view is destroyed.
            shareSpaceAndAssociatesVM.volumeCompat?.observe(viewLifecycleOwner, { compatList ->
                volumeList = compatList
                volumeAdapter.setNewData(compatList)
            })

            showFabView()
        }
    }

    fun registerListener() {
        volumeAdapter.setOnItemClickListener { adapter, view, position ->
            onVolumeItemClick(volumeList[position])
        }
    }

    override fun onOrganizationSwitched(orgCode: String) {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        // The lookup answers through a callback, and the base request is rebuilt with move mode 0
        // rather than the moveMode field.
        listener?.OnEmployeeQuery(loginUserId, orgCode, object : IEmployeeQueryedListener {
            override fun OnEmployeeQueryed(employee: Employee?) {
                employee?.run {
                    makeDocCommonRequest(id, "employee", orgCode, "", "", 0)
                }
            }
        })
        // Unlike initData, volumeId is left empty here and only ownerCode carries the new org
        // code.
        volumeCompatReq = makeThisRequest("", "", orgCode, "", "")
        // Guards against initData having skipped setup because no employee record was found.
        if (::volumeCompatRepository.isInitialized) {
            lifecycleScope.launch(Dispatchers.IO) {
                volumeCompatRepository.loadLocalCompat(volumeCompatReq, true)
            }
        }
    }

    override fun getTransferTag(): String {
        return MY_DOCS_REPOSITORY_TAG
    }

    override fun onVolumeMoreClick(volume: Volume?) {
        // A null volume is handled like missing permission.
        if (volume == null) {
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }
        val workplusBottomPopDialog = WorkplusBottomPopDialog()

        val volumeCommonReq = DocCommonReq.Builder(activity)
            .volumeId(volume.volumeId)
            .volumeType(volume.volumeType)
            .ownerCode(volume.ownerCode)
            .build()
        // The role is read off the main thread, which stays free to show the lookup's spinner; its
        // acl decides which menu items appear.
        lifecycleScope.launch {
            val volumeRole = volumeRolesRepository.getCurrentVolumeRole(volumeCommonReq)

            // The acl decides the items; when it allows neither settings nor delete, only the
            // no-permission toast appears.
            val moreList = makePopupDialogList(volumeRole.acl)
            if (ListUtil.isEmpty(moreList)) {
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            workplusBottomPopDialog.refreshData(moreList.toTypedArray())
            // Menu items are identified by their displayed text, so these comparisons must use the
            // same strings as makePopupDialogList.
            workplusBottomPopDialog.setItemOnListener { content ->
                workplusBottomPopDialog.dismiss()

                if (content == getString(R.string.docs_setting)) {
                    Intent().apply {
                        // Starts the settings screen by class name inside the app's own package
                        // and passes the volume and its acl.
                        component = ComponentName(
                            AppUtil.getPackageName(context),
                            "com.velbevan.workplus.module.docs_center.activity.DocVolumeSettingActivity"
                        )
                        putExtra("INTENT_VOLUME_PARAMS", volume)
                        putExtra("INTENT_VOLUME_ACL", volumeRole.acl)
                        startActivity(this)
                    }
                } else if (content == getString(R.string.docs_delete)) {
                    showDeleteVolumeAlertDialog(volume)
                }
            }

            // The red tint is keyed by label and is requested even when the delete item is absent.
            workplusBottomPopDialog.setItemTextValueColor(
                getString(R.string.docs_delete),
                ContextCompat.getColor(context!!, R.color.doc_red_F12525)
            )

            workplusBottomPopDialog.show(parentFragmentManager, "delete_volume")
        }
    }

    /**
     * Settings always comes before delete; an acl that allows only deletion yields a one-item
     * list, and an acl that allows neither yields an empty one.
     */
    private fun makePopupDialogList(acl: Int) : ArrayList<String> {
        val moreList = ArrayList<String>()

        if (canVolumeSettings(acl)) {
            moreList.add(getString(R.string.docs_setting))
        }
        if (canDeleteVolume(acl)) {
            moreList.add(getString(R.string.docs_delete))
        }
        return moreList
    }

    /**
     * First confirmation step: cancelling does nothing, and the bright button moves on to the
     * password prompt.
     */
    private fun showDeleteVolumeAlertDialog(volume: Volume) {
        AtworkAlertDialog(
            activity,
            AtworkAlertDialog.Type.CLASSIC
        ).apply {
            setTitle(R.string.doc_delete_volume)
            setContent(R.string.doc_delete_volume_tip)

            setCancelable(true)
            setOnCancelListener {}

            setBrightBtnTextColor(
                ContextCompat.getColor(context, R.color.doc_red_F12525)
            )
            setClickBrightColorListener() {
                showPasswordDialog(volume)
            }
        }.show()
    }

    private fun showPasswordDialog(volume: Volume) {
        AtworkAlertDialog(
            activity,
            AtworkAlertDialog.Type.INPUT
        ).apply {
            setTitleText(R.string.doc_please_input_password)
            setInputHint(R.string.doc_please_input_password)
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)

            setCancelable(true)
            setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
                override fun onTextValue(value: String?) {
                    // Null or empty input is ignored and nothing is deleted.
                    if (TextUtils.isEmpty(value)) {
                        return
                    }
                    val deleteCommonReq = DocCommonReq.Builder(activity)
                        .volumeId(volume.volumeId)
                        .volumeType(volume.volumeType)
                        .ownerCode(volume.ownerCode)
                        .build()
                    // Reads the repository that initData registered under the same key.
                    val repository = RepositoryManager.getInstance()
                        .getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository
                    // Deletion runs on IO with the entered password; this method does not reload
                    // the list itself.
                    lifecycleScope.launch(Dispatchers.IO) {
                        repository.deleteVolume(deleteCommonReq, value!!, activity!!)
                    }
                }
            })

            // This button only hides the keyboard; the typed text arrives through the input
            // listener above.
            setClickBrightColorListener() {
                ScreenUtils.hideInput(activity)
            }
        }.show()
    }

    override fun onVolumeItemClick(volume: Volume?) {
        // A null volume is ignored.
        volume?.let {
            val intent = Intent().apply {
                // Opens the volume with an empty parentId and the volume name as the display name.
                putExtra(
                    "INTENT_PARAMS", DocIntentParams(
                        volumeId = volume.volumeId,
                        volumeType = volume.volumeType,
                        ownerCode = volume.ownerCode,
                        parentId = "",
                        displayName = it.name
                    )
                )
                putExtra("INTENT_MOVE_MODE", moveMode)

                // The optional save message and ops params are forwarded only when they are set.
                chatPostMessage?.run {
                    putExtra("INTENT_DOC_SAVE_MESSAGE", this)
                }

                docOpsParams?.run {
                    putExtra("INTENT_DOC_OPS_PARAMS", this)
                }
            }

            // The result comes back through onActivityResult under REQUEST_CODE_INTO_DIR.
            startActivityForResult(
                this,
                "com.velbevan.workplus.module.docs_center.activity.DocDirActivity",
                intent,
                REQUEST_CODE_INTO_DIR
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // All three must hold: the matching request code, an OK result and non-null data.
        if (requestCode == REQUEST_CODE_INTO_DIR && data != null && resultCode == Activity.RESULT_OK) {
            // When the directory screen asks for dismissal, its data becomes the host activity's
            // result and the host closes too.
            if (data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
    }

    override fun getTabId(): String {
        return TAB_ID_SHARE_SPACE_AND_RELATIVE
    }

    /**
     * Shared builder for the volume request; the two callers differ in whether volumeId carries
     * the org code or stays empty.
     */
    private fun makeThisRequest(
        volumeId: String,
        volumeType: String,
        ownerCode: String,
        parentId: String,
        collectionType: String
    ): DocCommonReq {
        return DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .collectionType(collectionType)
            .build()
    }
}
