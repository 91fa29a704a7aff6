/*
 * Lets the user edit a discussion's identity label as either a text label with a hex color or an
 * uploaded image icon, then saves it as a template change. onViewCreated reads the Discussion from
 * the arguments, sets up the views and listeners, and then loads the stored template to prefill
 * the mode, text, color or media id. All UI state lives in a few fields (typeImageSelected,
 * colorPicking, iconMediaId, iconImagePath), and refreshUI redraws every dependent widget from
 * them after each change. Saving sends the string from getLabelInput through
 * DiscussionTemplateManger, shows a progress dialog while the flow runs, and leaves the screen on
 * success.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.clearText
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.infrastructure.utils.extension.hasText
import com.selnotro.atwork.infrastructure.utils.extension.lastSelection
import com.selnotro.atwork.infrastructure.utils.extension.setLegalColorValue
import com.selnotro.atwork.infrastructure.utils.extension.toColor
import com.selnotro.atwork.infrastructure.utils.extension.toColorIntCompat
import com.selnotro.atwork.modules.common.fragment.ChangeAvatarFragment
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageCacheHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionTemplateIdentityFragment : ChangeAvatarFragment() {


    companion object {

        /**
         * Five swatch colors whose indexes match the vColorPick0..4 and vColorPickCore0..4 views.
         * The array is a mutable companion value, so when initViews replaces it, the new set stays
         * in place for every later instance of this fragment.
         */
        var INIT_COLORS = arrayOf("#1A98FF", "#F12525", "#2EC10A", "#FF7E42", "#BD10E0")

        /**
         * Maximum character count for the label text. It is applied to etTextContent through
         * EditTextUtil.
         */
        const val TEXT_CONTENT_LENGTH_LIMIT = 10
    }

    private var iconImagePath: String? = null

    private var iconMediaId: String? = null

    private var iconMediaUploading: Boolean = false

    private var iconMediaUploadingMessageId: String? = null

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvLeftest: TextView
    private lateinit var tvRightest: TextView

    /**
     * False means text-and-color label mode, and true means image icon mode. Validation,
     * getLabelInput and every refresh branch on this flag.
     */
    private var typeImageSelected = false

    /**
     * Current color as a "#"-prefixed hex string. It is set by swatch clicks, by typing in etColor
     * and by the loaded template.
     */
    private var colorPicking = INIT_COLORS.first()

    private lateinit var colorViewArray: Array<View>


    private lateinit var discussion: Discussion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discussion_template_identity, container, false)
    }

    /**
     * The calls must run in this order: initData has to set the lateinit discussion before
     * loadTemplateAndRefreshUI reads discussion.id. initViews also calls refreshUI, so the views
     * from findViews must already be assigned by then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        initViews()
        registerListener()

        loadTemplateAndRefreshUI()
    }

    /**
     * Receives the media id of a chosen avatar image. A non-empty id also takes the locally
     * cropped file as the preview path and switches to image mode. An empty id is still stored, so
     * inputInfoLegal will then keep Save disabled while in image mode.
     */
    override fun changeAvatar(mediaId: String?) {
        this.iconMediaId = mediaId
        if (!StringUtils.isEmpty(mediaId)) {
            iconImagePath = cropOutputPath

            typeImageSelected = true
        }


        refreshUI()

        dismissUpdatingHelper()
    }

    /**
     * The color swatches are looked up through requireView() rather than the passed view, so this
     * must only run once the fragment's view exists.
     */
    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvLeftest = view.findViewById(R.id.title_bar_common_left_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)

        colorViewArray = arrayOf(
            requireView().findViewById<View>(R.id.vColorPick0),
            requireView().findViewById<View>(R.id.vColorPick1),
            requireView().findViewById<View>(R.id.vColorPick2),
            requireView().findViewById<View>(R.id.vColorPick3),
            requireView().findViewById<View>(R.id.vColorPick4),
        )
    }

    private fun initViews() {
        // For that customer the swatch set is replaced before refreshColorBarUI and refreshUI read
        // INIT_COLORS below.
        if (CustomerHelper.isHcbm(AtworkApplicationLike.baseApplication)) {
            INIT_COLORS = arrayOf("#92A2BD", "#F8C700", "#FF9100", "#A2AD00", "#DF6752")
        }
        tvTitle.setText(R.string.discussion_identity)

        tvRightest.setText(R.string.save)
        tvRightest.visibility = View.VISIBLE

        setEtTextContentMaxCharLengthInput()

        // The color field is limited to 8 characters, which fits inputInfoLegal's allowed lengths
        // of 6 or 8 hex digits.
        requireView().findViewById<EditText>(R.id.etColor).setLegalColorValue()

        EditTextUtil.setEditTextMaxCharLengthInput(requireView().findViewById<EditText>(R.id.etColor), 8, false, "")

        refreshColorBarUI()

        refreshUI()

        // The keyboard is opened after a 200 ms delay. If the view has been destroyed by then, the
        // `view ?: return` guard skips the call.
        requireView().findViewById<EditText>(R.id.etTextContent).postDelayed({
            val rootView = view ?: return@postDelayed
            AtworkUtil.showInput(activity, rootView.findViewById<EditText>(R.id.etTextContent))
        }, 200)


    }

    /**
     * 刷新底部颜色标签条UI
     */
    private fun refreshColorBarUI() {
        refreshColorBarUI(
            arrayOf(
                requireView().findViewById<View>(R.id.vColorPickCore0),
                requireView().findViewById<View>(R.id.vColorPickCore1),
                requireView().findViewById<View>(R.id.vColorPickCore2),
                requireView().findViewById<View>(R.id.vColorPickCore3),
                requireView().findViewById<View>(R.id.vColorPickCore4),
            )
        )
    }

    private fun setEtTextContentMaxCharLengthInput() {
        EditTextUtil.setEditTextMaxCharLengthInput(requireView().findViewById<EditText>(R.id.etTextContent), DiscussionTemplateIdentityFragment.TEXT_CONTENT_LENGTH_LIMIT, false, "")
    }

    /**
     * Paints each core view with the swatch color at the same index, so the array must have no
     * more than INIT_COLORS.size entries. mutate() gives each view its own drawable state, so
     * recoloring one view does not change others that share the same background resource. A stroke
     * width of 0 removes any border.
     */
    private fun refreshColorBarUI(viewArray: Array<View>) {
        viewArray.forEachIndexed { index, view ->

            view.background.mutate().run {
                (this as? GradientDrawable)?.run {
                    setColor(INIT_COLORS[index].toColorIntCompat())
                    setStroke(0, Color.WHITE)
                }
            }
        }
    }

    /**
     * If the arguments lack a Discussion under its class-name key, discussion stays uninitialized
     * and the later discussion.id access throws.
     */
    private fun initData() {
        arguments?.run {
            getParcelable<Discussion>(Discussion::class.java.toString())?.run {
                discussion = this
            }
        }
    }

    /**
     * flowOn(Dispatchers.IO) moves only the upstream query off the main thread. onEach runs in
     * lifecycleScope, so it may touch views.
     */
    private fun loadTemplateAndRefreshUI() {
        DiscussionManager.getInstance().queryDiscussion(ctxApp, discussion.id)
            .flowOn(Dispatchers.IO)
            .onEach {

                // A color label restores text mode and the stored color. Otherwise the template's
                // label is taken as the icon's media id, and stays null if the context is gone.
                if (it.discussionTemplate.isColorLabel()) {
                    typeImageSelected = false
                    colorPicking = it.discussionTemplate.getLabelColorStr()
                } else {
                    typeImageSelected = true
                    iconMediaId = context?.let { ctx -> it.discussionTemplate.getLabelI18n(ctx) }
                }
                // The input filters are cleared before setText so that stored content longer than
                // TEXT_CONTENT_LENGTH_LIMIT is not cut off. The limit is then reapplied for later
                // typing. setText also fires the text watcher, which calls refreshUI.
                requireView().findViewById<EditText>(R.id.etTextContent).filters = arrayOf<InputFilter>()
                requireView().findViewById<EditText>(R.id.etTextContent).setText(it.discussionTemplate.labelContent)
                requireView().findViewById<EditText>(R.id.etTextContent).lastSelection()
                setEtTextContentMaxCharLengthInput()
                refreshUI()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * Highlights the label of the active mode in skin_primary and sets the other label to the
     * normal text color.
     */
    private fun refreshTypeCheckUI() {

        if (!typeImageSelected) {
            requireView().findViewById<TextView>(R.id.tvTextType).setTextColor(R.color.skin_primary.toColor(ctxApp))
            requireView().findViewById<TextView>(R.id.tvImageType).setTextColor(R.color.skin_primary_text.toColor(ctxApp))
        } else {

            requireView().findViewById<TextView>(R.id.tvImageType).setTextColor(R.color.skin_primary.toColor(ctxApp))
            requireView().findViewById<TextView>(R.id.tvTextType).setTextColor(R.color.skin_primary_text.toColor(ctxApp))
        }
    }

    /**
     * Redraws the whole screen from the state fields. touchEtColor decides whether colorPicking is
     * written back into etColor. That write fires etColor's watcher, which calls refreshUI(false)
     * so the loop stops there. For example, clicking swatch 2 writes "2EC10A", and the watcher
     * sets colorPicking to "#2EC10A" without rewriting the field.
     */
    private fun refreshUI(touchEtColor: Boolean = true) {

        // color type img check
        if (typeImageSelected) {
            requireView().findViewById<ImageView>(R.id.cbTypeImage).setImageResource(R.mipmap.w6s_skin_img_icon_selected)
            requireView().findViewById<ImageView>(R.id.cbTypeText).setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)
        } else {
            requireView().findViewById<ImageView>(R.id.cbTypeImage).setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)
            requireView().findViewById<ImageView>(R.id.cbTypeText).setImageResource(R.mipmap.w6s_skin_img_icon_selected)
        }


        refreshColorRelatedUI()
        refreshIconImg()
        refreshTypeCheckUI()
        refreshSaveBtnStatus()
        refreshGroupTextContentUI()

        // tvLabelColor is a live preview of the typed label text. It is hidden when empty, and the
        // clear icon is shown only while the preview has text.
        requireView().findViewById<TextView>(R.id.tvLabelColor).text = requireView().findViewById<EditText>(R.id.etTextContent).text

        requireView().findViewById<TextView>(R.id.tvLabelColor).run {
            visibility = if (this.hasText()) View.VISIBLE else View.GONE
        }

        requireView().findViewById<View>(R.id.ivTextContentCancel).run {
            visibility = if (!requireView().findViewById<TextView>(R.id.tvLabelColor).hasText()) View.GONE else View.VISIBLE
        }

        if (touchEtColor) {
            requireView().findViewById<EditText>(R.id.etColor).setText(colorPicking.removePrefix("#"))
            requireView().findViewById<EditText>(R.id.etColor).lastSelection()
        }
    }

    private fun refreshGroupTextContentUI() {
        requireView().findViewById<Group>(R.id.groupTextContent).setBackgroundColor(R.color.skin_surface_background1_normal.toSkinColor(ctxApp))
    }

    /**
     * 刷新颜色标签区域UI
     */
    private fun refreshColorRelatedUI() {

        // setBackgroundResource resets each swatch before mutate(), so the previous selection
        // styling never carries over. The selected swatch gets a white fill with a 1dp border in
        // its own color, while unselected ones are filled solid with their color.
        colorViewArray.forEachIndexed { index, view ->

            // 判断自定义view色块
            if (colorPickingMatching(index)) {
                view.setBackgroundResource(R.drawable.shape_pure_grey_rect_bg)
            } else {
                view.setBackgroundResource(R.drawable.shape_pure_grey_bg)
            }

            // 判断自定义view中间区域颜色
            view.background.mutate().run {
                (this as? GradientDrawable)?.run {
                    if (colorPickingMatching(index)) {
                        setColor(R.color.white.toColor(view.context))
                        setStroke(1f.dp2px, INIT_COLORS[index].toColorIntCompat())
                    } else {
                        setColor(INIT_COLORS[index].toColorIntCompat())
                        setStroke(0, Color.WHITE)
                    }
                }
            }
        }


        // 判断TextView样式
        requireView().findViewById<TextView>(R.id.tvLabelColor).background.mutate().run {
            (this as? GradientDrawable)?.run {
                setColor(getPickingColor())
            }
        }


        requireView().findViewById<TextView>(R.id.tvLabelColor).run {

            setTextColor(SkinThemeResource.getColor(BaseApplicationLike.baseApplication, R.color.skin_common_text0))
        }


    }

    /**
     * Converts colorPicking with fallbackColor passed in as the fallback, so typed partial hex
     * values such as "#1A9" still yield a usable int.
     */
    private fun getPickingColor(): Int {
        return colorPicking.toColorIntCompat(fallbackColor)
    }

    private val fallbackColor: Int
        get() = SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary)


    /**
     * Compares ignoring case, so "#1a98ff" matches "#1A98FF". Swatch 0 is also marked whenever the
     * picked color resolves to the same int as fallbackColor.
     */
    private fun colorPickingMatching(index: Int) = INIT_COLORS[index].equals(colorPicking, true) || (index == 0 && getPickingColor() == fallbackColor)

    private fun registerListener() {

        ivBack.setOnClickListener {

            AtworkUtil.hideInput(mActivity, requireView().findViewById<EditText>(R.id.etTextContent))

            onBackPressed()
        }

        // Picking a swatch uses refreshUI() with its default true, so the hex value is copied into
        // etColor.
        colorViewArray.forEachIndexed { index, view ->
            view.setOnClickListener {
                colorPicking = INIT_COLORS[index]
                refreshUI()
            }
        }

        requireView().findViewById<EditText>(R.id.etColor).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // The typed text has no "#", so one is added here. refreshUI(false) is used to
                // avoid writing back into the field being edited.
                colorPicking = "#$s"
                refreshUI(false)
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        requireView().findViewById<EditText>(R.id.etTextContent).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                refreshUI()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Text mode makes both text fields editable again, focuses the label field and opens the
        // keyboard.
        requireView().findViewById<ImageView>(R.id.cbTypeText).setOnClickListener {
            typeImageSelected = false

            requireView().findViewById<EditText>(R.id.etTextContent).isFocusable = true
            requireView().findViewById<EditText>(R.id.etTextContent).isEnabled = true
            requireView().findViewById<EditText>(R.id.etTextContent).requestFocus()
            requireView().findViewById<EditText>(R.id.etTextContent).isFocusableInTouchMode = true


            requireView().findViewById<EditText>(R.id.etColor).isFocusable = true
            requireView().findViewById<EditText>(R.id.etColor).isEnabled = true
            requireView().findViewById<EditText>(R.id.etColor).isFocusableInTouchMode = true


            AtworkUtil.showInput(mActivity, requireView().findViewById<EditText>(R.id.etTextContent))

            refreshUI()
        }

        // Image mode disables both text fields. Their contents are kept, but getLabelInput ignores
        // them while this mode is active.
        requireView().findViewById<ImageView>(R.id.cbTypeImage).setOnClickListener {
            typeImageSelected = true

            requireView().findViewById<EditText>(R.id.etTextContent).isFocusable = false
            requireView().findViewById<EditText>(R.id.etTextContent).isEnabled = false

            requireView().findViewById<EditText>(R.id.etColor).isFocusable = false
            requireView().findViewById<EditText>(R.id.etColor).isEnabled = false


            refreshUI()
        }

        requireView().findViewById<View>(R.id.ivTextContentCancel).setOnClickListener {
            requireView().findViewById<EditText>(R.id.etTextContent).clearText()
        }

        // The add and icon views start the avatar flow only in image mode. In text mode the clicks
        // do nothing.
        requireView().findViewById<W6sIconicImageView>(R.id.ivImageAdd).setOnClickListener {
            if (!typeImageSelected) {
                return@setOnClickListener
            }


            startChangeAvatar()
        }
        requireView().findViewById<ImageView>(R.id.ivImageIcon).setOnClickListener {
            if (!typeImageSelected) {
                return@setOnClickListener
            }


            startChangeAvatar()
        }


        // Save is enabled only when inputInfoLegal passes, as set in refreshSaveBtnStatus.
        // onCompletion dismisses the dialog on both success and failure. Because catch comes after
        // it, errors reach ErrorHandleUtil after the dialog is closed. On success the screen shows
        // a toast and closes.
        tvRightest.setOnClickListener {
            AtworkUtil.hideInput(mActivity, requireView().findViewById<EditText>(R.id.etTextContent))

            getLabelInput()?.run {
                val progressHelper = this@DiscussionTemplateIdentityFragment.progressDialogHelper

                DiscussionTemplateManger.modifyDiscussionTemplate(ctxApp, discussion.mDiscussionId, ModifyDiscussionTemplateRequest(this))
                    .flowOn(Dispatchers.IO)
                    .onStart { progressHelper.show() }
                    .onEach {
                        toastOver(R.string.modify_successfully)
                        onBackPressed()
                    }
                    .onCompletion { progressHelper.dismiss() }
                    .catch { ErrorHandleUtil.handleError(it) }
                    .launchIn(lifecycleScope)
            }
        }

    }


    /**
     * In text mode this returns the label text and the color digits joined by ":" without "#", for
     * example "Team:1A98FF". In image mode it returns the icon media id, which may be null.
     */
    fun getLabelInput(): String? {
        if (!typeImageSelected) {
            return (requireView().findViewById<EditText>(R.id.etTextContent).text.toString() + ":" + requireView().findViewById<EditText>(R.id.etColor).text)
        } else if (typeImageSelected) {
            return this.iconMediaId
        }

        return null
    }

    /**
     * Reuses the base class's updatingHelper when it has one, and otherwise creates a new dialog
     * helper for the activity.
     */
    val progressDialogHelper: ProgressDialogHelper
        get() {
            return this.updatingHelper ?: ProgressDialogHelper(activity)
        }

    /**
     * The Save button's color and enabled state follow inputInfoLegal. refreshUI calls this after
     * every edit.
     */
    private fun refreshSaveBtnStatus() {
        if (inputInfoLegal()) {
            tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_primary))
            tvRightest.setEnabled(true)
        } else {
            tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text))
            tvRightest.setEnabled(false);
        }
    }

    /**
     * Text mode needs non-empty label text and exactly 6 or 8 color characters, so "1A98F" (5
     * characters) is rejected. Image mode needs only a non-empty media id.
     */
    private fun inputInfoLegal(): Boolean {
        if (!typeImageSelected) {
            if (!requireView().findViewById<EditText>(R.id.etTextContent).hasText()) {
                return false
            }
            if (!requireView().findViewById<EditText>(R.id.etColor).hasText()) {
                return false
            }
            if (6 != requireView().findViewById<EditText>(R.id.etColor).text.length
                && 8 != requireView().findViewById<EditText>(R.id.etColor).text.length) {
                return false;
            }
        }

        if (typeImageSelected) {
            return !StringUtils.isEmpty(iconMediaId)
        }


        return true
    }

    /**
     * A freshly cropped local image takes priority over a stored media id. If neither exists, the
     * add button is shown in place of the icon.
     */
    private fun refreshIconImg() {

        if (!StringUtils.isEmpty(iconImagePath)) {
            ImageCacheHelper.displayImage(iconImagePath, requireView().findViewById<ImageView>(R.id.ivImageIcon), ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size))
            requireView().findViewById<ImageView>(R.id.ivImageIcon).visibility = View.VISIBLE
            requireView().findViewById<W6sIconicImageView>(R.id.ivImageAdd).visibility = View.GONE
            return
        }


        if (!StringUtils.isEmpty(iconMediaId)) {
            ImageCacheHelper.displayImageByMediaId(iconMediaId, requireView().findViewById<ImageView>(R.id.ivImageIcon), ImageCacheHelper.getRectOptions(R.mipmap.fail_cover_square_size))
            requireView().findViewById<ImageView>(R.id.ivImageIcon).visibility = View.VISIBLE
            requireView().findViewById<W6sIconicImageView>(R.id.ivImageAdd).visibility = View.GONE
            return
        }


        requireView().findViewById<ImageView>(R.id.ivImageIcon).visibility = View.GONE
        requireView().findViewById<W6sIconicImageView>(R.id.ivImageAdd).visibility = View.VISIBLE

    }


    override fun getUploadingTip(): String {
        return ""
    }

    override fun getUploadFailTip(): String {
        return ""
    }

    /**
     * After a skin change the swatch bar and all skin-based colors are repainted from the current
     * state.
     */
    override fun applySkin() {
        super.applySkin()
        refreshColorBarUI()
        refreshUI()
    }

}
