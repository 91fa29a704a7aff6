/*
 * Shows a developer screen for editing, saving, switching and clearing stored API configurations,
 * each kept as BeeWorks JSON under a text label. onActivityCreated loads the current configuration
 * into the shared `beeworks` object and fills the form through refreshInfoUI. Saving copies the
 * form fields back into that object, stores it as JSON under the label and calls reInitBeeWorks. A
 * scanned QR code fills the form only; the object changes once the user saves. The `label` field
 * links these steps: handleSave compares it with the edited label to decide whether to rename or
 * add a configuration.
 */
package com.selnotro.atwork.modules.dev.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.dialogFragment.W6sSelectDialogFragment
import com.velbevan.workplus.ui.component.skin.SkinW6sSelectDialogFragment
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksConfig
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksZoom
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.dev.manager.ApiSettingManager
import com.selnotro.atwork.modules.lite.manager.LiteManager
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.textfield.TextInputEditText

private const val SCANNER_REQUEST_CODE = 1

class ApiSettingFragment : BackHandledFragment() {


    private lateinit var ivBack: ImageView
    private lateinit var ivTitle: TextView
    private lateinit var tvRightest: TextView
    private lateinit var tvRightest2: TextView
    private lateinit var etLabel : TextInputEditText
    private lateinit var etApiAddress : TextInputEditText
    private lateinit var etZoomUrl : TextInputEditText
    private lateinit var etZoomAppKey : TextInputEditText
    private lateinit var etZoomAppSecret : TextInputEditText
    private lateinit var etZoomWebDomain : TextInputEditText
    private lateinit var etSocketAddress : TextInputEditText
    private lateinit var etAdminUrl : TextInputEditText
    private lateinit var etDomainId : TextInputEditText
    private lateinit var etCurrentDomainId : TextInputEditText
    private lateinit var etDeviceId : TextInputEditText
    private lateinit var etProfile : TextInputEditText
    private lateinit var cbLoginEncrypt : AppCompatCheckBox
    private lateinit var cbHttpDnsEnable : AppCompatCheckBox

    private lateinit var btSave : Button
    private lateinit var btScanQrCode : Button

    /**
     * Key of the configuration being edited. While it is empty, refreshInfoUI shows the current
     * key from BeeWorksTestApiData instead. save sets it before storing, so a later refresh shows
     * the saved key.
     */
    var label = ""
    /**
     * The configuration that save changes in place and serializes. It is set in onActivityCreated
     * and replaced in switchLabel, so refreshInfoUI() without an argument and save must not run
     * before onActivityCreated.
     */
    private lateinit var beeworks: BeeWorks


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_api_setting, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        registerListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs before the current key and config are read, so a default entry is in place when the
        // form is first filled.
        ApiSettingManager.checkInitDefaultApiSetting()
        beeworks = BeeWorks.getInstance()
        label = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(BaseApplicationLike.baseApplication)
        refreshInfoUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only answers to request code 377, the code the scan button starts the scanner with. A
        // cancelled scan or missing data is ignored.
        if (377 == requestCode && Activity.RESULT_OK == resultCode && data != null) {
            val result = data.extras?.getString("result")

            // The scanned text must be BeeWorks JSON. A parse that gives null shows a toast and
            // leaves the form unchanged.
            val beeworks = JsonUtil.fromJson(result, BeeWorks::class.java)
            if (beeworks == null) {
                toast("不是 beeworks json :)")
            } else {
                // Fills the form from the scanned config but leaves this.beeworks as it was. Only
                // fields the form holds reach storage, and only if the user then saves.
                refreshInfoUI(beeworks)
            }
        }
    }


    override fun findViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivTitle = view.findViewById(R.id.title_bar_common_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        tvRightest2 = view.findViewById(R.id.title_bar_common_right2_text)

        etLabel = view.findViewById(R.id.et_label)
        etApiAddress = view.findViewById(R.id.et_api_address)
        etSocketAddress = view.findViewById(R.id.et_socket_address)
        etAdminUrl = view.findViewById(R.id.et_admin_url)
        etDomainId = view.findViewById(R.id.et_domain_id)
        etCurrentDomainId = view.findViewById(R.id.et_current_domain_id)
        etDeviceId = view.findViewById(R.id.et_device_id)
        etProfile = view.findViewById(R.id.et_profile)
        etZoomUrl = view.findViewById(R.id.et_zoom_url)
        etZoomAppKey = view.findViewById(R.id.et_zoom_appKey)
        etZoomAppSecret = view.findViewById(R.id.et_zoom_appSecret)
        etZoomWebDomain = view.findViewById(R.id.et_zoom_webDomain)
        btSave = view.findViewById(R.id.save)
        btScanQrCode = view.findViewById(R.id.scan_qrcode)
        cbLoginEncrypt = view.findViewById(R.id.cb_login_encrypt)
        cbHttpDnsEnable = view.findViewById(R.id.cb_http_dns)
    }


    /**
     * Relies on findViews having already bound the title bar views, since they are lateinit.
     */
    private fun initViews() {
        ivTitle.text = "API 设置"
        tvRightest.text = "切换"
        tvRightest.visibility = View.VISIBLE

        tvRightest2.text = "清除"
        tvRightest2.visibility = View.VISIBLE
    }


    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }

        // Clear button: after confirmation it drops all stored test configurations, rebuilds
        // BeeWorks and clears LiteManager configs, then closes the screen.
        tvRightest2.setOnClickListener {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent("确定清除修改的配置吗?")
                    .setClickBrightColorListener {
                        BeeWorksTestApiData.getInstance().clearBeeWorksTestApiData(BaseApplicationLike.baseApplication)

                        BeeWorks.getInstance().reInitBeeWorks(BaseApplicationLike.baseApplication)

                        LiteManager.clearConfigs()

                        finish()
                    }
                    .show()
        }

        // Switch button: lists the stored keys with the current one preselected, and applies the
        // picked key through switchLabel.
        tvRightest.setOnClickListener {
            val dataKeyList = BeeWorksTestApiData.getInstance().getTestApiKeyList(BaseApplicationLike.baseApplication)

            val select = BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(BaseApplicationLike.baseApplication)
            val w6sSelectDialogFragment = SkinW6sSelectDialogFragment()
            // Without a FragmentManager no dialog is shown and nothing happens.
            fragmentManager?.let {
                w6sSelectDialogFragment
                    .setData(CommonPopSelectData(dataKeyList, select))
                    .setOnClickItemListener(object : W6sSelectDialogFragment.OnClickItemListener {
                        override fun onClick(position: Int, value: String) {
                            switchLabel(value)
                        }

                    })
                    .show(it, "w6sSelectDialogFragment")
            }

        }


        btSave.setOnClickListener {
            handleSave()
        }

        btScanQrCode.setOnClickListener {
            // The scanner opens only once camera permission is granted. A denial shows an alert
            // pointing to the app's permission settings.
            PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(activity, arrayOf("android.permission.CAMERA"), object : PermissionsResultAction() {
                    override fun onGranted() {
                        val intent = QrcodeScanActivity.getIntent(activity)
                        intent.putExtra("DATA_FROM_CORDOVA", true)
                        // same request code that onActivityResult handles
                        startActivityForResult(intent, 377)
                    }

                    override fun onDenied(permission: String) {
                        AtworkUtil.popAuthSettingAlert(activity, permission)
                    }
                })
        }
    }

    /**
     * Makes the given key current, then reloads that key's stored JSON into `beeworks` and
     * refreshes the form. The key is stored before reInitBeeWorks runs. Called from the switch
     * dialog and after a save under a new label.
     */
    fun switchLabel(value: String) {
        label = value

        BeeWorksTestApiData.getInstance().setCurrentTestApiDataKey(BaseApplicationLike.baseApplication, value)
        BeeWorks.getInstance().reInitBeeWorks(BaseApplicationLike.baseApplication)

        beeworks = JsonUtil.fromJson(BeeWorksTestApiData.getInstance().getBeeWorksTestApiData(BaseApplicationLike.baseApplication, value), BeeWorks::class.java)

        refreshInfoUI()

        toastOver("切换成功")
    }




    /**
     * Checks that the required fields are filled, then picks a save path. The other values it
     * reads are not used for the check.
     */
    private fun handleSave() {
        val label = etLabel.text.toString()
        val apiAddress = etApiAddress.text.toString()
        val socketAddress = etSocketAddress.text.toString()
        val adminUrl = etAdminUrl.text.toString()
        val domainId = etDomainId.text.toString()
        val deviceId = etDeviceId.text.toString()
        val profile = etProfile.text.toString()
        val zoomUrl = etZoomUrl.text.toString()
        val beeworksEncryptLogin = cbLoginEncrypt.isChecked
        val beeworksHttpDnsEnable = cbHttpDnsEnable.isChecked


        if (TextUtils.isEmpty(label)
            || TextUtils.isEmpty(apiAddress)
            || TextUtils.isEmpty(adminUrl)
            || TextUtils.isEmpty(deviceId)
            || TextUtils.isEmpty(domainId)
        ) {
            AtworkToast.showToast("请输入完整label, api地址, adminUrl, domainId, deviceId")
            return
        }

        // The label was edited, for example from A to B. The bright button saves under B and
        // switches to it, so A and B both stay stored. The other button first removes A, which is
        // still this.label because save has not run yet, then saves B and switches to it, which
        // acts as a rename.
        if (this.label != label) {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                .setContent("配置名称已经修改, 请问是否保存为新的配置?")
                .setClickBrightColorListener {
                    save(useImmediately = {
                        switchLabel(it)
                    })
                }
                .setClickDeadColorListener {
                    BeeWorksTestApiData.getInstance().removeBeeWorksTestApiData(BaseApplicationLike.baseApplication, this@ApiSettingFragment.label)
                    save(useImmediately = {
                        switchLabel(it)
                    })
                }
                .setDeadBtnText("更新处理")
                .show()
        } else {
            // Same label: the existing entry is overwritten and the current key is not changed.
            save()
        }
    }

    /**
     * Does no checks of its own; handleSave checks the fields first. useImmediately gets the saved
     * label after storing and refreshing, and handleSave passes switchLabel there to make a new
     * label current.
     */
    fun save(useImmediately : ((String) -> Unit)? = null) {
        val label = etLabel.text.toString()
        val apiAddress = etApiAddress.text.toString()
        val socketAddress = etSocketAddress.text.toString()
        val adminUrl = etAdminUrl.text.toString()
        val domainId = etDomainId.text.toString()
        val deviceId = etDeviceId.text.toString()
        val beeworksEncryptLogin = cbLoginEncrypt.isChecked
        val beeworksHttpDnsEnable = cbHttpDnsEnable.isChecked
        val profile = etProfile.text.toString()
        val zoomUrl = etZoomUrl.text.toString()
        val zoomAppKey = etZoomAppKey.text.toString()
        val zoomAppSecret = etZoomAppSecret.text.toString()
        val zoomWebDomain = etZoomWebDomain.text.toString()
        this.label = label
        beeworks.config.apiUrl = apiAddress
        beeworks.config.imHost = socketAddress
        beeworks.config.adminUrl = adminUrl
        beeworks.config.domainId = domainId
        // Missing nested config objects are created before their fields are set, so a config
        // without encryption, setting or zoom sections can still be saved.
        if (beeworks.config.beeWorkEncryption == null) beeworks.config.beeWorkEncryption = BeeWorksConfig.BeeWorksEncryption()
        beeworks.config.beeWorkEncryption.mLogin = beeworksEncryptLogin
        if (beeworks.config.beeWorksSetting == null) beeworks.config.beeWorksSetting = BeeWorksConfig.BeeWorksSetting()
        if (beeworks.config.beeWorksSetting.httpDnsSetting == null) beeworks.config.beeWorksSetting.httpDnsSetting = BeeWorksConfig.Switch()
        beeworks.config.beeWorksSetting.httpDnsSetting.enable = beeworksHttpDnsEnable
        beeworks.config.profile = profile
        if (beeworks.config.beeWorksZoom == null) {
            beeworks.config.beeWorksZoom = BeeWorksZoom()
        }
        beeworks.config.beeWorksZoom.url = zoomUrl
        beeworks.config.beeWorksZoom.appKey = zoomAppKey
        beeworks.config.beeWorksZoom.appSecret = zoomAppSecret
        beeworks.config.beeWorksZoom.webDomain = zoomWebDomain
        // The device id is written to shared info and to AtworkConfig, not into the stored config,
        // so it applies whichever label is active.
        CommonShareInfo.setDeviceId(AtworkApplicationLike.baseApplication, deviceId)
        AtworkConfig.DEVICE_ID = deviceId

        // The whole config object is stored as JSON under the label, replacing any entry with the
        // same key.
        BeeWorksTestApiData.getInstance().setBeeWorksTestApiData(BaseApplicationLike.baseApplication, label, JsonUtil.toJson(beeworks))

        BeeWorks.getInstance().reInitBeeWorks(BaseApplicationLike.baseApplication)

        refreshInfoUI()
        AtworkToast.showToast("保存成功")

        useImmediately?.invoke(label)
    }

    /**
     * Uses the given config when there is one (a scanned result), otherwise the fragment's own
     * `beeworks`.
     */
    private fun refreshInfoUI(beeworks: BeeWorks? = null) {
        var beeworks = beeworks
        if (beeworks == null) {
            beeworks = this.beeworks
        }

        if (StringUtils.isEmpty(label)) {
            etLabel.setText(BeeWorksTestApiData.getInstance().getCurrentTestApiDataKeyShow(BaseApplicationLike.baseApplication))
        } else {
            etLabel.setText(label)
        }

        etApiAddress.setText(beeworks.config.apiUrl)
        etSocketAddress.setText(beeworks.config.imHost)
        etAdminUrl.setText(beeworks.config.adminUrl)
        etDomainId.setText(beeworks.config.domainId)
        // Shows AtworkConfig.DOMAIN_ID for reference only; save never reads this field.
        etCurrentDomainId.setText(AtworkConfig.DOMAIN_ID)
        etDeviceId.setText(AtworkConfig.DEVICE_ID)
        etProfile.setText(beeworks.config.profile)
        etZoomUrl.setText(beeworks.config.beeWorksZoom?.url)
        etZoomAppKey.setText(beeworks.config.beeWorksZoom?.appKey)
        etZoomAppSecret.setText(beeworks.config.beeWorksZoom?.appSecret)
        etZoomWebDomain.setText(beeworks.config.beeWorksZoom?.webDomain)

        // A checkbox is unchecked when any nested object on its path is null, matching the objects
        // save creates on demand.
        cbLoginEncrypt.isChecked = beeworks.config.beeWorkEncryption != null && beeworks.config.beeWorkEncryption.mLogin
        cbHttpDnsEnable.isChecked = beeworks.config.beeWorksSetting != null && beeworks.config.beeWorksSetting.httpDnsSetting != null && beeworks.config.beeWorksSetting.httpDnsSetting.enable
    }


    /**
     * Closes the host activity directly and returns false.
     */
    override fun onBackPressed(): Boolean {
        mActivity.finish()
        return false
    }


}
