/*
 * Shows one volume's storage usage and three settings switches (read-only, watermark, share), and
 * lets the user delete the volume after a confirmation and a password prompt. onViewCreated binds
 * the views first, then reads the Volume and ACL from the arguments, then attaches listeners, so
 * every handler can rely on `volume` being set. Each switch handler computes its own flipped
 * value, combines it with the other two switches' current states, and passes the request and the
 * switch to a repository on the IO dispatcher. Leaving through the back icon or onBackPress hands
 * the current `volume` back to the calling activity as its result.
 */
package com.prirator.ui.setting

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.VolumeSettingsReq
import com.prirator.model.Volume
import com.prirator.repository.CommonRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.VolumeCompatRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.canDeleteVolume
import com.prirator.viewmodel.VolumeSettingVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VolumeSettingFragment : DocsCenterBaseFragment() {

    private lateinit var volumeSettingVM: VolumeSettingVM
    /**
     * Must arrive in the arguments under INTENT_VOLUME_PARAMS, because initData reads its sizes
     * right after trying to assign it.
     */
    private lateinit var volume: Volume

    /**
     * Stays 0 when no INTENT_VOLUME_ACL argument is given, and is only used to decide whether the
     * delete entry is shown.
     */
    private var volumeAcl = 0


    // 积存空间
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvVolumeName: TextView
    private lateinit var pbVolumeSize: ProgressBar
    private lateinit var tvVolumeSize: TextView

    private lateinit var tvDeleteVolume: TextView


    private lateinit var switcherDocReadOnly: WorkplusSwitchCompat
    private lateinit var switcherDocWatermark: WorkplusSwitchCompat
    private lateinit var switcherDocShare:WorkplusSwitchCompat


    override fun getLayoutResId() = R.layout.fragment_volume_setting

    /**
     * The order matters: initData writes into views bound by initViews, and the listeners read
     * `volume`, which initData sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view);
        initData();
        initListener();
    }


    /**
     * Only binds views and sets the fixed title and size label, with no volume data yet.
     */
    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById<TextView>(R.id.title_bar_common_title).apply {
            setText(this@VolumeSettingFragment.getString(R.string.doc_volume_space_setting))
        }
        tvVolumeName = view.findViewById(R.id.tv_volume_name);
        pbVolumeSize = view.findViewById(R.id.pb_size);
        tvVolumeSize = view.findViewById(R.id.tv_volume_size)
        tvVolumeName.setText(this.getString(R.string.doc_volume_space_size));

        switcherDocReadOnly = view.findViewById(R.id.switch_doc_read_only);
        switcherDocWatermark = view.findViewById(R.id.switch_doc_watermark);
        switcherDocShare = view.findViewById(R.id.switch_doc_allow_share);

        tvDeleteVolume = view.findViewById(R.id.tv_delete_volume);

    }

    /**
     * Copies the Volume and ACL out of the arguments, then fills the usage bar, the size text, the
     * delete visibility and the switch states from them.
     */
    private fun initData() {
        arguments!!.let {
            if (it["INTENT_VOLUME_PARAMS"] != null) {
                volume = it["INTENT_VOLUME_PARAMS"] as Volume
            }
            if (it["INTENT_VOLUME_ACL"] != null) {
                volumeAcl = it["INTENT_VOLUME_ACL"] as Int
            }

        }

        // 计算百分比
        if (volume.totalSize == 0L) {
            // 为0 则直接等于0
            pbVolumeSize.progress = 0
        } else {
            // Multiplying before dividing keeps the percentage in Long, e.g. totalSize 512 and
            // maxSize 2048 give 51200 / 2048 = 25.
            val pbVale = (volume.totalSize * 100 / volume.maxSize).toInt()
            // Usage under one percent, e.g. 5 of 1000 (500 / 1000 = 0), is shown as 1 so non-empty
            // volumes never show an empty bar.
            pbVolumeSize.progress = if (pbVale == 0) 1 else pbVale
        }
        // Shows "used / max" with both sizes formatted by FileUtil.
        tvVolumeSize.text = FileUtil.formatFromSize(volume.totalSize) + " / " + FileUtil.formatFromSize(volume.maxSize)


        // 数据源
        volumeSettingVM = ViewModelProvider(this).get(VolumeSettingVM::class.java)

        // The delete entry is hidden unless canDeleteVolume accepts the ACL, so the dialogs below
        // can only open for permitted volumes.
        tvDeleteVolume.isVisible = canDeleteVolume(volumeAcl)

        // The watermark flag is held as a string; only the value "show" counts as on, the same
        // test makeSettingRequest uses.
        switcherDocWatermark.isChecked = volume.watermark == "show"
        switcherDocReadOnly.isChecked = volume.readonly
        switcherDocShare.isChecked = volume.shareable
    }

    private fun initListener() {
        // Puts the current `volume` into the result Intent before finishing, so the caller
        // receives the settings as they stand; with no activity attached, neither happens.
        ivBack.setOnClickListener {
            this.activity?.let {
                val ran = Intent().apply {
                    putExtra("INTENT_VOLUME_INFO", volume)
                }
                it.setResult(Activity.RESULT_OK, ran)
            }
            this.activity?.finish()
        }


        // Flips only read-only and sends the other two switches' current states unchanged,
        // together with this switch so the repository can update it.
        switcherDocReadOnly.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                val readOnly = !switcherDocReadOnly.isChecked
                this@VolumeSettingFragment.toggleVolumeSetting(
                    readOnly,
                    switcherDocWatermark.isChecked, switcherDocShare.isChecked,
                    switcherDocReadOnly
                )
            }
        })


        // Same pattern as the read-only switch, but only the watermark value is flipped.
        switcherDocWatermark.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                val watermark = !switcherDocWatermark.isChecked
                this@VolumeSettingFragment.toggleVolumeSetting(
                    switcherDocReadOnly.isChecked, watermark,
                    switcherDocShare.isChecked,
                    switcherDocWatermark
                )
            }
        })


        // Same pattern again, but only the share value is flipped.
        switcherDocShare.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                val shareable = !switcherDocShare.isChecked
                this@VolumeSettingFragment.toggleVolumeSetting(
                    switcherDocReadOnly.isChecked, switcherDocWatermark.isChecked,shareable,
                    switcherDocShare
                )
            }
        })

        tvDeleteVolume.setOnClickListener {
            showAlertDialog()
        }

    }



    /**
     * Picks the repository registered as VolumeCompatRepositoryTag; if none exists it falls back
     * to the one under CommonRepositoryTag. If the registered object is neither null nor a
     * VolumeCompatRepository, neither branch runs and no request is sent. Both branches send a
     * "chmod" request whose body starts from the volume's stored values and is then overwritten
     * with all three arguments.
     */
    private fun toggleVolumeSetting(readonly: Boolean, watermark: Boolean, shareable: Boolean, switchCompat: WorkplusSwitchCompat) {
        val repository = RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag")
        when (repository) {
            null -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    val repository = RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
                    val docCommonRequest = this@VolumeSettingFragment.makeCommonRequest().ops("chmod").build()
                    val requestBody = this@VolumeSettingFragment.makeSettingRequest().apply {
                        readOnly = readonly
                        showWatermark = watermark
                        this.shareable = shareable
                    }
                    repository.setVolumeSetting(docCommonRequest, requestBody, switchCompat, volume)
                }
            }
        }

        // Runs independently of the null branch above, and only matches when the tag resolves to a
        // VolumeCompatRepository.
        when (repository) {
            is VolumeCompatRepository -> {

                lifecycleScope.launch(Dispatchers.IO) {
                    val docCommonRequest = makeCommonRequest().ops("chmod").build()
                    val requestBody = this@VolumeSettingFragment.makeSettingRequest().apply {
                        readOnly = readonly
                        showWatermark = watermark
                        this.shareable = shareable
                    }
                    repository.setVolumeSetting(docCommonRequest, requestBody, switchCompat, volume)
                }
            }
        }

    }

    //删除卷时弹出确认框
    private fun showAlertDialog() {
        // The confirm button is coloured red and opens the password prompt; cancelling only closes
        // the dialog.
        val alertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
        alertDialog.setTitle(R.string.doc_delete_volume)
        alertDialog.setContent(R.string.doc_delete_volume_tip)
        alertDialog.setCancelable(true)
        alertDialog.setOnCancelListener(DialogInterface.OnCancelListener { })
        alertDialog.setBrightBtnTextColor(ContextCompat.getColor(alertDialog.context, R.color.doc_red_F12525))
        alertDialog.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
            override fun onClick(aai: AtworkAlertInterface) {
                showPasswordDialog()
            }
        })
        alertDialog.show()
    }

    private fun showPasswordDialog() {
        // Collects the password with masked text input before the delete request is built.
        val alertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        alertDialog.setTitleText(R.string.doc_please_input_password)
        alertDialog.setInputHint(R.string.doc_please_input_password)
        alertDialog.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        alertDialog.setCancelable(true)
        alertDialog.setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
            override fun onTextValue(s: String?) {
                // Empty or null input returns here, so no delete request is sent.
                if (TextUtils.isEmpty(s)) return // TODO: 输入框为空时
                val repository = RepositoryManager.getInstance().getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository
                lifecycleScope.launch(Dispatchers.IO) {
                    // Unlike the settings requests, this one sets no ops value and marks the
                    // activity to be dismissed.
                    val docCommonRequestBody = this@VolumeSettingFragment.makeCommonRequest().dismissActivity(true).build()
                    // The `s!!` cannot fail here because empty and null input already returned
                    // above.
                    repository.deleteVolume(docCommonRequestBody, s!!, this@VolumeSettingFragment.activity!!)
                }
            }
        })
        alertDialog.setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
            override fun onClick(aai: AtworkAlertInterface) {
                // The bright button only hides the soft keyboard; the delete itself is triggered
                // from onTextValue.
                ScreenUtils.hideInput(this@VolumeSettingFragment.activity)
            }
        })
        alertDialog.show()
    }



    /**
     * Returns an unbuilt builder preset with the volume's id, owner code and type, so each caller
     * can add its own options before calling build().
     */
    private fun makeCommonRequest() =
        DocCommonReq.Builder(activity).volumeId(volume.volumeId).ownerCode(volume.ownerCode).volumeType(volume.volumeType)

    /**
     * Seeds the request with the volume's stored settings; toggleVolumeSetting then overwrites all
     * three fields.
     */
    private fun makeSettingRequest() =
        VolumeSettingsReq()
            .apply {
                showWatermark = volume.watermark == "show"
                readOnly = volume.readonly
                shareable = volume.shareable
            }

    /**
     * Sets the same result as the back icon but leaves finishing the activity to whoever calls
     * this.
     */
    fun onBackPress() {
        this.getActivity()?.let {
            val ran = Intent().apply {
                putExtra("INTENT_VOLUME_INFO", volume)
            }
            it.setResult(Activity.RESULT_OK, ran)
        }
    }

}
