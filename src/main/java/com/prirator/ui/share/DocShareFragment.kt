/*
 * Presents a screen for sharing one document: the user picks a random or custom password, download
 * permission, an optional view-count limit and an expiry time, then submits a share request. The
 * fragment's fields hold the chosen settings, the click listeners installed in initListener update
 * them, and makeRequestJson reads them only when the create-share view is tapped. onViewCreated
 * must run initView before initData and initListener, because both use the lateinit views that
 * initView assigns. The document and volume settings come from the fragment arguments.
 */
package com.prirator.ui.share

import android.org.apache.commons.lang3.RandomStringUtils
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.WorkplusBottomTimePicker
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.repository.ShareDocRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.getDocCreateDateViewTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.security.SecureRandom

class DocShareFragment : DocsCenterBaseFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var ivTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvPasswordType: TextView
    private lateinit var viewEditPassword: View
    private lateinit var etEditPassword: EditText
    private lateinit var scAllowDownload: WorkplusSwitchCompat
    private lateinit var tvShareLimit: TextView
    private lateinit var viewCreateShare: View
    private lateinit var tvValidTime: TextView
    private lateinit var ivShare: ImageView

    private lateinit var repository: ShareDocRepository

    var doc: Doc? = null
    var volumeInfo: VolumeInfo = VolumeInfo()

    /**
     * Starts as four random letters or digits drawn with SecureRandom, so a share has a password
     * even if the user never opens the password-type dialog.
     */
    var password = RandomStringUtils.random(4, 0, 0, true, true, null, SecureRandom())
    /**
     * 0 selects the random password and 1 the custom one; the password dialog also uses it as the
     * index of the item to highlight.
     */
    var passwordType = 0
    private var allowDownload = true
    /**
     * Holds an absolute time in milliseconds; initData moves it forward by the volume's default
     * share duration.
     */
    var validTime: Long = TimeUtil.getCurrentTimeInMillis()
    private var viewTime = -1

    override fun getLayoutResId() = R.layout.fragment_doc_share

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        ivTitle = view.findViewById(R.id.title_bar_common_title)
        tvCancel = view.findViewById(R.id.title_bar_common_right_text)
        tvPasswordType = view.findViewById(R.id.tv_password_type)
        viewEditPassword = view.findViewById(R.id.view_self_define_password)
        etEditPassword = view.findViewById(R.id.et_self_define_password)
        scAllowDownload = view.findViewById(R.id.switch_allow_download)
        tvShareLimit = view.findViewById(R.id.tv_share_limit)
        viewCreateShare = view.findViewById(R.id.view_create_share)
        tvValidTime = view.findViewById(R.id.tv_valid_time)

        ivShare = view.findViewById(R.id.iv_share)
        // Tints the share icon with the current skin's primary icon colour.
        ivShare.setColorFilter(SkinThemeResource.getColor(context!!, R.color.skin_icf_primary))
    }

    private fun initData() {
        ivTitle.text = getString(R.string.doc_share_file)
        tvCancel.text = getString(R.string.cancel)
        tvCancel.visibility = View.VISIBLE
        // Requires an arguments Bundle; a null Bundle makes `!!` throw, while a missing key leaves
        // doc null or volumeInfo at its default.
        if (arguments!!.get("INTENT_DOC_PARAMS") != null) {
            doc = arguments!!.get("INTENT_DOC_PARAMS") as Doc
        }
        if (arguments!!.get("INTENT_VOLUME_INFO") != null) {
            volumeInfo = arguments!!.get("INTENT_VOLUME_INFO") as VolumeInfo
        }

        // For example, a current time of 1,000,000 ms and a default of 86,400,000 ms give an
        // initial expiry of 87,400,000 ms.
        validTime += volumeInfo.shareItemDefaultMills

        tvValidTime.text = getDocCreateDateViewTime(validTime, TimeUtil.getTimeFormat3(context!!))
        // the switch shows whether the share will be downloadable
        scAllowDownload.isChecked = allowDownload

        // Created here and used only when the share request is submitted.
        repository = ShareDocRepository()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
        // Opens a bottom list of password types and highlights the item whose index equals the
        // current passwordType.
        tvPasswordType.setOnClickListener {
            val dialog = WorkplusBottomPopDialog()
            dialog.refreshData(resources.getStringArray(R.array.doc_share_password_types))
            dialog.setItemTextColor(passwordType, ContextCompat.getColor(context!!, R.color.skin_secondary))
            dialog.setItemOnListener(object : WorkplusBottomPopDialog.BottomPopDialogOnClickListener {
                override fun onDialogOnClick(data: String?) {
                    tvPasswordType.text = data
                    // The choice is decided by comparing the displayed text with the
                    // random-password string; every other item counts as custom.
                    if (data == getString(R.string.doc_random_password)) {
                        passwordType = 0
                        // Clearing the custom field matters: makeRequestJson only uses the field
                        // when it is non-empty, so the freshly generated random password is sent
                        // instead.
                        etEditPassword.setText("")
                        password = RandomStringUtils.random(4, 0, 0, true, true, null, SecureRandom())
                        viewEditPassword.visibility = View.GONE
                    } else {
                        passwordType = 1
                        viewEditPassword.visibility = View.VISIBLE
                    }
                    dialog.dismiss()
                    tvPasswordType.text = data
                }
            })
            dialog.show(parentFragmentManager, DocShareFragment::class.java.simpleName)
        }

        // The switch does not toggle itself on click, so the handler toggles it and then copies
        // the resulting state into allowDownload.
        scAllowDownload.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggle {
            override fun onClick() {
                scAllowDownload.toggle()
                allowDownload = scAllowDownload.isChecked
            }

        })

        tvShareLimit.setOnClickListener {
            // Opens a numeric input dialog with the cursor at the start; a valid number is written
            // into tvShareLimit, which later becomes the view_limit value.
            val builder = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
            builder.mEtInputContent.requestFocus()
            builder.mEtInputContent.requestFocusFromTouch()
            builder.mEtInputContent.setSelection(0)
            builder.mEtInputContent.isFocusable = true
            builder.mEtInputContent.isFocusableInTouchMode = true
            builder.setTitleText(R.string.doc_open_share_line_times_limit)
            builder.setCancelable(true)
            // An empty entry, or one too long for an Int, leaves the previous limit unchanged, so a
            // limit once set cannot be cleared this way.
            builder.setOnEditInputListener { data: String? ->
                if (data?.toIntOrNull() == null) {
                    return@setOnEditInputListener
                }
                tvShareLimit.text = data
                ScreenUtils.hideInput(activity)
            }
            builder.setClickBrightColorListener { }
            builder.setInputType(InputType.TYPE_CLASS_NUMBER)
            builder.show()
        }

        viewCreateShare.setOnClickListener {
            // Without a document the tap does nothing.
            doc?:return@setOnClickListener
            // The request takes the volume and parent fields from the document and carries the
            // JSON built from the current settings at the moment of the tap.
            val req = DocCommonReq.Builder(activity).volumeId(doc!!.volumeId).volumeType(doc!!.volumeType)
                    .ownerCode(doc!!.ownerCode).parentId(doc!!.parentId)
                    .ops("share").params(makeRequestJson()).build()
            // Runs in the fragment's lifecycleScope, so the call is cancelled if that lifecycle is
            // destroyed before it finishes.
            lifecycleScope.launch(Dispatchers.Main) { repository.shareDoc(activity, req) }
        }

        tvValidTime.setOnClickListener {
            // 0 means no upper bound for the picker
            var maxValidTimeValue: Long = 0
            // The upper bound is measured from the time of this tap; with expireAfterMills of
            // 604,800,000 the latest selectable expiry is one week from now.
            if (volumeInfo.expireAfterMills != 0L) {
                maxValidTimeValue = TimeUtil.getCurrentTimeInMillis() + volumeInfo.expireAfterMills
            }
            // The picker opens on the currently chosen expiry time.
            val picker = WorkplusBottomTimePicker(validTime, maxValidTimeValue)
            picker.setDataPickListener(object : WorkplusBottomTimePicker.DateDialogOnClickListener {
                override fun ok(time: Long) {
                    picker.dismiss()
                    validTime = time
                    tvValidTime.text = getDocCreateDateViewTime(validTime, TimeUtil.getTimeFormat3(context!!))
                }
            })
            picker.show(parentFragmentManager, DocShareFragment::class.java.simpleName)
        }
    }

    /**
     * Builds the share parameters from the fragment's current state; it reads etEditPassword, so
     * it must only run after initView.
     */
    fun makeRequestJson(): String {
        val json = JSONObject()
        json.put("id", doc?.id)
        json.put("type", "id")
        // A non-empty custom field also overwrites the stored password. If custom mode is chosen
        // but left empty, the last random password is sent instead.
        if (!TextUtils.isEmpty(etEditPassword.text)) {
            password = etEditPassword.text.toString()
        }
        json.put("password", password)
        // Sent as the absolute millisecond timestamp, not as a duration.
        json.put("expire_time", validTime)
        // The limit text only ever holds an input that parsed as an Int.
        if (!TextUtils.isEmpty(tvShareLimit.text)) {
            // The key is omitted when no limit has been entered.
            json.put("view_limit", Integer.parseInt(tvShareLimit.text.toString()))
        }
        json.put("downloadable", allowDownload)
        return json.toString()
    }

}
