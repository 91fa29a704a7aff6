/*
 * Lets the user create or edit a custom quick entry for a discussion, made of a name, a URL, an
 * icon and two display switches. The arguments supply the Discussion and, in edit mode only, the
 * existing DiscussionFeature, and the fields are filled from that feature. An icon picked in
 * MediaSelectActivity comes back through onActivityResult and is uploaded by
 * MediaCenterNetManager. A listener keyed by a random message id stores the returned media id and
 * re-enables Save. Save checks the URL, builds the feature and runs the add or modify flow in
 * lifecycleScope, then pops back on success.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionDefinition
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.RegSchemaHelper
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.extension.clearText
import com.selnotro.atwork.infrastructure.utils.extension.hasText
import com.selnotro.atwork.infrastructure.utils.extension.lastSelection
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import java.util.UUID
import kotlinx.android.synthetic.main.fragment_discussion_add_or_modify_custom_entry.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionAddOrModifyCustomEntryFragment: BackHandledFragment () {

    /**
     * Request code passed to startActivityForResult when picking the icon, and matched again in
     * onActivityResult.
     */
    private val DATA_REQUEST_GET_ICON_IMG = 8

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView
    private lateinit var progressDialogHelper: ProgressDialogHelper

    /**
     * Assigned in initData only when the argument is present, and read by the add and modify
     * calls. If it was never set, saving throws UninitializedPropertyAccessException.
     */
    private lateinit var discussion: Discussion

    /**
     * Null means add mode and non-null means modify mode. In modify mode, save writes the new
     * values into this same instance.
     */
    private var discussionFeature: DiscussionFeature? = null

    /**
     * Local path of the picked image. refreshIconImg shows it in preference to iconMediaId while
     * an upload is running; it is cleared when the upload fails.
     */
    private var iconImagePath: String? = null
    /**
     * Server media id of the icon, taken from a finished upload or from the existing feature. It
     * must be non-empty before Save is enabled.
     */
    private var iconMediaId: String? = null
    private var iconMediaUploading = false
    /**
     * Message id of the latest upload listener, kept so onDestroyView can unregister it.
     */
    private var iconMediaUploadingMessageId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_discussion_add_or_modify_custom_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        initViews()
        registerListener()
    }

    override fun onDestroyView() {
        // The upload callbacks call requireView(), which throws once the view is gone, so the
        // listener is removed before the view is destroyed.
        iconMediaUploadingMessageId?.let {
            MediaCenterNetManager.removeMediaUploadListenerById(it, MediaCenterNetManager.UploadType.COMMON_FILE)
        }
        super.onDestroyView()
    }

    /**
     * Binds the shared title bar views and creates the dialog helper. uploadFile relies on
     * progressDialogHelper already being initialised.
     */
    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        progressDialogHelper = ProgressDialogHelper(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            DATA_REQUEST_GET_ICON_IMG -> {

                // Only result code 272 with non-null data is handled. Any other result, such as a
                // cancel, leaves the icon state unchanged.
                if (
                    272 == resultCode
                    &&  data != null
                ) {
                    val mediaSelectedResponseJson = data.getParcelableExtra<MediaSelectedResponseJson>("data_select_imgs")

                    mediaSelectedResponseJson?.let {

                        // An empty file ends onActivityResult here, so iconImagePath and the
                        // current icon stay as they were.
                        if (FileUtil.isEmptySize(it.imageURL)) {
                            return
                        }

                        iconImagePath = it.imageURL

                        // Replaces the selected path with the one returned by EncryptCacheDisk.
                        // The !! on the next line assumes this call does not return null.
                        iconImagePath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(iconImagePath, false)

                        uploadFile(iconImagePath!!)
                    }
                }

            }
        }
    }

    private fun initData() {
        // Arguments are keyed by the class's toString(), for example "class
        // com.selnotro.atwork.infrastructure.model.discussion.Discussion", so the caller must use
        // the same key.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }

        arguments?.getParcelable<DiscussionFeature>(DiscussionFeature::class.java.toString())?.let {
            discussionFeature = it
        }
    }

    /**
     * initRefreshUI runs before refreshSaveBtnStatus because, in modify mode, it fills
     * iconMediaId, name and URL. These decide whether Save starts enabled.
     */
    private fun initViews() {
        discussionFeature?.let {
            tvTitle.setText(R.string.modify_qucik_entry)
        } ?: kotlin.run {
            tvTitle.setText(R.string.write_qucik_entry)
        }

        tvRightest.setText(R.string.save)
        tvRightest.visibility = View.VISIBLE

        etName.hint = getStrings(R.string.length_is_not_more_than_characters, 50)

        initRefreshUI()

        refreshSaveBtnStatus()

        // Shows the keyboard after 200 ms. The view null check skips this if the view was
        // destroyed during the delay.
        etName.postDelayed({
            val rootView = view ?: return@postDelayed
            AtworkUtil.showInput(activity, rootView.findViewById(R.id.etName))
        }, 200)
    }

    private fun registerListener() {
        // Caps the name at 50 characters, matching the hint set in initViews.
        EditTextUtil.setEditTextMaxCharLengthInput(requireView().findViewById(R.id.etName), 50, true, "")

        ivBack.setOnClickListener {
            onBackPressed()
        }

        //name
        etName.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button appears only while the name has text, and every edit
                // re-evaluates whether Save is enabled.
                requireView().findViewById<View>(R.id.ivNameCancel).visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
                refreshSaveBtnStatus()
            }

        })

        // Focus highlights the underline. The clear button shows only when the field is focused
        // and non-empty.
        etName.setOnFocusChangeListener { v, hasFocus ->
            focusOnLine(requireView().findViewById(R.id.vLineName), hasFocus)

            if (hasFocus) {
                requireView().findViewById<View>(R.id.ivNameCancel).visibility = if (etName.hasText()) View.VISIBLE else View.GONE

            } else {
                requireView().findViewById<View>(R.id.ivNameCancel).visibility = View.GONE
            }
        }

        requireView().findViewById<View>(R.id.ivNameCancel).setOnClickListener {
            etName.clearText()
        }

        //url
        etUrl.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<View>(R.id.ivUrlCancel).visibility = if (s != null && s.isNotEmpty()) View.VISIBLE else View.GONE
                refreshSaveBtnStatus()
            }

        })

        etUrl.setOnFocusChangeListener { v, hasFocus ->
            focusOnLine(requireView().findViewById(R.id.vLineUrl), hasFocus)


            if (hasFocus) {
                requireView().findViewById<View>(R.id.ivUrlCancel).visibility = if (etUrl.hasText()) View.VISIBLE else View.GONE

            } else {
                requireView().findViewById<View>(R.id.ivUrlCancel).visibility = View.GONE
            }
        }

        requireView().findViewById<View>(R.id.ivUrlCancel).setOnClickListener {
            etUrl.clearText()
        }

        //display config
        requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).setOnClickNotPerformToggle {
            requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).toggle()
            refreshSaveBtnStatus()
        }

        requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).setOnClickNotPerformToggle {
            requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).toggle()
            refreshSaveBtnStatus()
        }

        // Opens the media picker limited to one file. The choice returns through onActivityResult
        // with DATA_REQUEST_GET_ICON_IMG.
        requireView().findViewById<W6sIconicImageView>(R.id.ivIconAdd).setOnClickListener {
            val intent = MediaSelectActivity.getIntent(BaseApplicationLike.baseApplication)
            intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)

            val fileLimit = ChooseFilesRequest.FileLimit()
            fileLimit.mMaxSelectCount = 1

            val mediaRequest = ChooseMediasRequest()
            mediaRequest.mFileLimit = fileLimit

            intent.putExtra("data_choose_image_request", mediaRequest)
            startActivityForResult(intent, DATA_REQUEST_GET_ICON_IMG)
        }

        tvRightest.setOnClickListener {
            val urlVal = etUrl.text.toString()

            // The URL format is checked only on click, not in inputInfoLegal. Save can therefore
            // be enabled with non-URL text and only toast here.
            val isUrlLink = RegSchemaHelper.isUrlLink(urlVal)

            if (!isUrlLink) {
                toast(R.string.please_input_legal_url)
                return@setOnClickListener
            }

            val customEntryFeature: DiscussionFeature = discussionFeature ?: DiscussionFeature()

            customEntryFeature.name = etName.text.toString()

            // The !! relies on Save being enabled only when inputInfoLegal found iconMediaId
            // non-empty.
            customEntryFeature.icon = iconMediaId!!

            customEntryFeature.feature = "Custom"

            val displayInQuickEntryBar = requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).isChecked
            val displayInDiscussionPanel = requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).isChecked
            // Encodes the two switch states. initRefreshUI later reads them back by checking the
            // layouts for "1" (quick entry bar) and "2" (discussion panel).
            customEntryFeature.layouts = DiscussionFeature.assembleLayouts(displayInQuickEntryBar, displayInDiscussionPanel)

            val urlValFinal = etUrl.text.toString()
            customEntryFeature.definitions = DiscussionDefinition(urlValFinal)


            // The mode is chosen by whether a feature arrived in the arguments, not by any state
            // of the form.
            if (discussionFeature == null) {
                addDiscussionTemplateFeature(customEntryFeature)
            } else {
                modifyDiscussionTemplateFeature(customEntryFeature)
            }

        }
    }

    /**
     * flowOn moves the upstream request to IO. onStart shows the dialog, and each emitted value
     * toasts and leaves the screen. onCompletion sits before catch so the dialog is dismissed on
     * both success and failure. catch then hands the error to ErrorHandleUtil, and launchIn ties
     * the work to the fragment's lifecycleScope.
     */
    private fun addDiscussionTemplateFeature(customEntryFeature: DiscussionFeature) {

        val progress = ProgressDialogHelper(activity)

        DiscussionTemplateManger.addDiscussionTemplateFeature(ctxApp, discussion.mDiscussionId, customEntryFeature)
            .flowOn(Dispatchers.IO)
            .onStart {
                progress.show()
            }
            .onEach {
                toastOver(R.string.doc_new_share_space_success)

                onBackPressed()
            }
            .onCompletion {
                progress.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)

    }

    /**
     * Same pipeline as addDiscussionTemplateFeature, but it calls the modify endpoint and shows a
     * different success message.
     */
    private fun modifyDiscussionTemplateFeature(customEntryFeature: DiscussionFeature) {
        val progress = ProgressDialogHelper(activity)

        DiscussionTemplateManger.modifyDiscussionTemplateFeature(ctxApp, discussion.mDiscussionId, customEntryFeature)
            .flowOn(Dispatchers.IO)
            .onStart {
                progress.show()
            }
            .onEach {
                toastOver(R.string.modify_successfully)

                onBackPressed()
            }
            .onCompletion {
                progress.dismiss()
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)
    }

    /**
     * A focused field's underline gets the skin secondary colour. An unfocused one takes the main
     * background colour, so the line blends in.
     */
    private fun focusOnLine(vLine: View, hasFocus: Boolean) {
        if (hasFocus) {
            vLine.setBackgroundColor(SkinThemeResource.getColor(BaseApplicationLike.baseApplication, R.color.skin_secondary))
        } else {
            vLine.setBackgroundColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_main_background))
        }
    }


    /**
     * Save is coloured and enabled only when inputInfoLegal passes; otherwise it is greyed and
     * disabled.
     */
    private fun refreshSaveBtnStatus() {

        if (inputInfoLegal()) {
            tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary))
            tvRightest.isEnabled = true

        } else {
            tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text))
            tvRightest.isEnabled = false

        }
    }


    /**
     * Requires a non-empty name, URL and icon media id, but does not check the URL format. For
     * example, name "Docs", URL "abc" and an uploaded icon return true, yet the click handler then
     * rejects "abc".
     */
    private fun inputInfoLegal(): Boolean {

        if (!etName.hasText()) {
            return false
        }

        if (!etUrl.hasText()) {
            return false
        }

        if (StringUtils.isEmpty(iconMediaId)) {
            return false
        }

        return true
    }

    /**
     * Marks the upload as running and shows the local image right away through iconImagePath. It
     * then shows the dialog and starts an upload tagged with a fresh UUID message id.
     */
    private fun uploadFile(imagePath: String) {
        iconMediaUploading = true

        refreshIconImg()

        progressDialogHelper.show()

        val msgId = UUID.randomUUID().toString()
        iconMediaUploadingMessageId = msgId
        val uploadParams = UploadFileParamsMaker.newRequest()
            .setType(MediaCenterNetManager.COMMON_FILE)
            .setMsgId(msgId)
            .setFilePath(imagePath)

        MediaCenterNetManager.uploadFile(activity, uploadParams)

        val targetType = MediaCenterNetManager.UploadType.COMMON_FILE

        // Removes any listener already registered under this id and type, so only the one added
        // below answers for this upload.
        MediaCenterNetManager.removeMediaUploadListenerById(msgId, targetType)

        MediaCenterNetManager.addMediaUploadListener(object : MediaCenterNetManager.MediaUploadListener {
            override fun getType(): MediaCenterNetManager.UploadType {
                return targetType
            }

            override fun getMsgId(): String {
                return msgId
            }

            override fun uploadProgress(progress: Double) {
            }

            // The listener removes itself, stores the returned media info as the icon id, and then
            // refreshes Save and the icon.
            override fun uploadSuccess(mediaInfo: String) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                iconMediaUploading = false
                iconMediaId = mediaInfo
                refreshSaveBtnStatus()
                refreshIconImg()
                progressDialogHelper.dismiss()
            }

            override fun uploadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                // Error code -99 skips both the toast and the removal from the failed-upload list.
                // Every other code does both.
                if (errorCode != -99) {
                    AtworkToast.showResToast(R.string.upload_file_error)
                    MediaCenterNetManager.removeUploadFailList(getMsgId())
                }

                // Clearing the local path makes refreshIconImg fall back to the previous
                // iconMediaId, or hide the icon if there is none.
                iconImagePath = null
                iconMediaUploading = false
                refreshIconImg()
                progressDialogHelper.dismiss()
            }

        })
    }

    /**
     * Priority is local path, then media id, then hidden. For example, in modify mode with a
     * failed new upload, the path is null and the feature's original icon id is shown again.
     */
    private fun refreshIconImg() {

        if (!StringUtils.isEmpty(iconImagePath)) {
            ImageCacheHelper.displayImage(iconImagePath, requireView().findViewById(R.id.ivIcon), ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size))
            requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE

        } else if (!StringUtils.isEmpty(iconMediaId)) {
            ImageCacheHelper.displayImageByMediaId(iconMediaId, requireView().findViewById(R.id.ivIcon), ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size))
            requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.VISIBLE

        } else {
            requireView().findViewById<ImageView>(R.id.ivIcon).visibility = View.GONE

        }
    }

    /**
     * Runs only in modify mode. It copies the feature's localised name, URL, layout flags and icon
     * id into the form.
     */
    private fun initRefreshUI() {

        discussionFeature?.let {

            //name
            DiscussionUIHelper.refreshFeatureI18N(etName.context, etName, it)
            // Moves the cursor to the end of the pre-filled name.
            etName.lastSelection()

            etUrl.setText(it.definitions?.url)

            //quick entry bar display
            requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionQuickEntryBarDisplay).isChecked = it.layouts.contains(1.toString())
            //discussion panel display
            requireView().findViewById<WorkplusSwitchCompat>(R.id.swSessionDiscussionDisplay).isChecked = it.layouts.contains(2.toString())

            iconMediaId = it.icon

            refreshIconImg()

        }

    }

    override fun onBackPressed(): Boolean {
        // Hides the keyboard before the base class handles back. Both the title bar back button
        // and a successful save go through this path.
        AtworkUtil.hideInput(activity, requireView().findViewById(R.id.etName))

        return super.onBackPressed()
    }
}
