/*
 * Drives the face-login settings screen: it loads the logged-in user, lists a face-login switch
 * plus, when allowed, a change-face item, and runs the enable, disable and re-enrol flows. Turning
 * the switch refetches the user, then asks for an agreement (request 48), opens password
 * validation, or starts liveness detection through FaceBioStrategyImpl. Detection reports back to
 * onDetectSuccess or onDetectFailure, and success becomes a toggle request. Changing the face
 * photo asks for camera permission, opens the camera screen with request 18 and uploads the
 * returned path in setBioFaceFilm. Both successful toggles and successful uploads end in
 * updateLoginUser, which saves the user locally, rebuilds the list and may close the screen with
 * RESULT_OK.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.FaceBizInfo
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioToggle
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioDetectListener
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.plugin.face.model.FaceBioDetectResult
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCameraActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.FaceBioValidPasswordActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.FaceBioSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.FaceBioSetting
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.face_bio_lib.FaceBioManager
import com.w6s.face_bio_lib.FaceBioProvider
import com.w6s.face_bio_lib.FaceBioStrategyImpl
import com.w6s.face_bio_lib.requester.FaceBioParams

class FaceBioSettingFragment : BackHandledFragment(), OnFaceBioDetectListener {

    private lateinit var adapter: FaceBioSettingListAdapter
    /**
     * Backing list shared with the adapter. refreshSettingListUI clears and refills it, so it
     * stays empty until the user has loaded.
     */
    internal val bioAuthList = ArrayList<FaceBioSetting>()
    internal var loginUser: User? = null
    /**
     * True only while re-enrolling through the change-face item. It skips the first-time camera
     * warning and makes a retry use camera mode 1.
     */
    internal var isUpdateBioFilm = false
    private lateinit var loadingDialog: ProgressDialogHelper
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    /**
     * Comes from the INTENT_REQUEST_FACE_BIO_CONFIG argument; when true, the first successful
     * update closes the screen with RESULT_OK.
     */
    private var requestFaceBioSet = false
    private var returnResultCode = Activity.RESULT_CANCELED
    /**
     * Target state, true for enabling and false for disabling; sent with the toggle request and
     * stored on the user afterwards.
     */
    private var requestFaceBioToggle = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_face_bio_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initData()
        registerListener()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        // The dialog is built here so showLoading works as soon as initData runs.
        loadingDialog = ProgressDialogHelper(activity)
    }

    private fun initUI() {
        tvTitle.text = getStrings(R.string.face_bio_setting)
    }

    private fun initData() {
        // The adapter gets the list before it has items; the login-user callback fills it and
        // notifies.
        adapter = FaceBioSettingListAdapter(bioAuthList)
        requireView().findViewById<RecyclerView>(R.id.rvSettingList).adapter = adapter

        if (arguments != null) {
            requestFaceBioSet = arguments!!.getBoolean("INTENT_REQUEST_FACE_BIO_CONFIG", false)
        }

        showLoading()
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                dismissLoading()
                loginUser = user
                refreshSettingListUI(user)
            }

            override fun networkFail(errorCode: Int, errorMsg: String) {
                dismissLoading()
                ErrorHandleUtil.handleError(errorCode, errorMsg)
            }
        })
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
        adapter.onclickSwitch = { view: CommonItemView, i: Int ->
            val setting = bioAuthList[i]
            when (setting) {
                FaceBioSetting.FACE_LOGIN -> {
                    showLoading()
                    // Fetches a fresh user before deciding, so the checks below use current server
                    // flags rather than the cached user.
                    UserManager.getInstance().asyncFetchLoginUserFromRemote(context, object : UserAsyncNetService.OnQueryUserListener {
                        override fun onSuccess(user: User) {
                            loginUser = user
                            dismissLoading()
                            // A checked switch leads to the close flow; an unchecked one leads to
                            // the open flow.
                            if (view.switchBtn.isChecked) commandCloseFaceBioAuth() else commandOpenFaceBioAuth()
                        }

                        override fun networkFail(errorCode: Int, errorMsg: String) {
                            dismissLoading()
                            alertError(errorCode)
                        }
                    })
                }
                else -> {
                }
            }
        }
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder?>?, view1: View?, i: Int ->
            val setting = bioAuthList[i]
            when (setting) {
                FaceBioSetting.CHANGE_FACE_NEGATIVE -> {
                    showLoading()
                    UserManager.getInstance().asyncFetchLoginUserFromRemote(context, object : UserAsyncNetService.OnQueryUserListener {
                        override fun onSuccess(user: User) {
                            loginUser = user
                            dismissLoading()

                            // Set before newFaceBioFilm so showUseCameraDialog skips the
                            // first-time warning.
                            isUpdateBioFilm = true
                            newFaceBioFilm()
                        }

                        override fun networkFail(errorCode: Int, errorMsg: String) {
                            dismissLoading()
                            alertError(errorCode)
                        }
                    })
                }
                else -> {
                }
            }
        }
    }

    /**
     * 是否需要更新底片
     */
    private fun isNeedUpdateFaceBioFile(): Boolean {
        // Falls back to true when no setting block is configured, so the change-face item can
        // appear and opening may require a stored face.
        BeeWorks.getInstance().config.beeWorksSetting?.let {
            return it.faceBioSetting.faceBioUpdateFile
        }

        return true
    }

    /**
     * 启用生物识别
     */
    internal fun commandOpenFaceBioAuth() {
        // Opening is not a re-enrolment, so a later retry in alertError picks the camera mode from
        // whether an avatar exists.
        isUpdateBioFilm = false
        loginUser?.let {
            val activity = activity ?: return

            requestFaceBioToggle = true
            // If film updates are off, or a cloud avatar is already stored, users with
            // biologicalAuthEnable go straight to liveness and others sign the agreement first
            // (request 48). If film updates are on and no avatar is stored, password validation
            // comes first.
            if (!isNeedUpdateFaceBioFile()) {
                if (it.biologicalAuthEnable) {
                    startFaceBioWorkflow()
                } else {
                    startSignAgreement(48)
                }

                return
            }


            if(!StringUtils.isEmpty(it.mCloudAuthAvatar)) {
                if (it.biologicalAuthEnable) {
                    startFaceBioWorkflow()
                } else {
                    startSignAgreement(48)
                }

                return
            }

            FaceBioValidPasswordActivity.startFaceBioSettingActivity(activity)
        }
    }

    /**
     * 活体检查
     * */
    private fun startFaceBioWorkflow() {
        val params = FaceBioParams().apply {
            // Mode 1 when no avatar is stored yet, -1 when one exists. The username uses !!, so
            // loginUser and its username must be set.
            if (TextUtils.isEmpty(loginUser?.mCloudAuthAvatar)) {
                cameraMode = 1
            } else {
                cameraMode = -1
            }
            username = loginUser?.mUsername!!
        }
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
            override fun onGranted() {
                loadingDialog.show(false)
                // Passes this fragment as the listener, so detection ends in onDetectSuccess or
                // onDetectFailure.
                FaceBioStrategyImpl.instance.startFaceBioWorkFlow(activity as Activity, params, this@FaceBioSettingFragment)
            }

            override fun onDenied(permission: String) {
                dismissLoading()
                AtworkUtil.popAuthSettingAlert(activity, permission)
            }
        })
    }

    /**
     * 重新拍底片
     */
    internal fun newFaceBioFilm() {
        val mActivity = activity?:return

        loginUser?.let { user ->
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity, arrayOf(Manifest.permission.CAMERA), object : PermissionsResultAction() {
                override fun onGranted() {
                    // Users without biologicalAuthEnable sign the agreement with request 49, whose
                    // OK result reopens the camera dialog.
                    if (user.biologicalAuthEnable) {
                        showUseCameraDialog()
                    } else {
                        startSignAgreement(49)
                    }
                }

                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(mActivity, permission)
                }
            })
        }
    }

    /**
     * 首次启用人脸弹窗询问
     */
    private fun showUseCameraDialog() {
        // When re-enrolling, the warning is skipped and the camera opens at once; the result comes
        // back as request 18.
        if (isUpdateBioFilm) {
            BiometricCameraActivity.startActivityForResult(this, 18, 1)
            return
        }

        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.first_time_open_face_login_warn)
                .setBrightBtnText(R.string.open_camera)
                .setClickBrightColorListener { BiometricCameraActivity.startActivityForResult(this@FaceBioSettingFragment, 18, 1) }
                .show()
    }

    /**
     * 停用生物识别
     */
    internal fun commandCloseFaceBioAuth() {
        activity?:return

        // Loading is shown before the agreement or detection starts; a non-OK activity result
        // dismisses it in onActivityResult.
        loadingDialog.show(false)

        // Disabling also has to pass liveness detection; the false flag travels with the toggle
        // request.
        requestFaceBioToggle = false
        loginUser?.let {
            if (it.biologicalAuthEnable) {
                startFaceBioWorkflow()
            } else {
                startSignAgreement(48)
            }
        }
    }

    private fun startSignAgreement(agreementRequestCode: Int) {
        // The request code picks the follow-up in onActivityResult: 48 starts detection and 49
        // shows the camera dialog.
        mActivity.startActivityForResult(LoginSignAgreementActivity.getFaceProtocolIntent(mActivity, null), agreementRequestCode)
    }

    /**
     * 启用停用生物识别API
     */
    private fun makeBioToggleRequest(faceBioToggle: FaceBioToggle) {
        FaceBioManager.toggleFaceBioAuth(AtworkApplicationLike.baseApplication, faceBioToggle, object : OnFaceBioResultListener<BasicResponseJSON> {
            override fun onFailure(errorCode: Int, errorMsg: String) {
                loadingDialog.dismiss()
                alertError(errorCode)
            }

            override fun onSuccess(t: BasicResponseJSON) {
                loadingDialog.dismiss()
                AtworkToast.showResToast(R.string.face_valided)
                // Uses the flag set when the flow started and the avatar carried by the toggle.
                updateLoginUser(requestFaceBioToggle, faceBioToggle.avatar)
            }
        })
    }

    override fun onBackPressed(): Boolean {
        activity?.let {
            // Sets only a result code, with no intent; returnResultCode becomes RESULT_OK solely
            // in setActivityResult.
            it.setResult(returnResultCode)
            it.finish()
        }
        // Returns false, where both camera screens return true.
        return false
    }

    override fun onDetectSuccess(detectResult: FaceBioDetectResult) {
        val faceBioToggle = FaceBioToggle(detectResult.getFaceData())
        // The liveness token and face data are sent in one request together with the target enable
        // state.
        faceBioToggle.additionalFaceId.bizToken = detectResult.faceToken
        faceBioToggle.isToggleEnable = requestFaceBioToggle

        makeBioToggleRequest(faceBioToggle)
    }

    override fun onDetectFailure(errorCode: Int, errorMsg: String) {
        dismissLoading()
        AtworkToast.showToast(String.format(getString(R.string.cloud_auth_fail), errorCode))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as a canceled agreement or camera, clears the loading dialog
        // shown before launching it.
        if (resultCode != Activity.RESULT_OK)
            dismissLoading()

        when {
            requestCode == 18 && resultCode == Activity.RESULT_OK -> {
                showLoading()
                // The key literal equals BIO_FACE_PHOTO_PATH, the key under which the camera
                // screen returns the saved path.
                setBioFaceFilm(data!!.getStringExtra("BIO_FACE_PHOTO_PATH")!!)
            }
            requestCode == 34 && resultCode == Activity.RESULT_OK -> {
                if(data == null) return
                val info = data.getParcelableExtra<FaceBizInfo>(LoginSignAgreementActivity.INTENT_FACE_AGREEMENT_INFO)!!
            }
            requestCode == 17 && resultCode == Activity.RESULT_OK -> {
                if (data == null) return

                showLoading()
                // Toggles from a photo file rather than from detection data: the face data is
                // empty and the path comes from the result.
                val faceBioToggle = FaceBioToggle("")
                faceBioToggle.isToggleEnable = requestFaceBioToggle
                faceBioToggle.photoPath = data.getStringExtra("BIO_FACE_PHOTO_PATH")!!
                makeBioToggleRequest(faceBioToggle)
            }
            requestCode == 48 && resultCode == Activity.RESULT_OK -> {
                showLoading()
                // The agreement for request 48 was signed, so detection starts with the
                // requestFaceBioToggle value set before the agreement.
                startFaceBioWorkflow()
            }
            requestCode == 49 && resultCode == Activity.RESULT_OK -> {
                showUseCameraDialog()
            }
            requestCode == 32 && resultCode == Activity.RESULT_OK -> {
                newFaceBioFilm()
            }
        }
    }

    internal fun showLoading() {
        // Posted to the UI thread so network callbacks can call it; it does nothing once the
        // fragment has no activity.
        activity?.runOnUiThread {
            loadingDialog.show()
        }
    }

    internal fun dismissLoading() {
        activity?.runOnUiThread {
            loadingDialog.dismiss()
        }
    }

    /**
     * 设置显示底片和更新底片业务
     */
    private fun setBioFaceFilm(photoPath: String) {
        context?:return

        showLoading()
        // The second argument is true when no avatar is stored yet.
        FaceBioManager.setFaceBioFilm(context!!, TextUtils.isEmpty(loginUser?.mCloudAuthAvatar), photoPath, object : OnFaceBioResultListener<SetFaceBioFilmResult> {
            override fun onSuccess(result: SetFaceBioFilmResult) {
                dismissLoading()
                AtworkToast.showResToast(R.string.update_face_negative_successful)
                // A new film always leaves face login enabled, and the returned faceId becomes the
                // stored avatar.
                requestFaceBioToggle = true
                updateLoginUser(requestFaceBioToggle, result.result.faceId)
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                dismissLoading()
                alertError(errorCode)
            }
        })
    }


    private fun updateLoginUser(cloudAuthEnabled: Boolean, faceId: String?) {
        loginUser?.let {
            // A null or empty faceId keeps the existing avatar, so only the enabled flag changes.
            if (!TextUtils.isEmpty(faceId)) it.mCloudAuthAvatar = faceId

            it.mCloudAuthEnabled = cloudAuthEnabled
            // Each successful toggle or film upload is followed by a local save, a list rebuild
            // and an optional close.
            UserManager.getInstance().asyncAddUserToLocal(it)
            refreshSettingListUI(it)
            setActivityResult()
        }
    }

    private fun setActivityResult() {
        // The screen closes only for callers that asked for configuration; otherwise it stays on
        // the refreshed list.
        if (requestFaceBioSet) {
            returnResultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }

    private fun refreshSettingListUI(user: User) {
        adapter.loginUser = user
        bioAuthList.clear()
        bioAuthList.add(FaceBioSetting.FACE_LOGIN)

        // Example: an enabled user with film updates allowed gets [FACE_LOGIN,
        // CHANGE_FACE_NEGATIVE]; a disabled user gets only FACE_LOGIN.
        if (user.mCloudAuthEnabled && isNeedUpdateFaceBioFile()) {
            bioAuthList.add(FaceBioSetting.CHANGE_FACE_NEGATIVE)
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * 显示错误提示
     * */
    internal fun alertError(errorCode: Int) {
        // Skips dialogs and toasts once the fragment has no context.
        if (isDetached || context == null) return


        // Codes from 214430 to 214435 inclusive get a retry dialog; every other code shows a toast
        // with the number.
        if (214430 <= errorCode && 214435 >= errorCode) { //活体检测并更换人脸底片时异常请重试
            val alertDialog: AtworkAlertDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
            alertDialog.setContent(getString(R.string.change_face_negative_failed))
                    .setBrightBtnText(R.string.try_again)
                    .setDeadBtnText(R.string.cancel)
                    .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                        override fun onClick(aai: AtworkAlertInterface) {
                            // A retry with the faceplusplus provider reruns liveness with camera
                            // mode 0; other providers reopen the camera with request 18.
                            if ("faceplusplus" == FaceBioProvider().provider) {
                                val params = FaceBioParams(0, loginUser!!.mUsername)
                                FaceBioStrategyImpl.instance.startFaceBioWorkFlow(mActivity, params, this@FaceBioSettingFragment)
                            } else {
                                BiometricCameraActivity.startActivityForResult(this@FaceBioSettingFragment, 18,
                                        if (TextUtils.isEmpty(loginUser?.mCloudAuthAvatar) || isUpdateBioFilm) {
                                            1
                                        } else {
                                            -1
                                        })
                            }
                        }
                    })
                    .setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                        override fun onClick(aai: AtworkAlertInterface) {
                            alertDialog.dismiss()
                        }
                    })
            alertDialog.show()
            return
        }
        AtworkToast.showToast(String.format(getString(R.string.cloud_auth_fail), errorCode.toString()))
    }
}

/**
 * Named values of the literal request codes used in the fragment above: 17, 18, 34, 48 and 49.
 */
const val REQUEST_CODE_VERIFY_FACE_BIO_PHOTO = 17
const val REQUEST_CODE_UPDATE_FACE_BIO_PHOTO = 18
const val REQUEST_CODE_FACE_AGREE = 34
const val REQUEST_CODE_AGREEMENT_FACE_BIO_WORKFLOW = 48
const val REQUEST_CODE_AGREEMENT_FACE_BIO_UPDATE_FILM = 49
