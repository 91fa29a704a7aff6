/*
 * Lets the user edit the tag list of one Favorite passed in the fragment arguments. Typed text,
 * comma keys and taps on the shared tag cloud all turn into removable chips in an edit row. Once
 * the view exists, loader 0 delivers every known FavoriteTag. onLoadFinished then reads the
 * Favorite and builds the screen in a fixed order: initData, then initEditTag, then
 * initAllTagsLayout. labelList holds the current tag names. labelTextViews and labelStatus are
 * parallel lists, one entry per chip, and every add or remove must touch both at the same index.
 * Save writes the chip texts back through FavoriteManager. Back compares against originalLabelList
 * and asks before discarding changes.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.velbevan.workplus.module.favorite.FavoriteTagLoader
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.velbevan.workplus.skin.theme.core.skin.extension.toSkinColor
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagFragment : BackHandledFragment() {

    /**
     * View fields stay null until findViews assigns them, so every use goes through ?. and is
     * skipped while a view is missing.
     */
    var btnClose: ImageView? = null
    var saveTv : TextView? = null
    var titleTv : TextView? = null
    var editTagFlowLayout : FlowLayout? = null
    var tvTagTitle: TextView? = null
    var allTagsFlowLayout: TagFlowLayout? = null
    var tagAdapter: FavoriteTagAdapter? = null

    /**
     * Set in onAttach; initEditTag builds the input field on this activity.
     */
    lateinit var attachedActivity: Activity

    /**
     * Shared layout params for the input field, built in findViews, so initEditTag has to run
     * after it.
     */
    var layoutParams: LinearLayout.LayoutParams? = null
    /**
     * The input field at the end of the edit row. initData temporarily reuses this field for
     * throwaway EditTexts, and initEditTag then replaces it with the real input.
     */
    var editTag: EditText? = null
    var favorite: Favorite? = null
    /**
     * After loading this is the Favorite's own tags list, cast rather than copied, so adding or
     * removing labels changes favorite.tags in place.
     */
    var labelList: MutableList<String> = mutableListOf()
    /**
     * Snapshot of the tags at load time; shouldAskClose compares labelList against it.
     */
    private val originalLabelList: MutableList<String> = mutableListOf()
    /**
     * Names of all known tags in loader order; the tag-cloud adapter and its click positions index
     * into this list.
     */
    val allTagList: MutableList<String> = mutableListOf()
    /**
     * One chip per label, in display order; labelStatus[i] is true while chip i shows the " x"
     * delete state.
     */
    val labelTextViews: MutableList<TextView> = mutableListOf()
    val labelStatus: MutableList<Boolean> = mutableListOf()
    /**
     * Mirrors the positions selected in the tag cloud; deleteText removes an index from it when a
     * cloud tag's chip is deleted.
     */
    val selectedSet = mutableSetOf<Int>()

    /**
     * Loader callbacks that build the screen once the tag list arrives.
     */
    val favoriteTagLoader = FavoriteTagLoaderManager()

    companion object {
        // Argument key under which a Favorite is expected; onLoadFinished casts the value without
        // a null check.
        val ARG_TAGS = "AGR_TAGS"
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_favorite_tags, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerListener()
        // forceLoad starts loading even when the loader has no cached result, so onLoadFinished
        // runs on each view creation.
        loaderManager.initLoader(0, null, favoriteTagLoader).forceLoad()
    }

    override fun findViews(view: View?) {
        view?.findViewById<View>(R.id.title_bar_favorite_tags)?.let {
            btnClose = it.findViewById(R.id.title_bar_common_back)
            btnClose?.setImageResource(R.mipmap.icon_back)

            titleTv = it.findViewById(R.id.title_bar_common_title)
            titleTv?.text = getString(R.string.create_tag)

            saveTv = it.findViewById(R.id.title_bar_common_right_text)
            saveTv?.visibility = View.VISIBLE
            saveTv?.text = getString(R.string.done)
        }

        editTagFlowLayout = view?.findViewById(R.id.edit_tag_layout)
        tvTagTitle = view?.findViewById(R.id.tag_id_title)
        allTagsFlowLayout = view?.findViewById(R.id.all_tags_layout)

        // Margins are raw pixels, not dp: 10 px on the left, top and right.
        layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        layoutParams?.setMargins(10, 10, 10, 0)
        layoutParams?.gravity = Gravity.CENTER_VERTICAL

        // editTag is normally still null here, so only the close icon and row background are
        // themed; initEditTag themes the input later.
        refreshSkinUI()
    }

    private fun refreshSkinUI() {
        val displayInfo = DisplayInfo().apply {
            iconfontRes = R.string.w6s_skin_icf_common_close
            iconRes = R.mipmap.icon_remove_back

            sizePx = resources.getDimension(R.dimen.w6s_skin_icf_common_close)
        }
        btnClose?.let {
            ImageDisplayHelper.displayImage(it, displayInfo)
        }


        editTagFlowLayout?.setBackgroundColor(SkinThemeResource.getColor(ctxApp, R.color.skin_surface_background1_normal))

        refreshEditTagSkinUI()
    }


    /**
     * Each call is a no-op while editTag is null; applySkin re-runs it after a theme change.
     */
    private fun refreshEditTagSkinUI() {
        editTag?.setBackgroundColor(SkinThemeResource.getColor(ctxApp, R.color.skin_surface_background1_normal))
        editTag?.setTextColor(SkinThemeResource.getColor(ctxApp, R.color.skin_primary_text))
        editTag?.setHintTextColor(SkinThemeResource.getColor(ctxApp, R.color.skin_secondary_text))

    }

    /**
     * 所有的标签
     */
    fun initData(favoriteTags: List<FavoriteTag>) {
        // Builds allTagList before any chip is made, but tagAdapter does not exist yet, so the
        // setTagSelected calls inside filteIt do nothing here; initAllTagsLayout marks the
        // selection afterwards.
        favoriteTags.forEach {
            allTagList.add(it.tagName)
        }
        //标签展示
        labelList.forEach {
            // A new detached EditText carries each label into addLabel, which turns it into a
            // chip. Labels are not re-added to labelList because they came from it.
            editTag = EditText(activity)
            editTag!!.setAppTypeFace()
            editTag!!.setText(it)
            addLabel(editTag)
        }
    }

    fun initEditTag() {
        editTag = EditText(attachedActivity)
        editTag!!.setAppTypeFace()
        editTag!!.hint = getString(R.string.please_add_tag)
        editTag!!.textSize = 16.0f
        // Input is limited to 18 characters and one line.
        editTag!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
        editTag!!.setSingleLine(true)
        editTag!!.isFocusable = true
        editTag!!.isFocusableInTouchMode = true
        editTag!!.layoutParams = layoutParams

        editTagFlowLayout?.addView(editTag)

        refreshEditTagSkinUI()
        // Pasting or typing text that contains a comma commits each piece. For example "a,b"
        // splits into ["a","b"] and gives setTagText("a") then setTagText("b"). Text without a
        // comma yields an empty list, so afterTextChanged returns.
        editTag?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val editContent = s.toString()
                val list = editContent.makeCommaList()
                if (list.isEmpty()) {
                    return
                }
                list.forEach {
                    // A trailing comma leaves an empty piece, as in "a," giving ["a",""]; empty
                    // pieces are skipped.
                    if (it.isEmpty()) {
                        return@forEach
                    }
                    setTagText(it)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit drops the " x" delete state from every chip, so a chip armed for
                // deletion needs a fresh click.
                tagNormal()
            }
        })
        editTag?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // IME_NULL also covers a hardware Enter key, so both the keyboard action and Enter
                // commit the text.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    doEditTagActionDone()
                    //处理事件
                    return true
                }
                return false
            }
        })

        editTag?.setOnKeyListener(object : View.OnKeyListener {
            // The comma key commits the current text on key down; returning true keeps the comma
            // out of the field.
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_COMMA) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        doEditTagActionDone()
                    }
                    return true
                }
                return false
            }
        })

        // Handler() binds to the calling thread's looper. The keyboard is requested one second
        // after setup.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                AtworkUtil.showInput(this@FavoriteTagFragment.activity, editTag)
            }

        }, 1000)
    }

    /**
     * Trims both ends; text that is empty or only whitespace is ignored. Reached from the keyboard
     * action, the comma key, and a tap on the edit row.
     */
    private fun doEditTagActionDone() {
        val editContent = editTag?.text.toString()
        var editText = editContent.trimStart()
        editText = editText.trimEnd()
        if (TextUtils.isEmpty(editText)) {
            return
        }

        setTagText(editText)
    }

    /**
     * Duplicates are dropped by clearing the input; a new tag goes into labelList before filteIt
     * builds its chip.
     */
    private fun setTagText(tagText: String) {
        //如果存在则不能加入
        if (labelList.contains(tagText)) {
            editTag?.setText("")
            return
        }
        labelList.add(tagText)
        filteIt(tagText)
    }

    fun initAllTagsLayout() {
        // The adapter is built over allTagList itself, so later changes to that list show after
        // notifyDataChanged.
        tagAdapter = FavoriteTagAdapter(activity!!, layoutInflater, allTagList, allTagsFlowLayout)
        allTagsFlowLayout?.adapter = tagAdapter

        // Marks in the cloud each existing label that is also a known tag; labels unknown to the
        // cloud stay chip-only.
        labelList.forEach { label ->
            allTagList.forEach { tag ->
                if(label == tag){
                    tagAdapter?.setTagSelected(label)
                }
            }
        }

        refreshTagsUI()

        allTagsFlowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {

                // Any click that throws is logged and reported as unhandled instead of crashing.
                return handleTagClick(position)

            }
        })

        allTagsFlowLayout?.setOnSelectListener(object : TagFlowLayout.OnSelectListener {
            // Replaces the whole set each time, because the listener receives the full current
            // selection.
            override fun onSelected(selectPosSet: MutableSet<Int>) {
                selectedSet.clear()
                selectedSet.addAll(selectPosSet)
            }
        })
    }

    private fun handleTagClick(position: Int): Boolean {
        return try {
            doHandleTagClick(position)
        } catch (e: Exception) {
            LogUtil.e(e.localizedMessage)
            false
        }
    }

    /**
     * Toggles a cloud tag in the edit row. With no chips yet it adds the tag directly, because the
     * chip-name list built below would be empty.
     */
    private fun doHandleTagClick(position: Int): Boolean {
        val tag = allTagList[position]
        //如果智能标签没有添加
        if (labelTextViews.size == 0) {
            labelList.add(tag)
            // Puts the tag in the input so addLabel can read it there; filteIt then builds the
            // chip and clears the input.
            editTag?.setText(tag)
            addLabel(editTag)
            return false
        }
        //如果存在就删除，不存在就添加
        val list: MutableList<String> = ArrayList()
        // Chip texts may carry the " x" delete suffix, so it is stripped before matching against
        // the cloud tag.
        labelTextViews.forEach {
            var name = it.text.toString()
            if(name.endsWith(" x")){
                name = name.replace(" x","")
            }
            list.add(name)
        }
        if (list.contains(tag)) {
            var isBreak = false
            for (i in list.indices) {
                val e = list[i]
                for (j in labelList.indices) {
                    val s = labelList[j]
                    // The removal index comes from labelList, so this assumes labelList and
                    // labelTextViews share positions. For example, with labels ["a","b"] and chips
                    // a and b, clicking "b" matches at i = 1 and removes chip 1 and status 1.
                    if (labelList.getOrNull(i) == tag && labelTextViews.size > i) {
                        editTagFlowLayout?.removeView(labelTextViews.getOrNull(i))
                        labelTextViews.removeAt(i)
                        if (i < labelStatus.size) {
                            labelStatus.removeAt(i)
                        }
                        labelList.remove(tag)
                        isBreak = true
                        tagAdapter?.setTagSelected(tag)
                        refreshTagsUI()
                        break
                    }
                }

                if (isBreak) {
                    break
                }
            }
        } else {
            labelList.add(tag)
            editTag?.setText(tag)
            addLabel(editTag)
        }
        return false
    }

    fun registerListener() {
        // Tapping the row outside any chip commits whatever is typed.
        editTagFlowLayout?.setOnClickListener(View.OnClickListener {
            doEditTagActionDone()
        })
        btnClose?.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        saveTv?.setOnClickListener(View.OnClickListener {
            // The saved list is the chip texts with " x" stripped, plus any uncommitted input that
            // is not empty and not already a label. The input text is not trimmed.
            val list = mutableListOf<String>()
            labelTextViews.forEachIndexed { index, textView ->
                val tag = textView.text.toString()
                list.add(index, tag.replace(" x".toRegex(), ""))
            }
            val editText = editTag?.text.toString()

            if (!TextUtils.isEmpty(editText) && !labelList.contains(editText)) {
                list.add(list.size, editText)
            }
            favorite?.tags = list
            // The handler only hides the keyboard when FavoriteManager sends its message.
            FavoriteManager.getInstance().modifyFavoriteTags(activity, favorite, object : Handler() {
                override fun handleMessage(msg: Message) {
                    AtworkUtil.hideInput(this@FavoriteTagFragment.activity, editTag)
                }
            })

        })
    }

    /**
     * 所有的标签都设置为非选中状态
     */
    fun tagNormal() {
        // Returns every chip in the delete state to its plain text and black text color. Chips not
        // in that state are left alone.
        labelStatus.forEachIndexed { index, status ->
            if (status) {
                val textView = labelTextViews.getOrNull(index) ?: return@forEachIndexed
                var labelTitle = textView.text
                labelTitle = labelTitle.replace(" x".toRegex(), "")
                textView.text = labelTitle
                labelStatus[index] = false
                //添加后重置
                textView.setTextColor(resources.getColor(R.color.black))
            }
        }
    }

    /**
     * Reads the text from the given field, not from the fragment's input, so initData can pass
     * throwaway EditTexts. For example "a，b" becomes the chips a and b, while plain "a" becomes
     * one chip. It does not touch labelList.
     */
    fun addLabel(editTag: EditText?) {
        val editContent = editTag?.text.toString()
        var editText = editContent.trimStart()
        editText = editText.trimEnd()
        if (TextUtils.isEmpty(editText)) {
            return
        }
        //分割逗号
        val list = editText.makeCommaList()
        if (!ListUtil.isEmpty(list)) {
            list.forEach {
                if (it.isEmpty()) {
                    return@forEach
                }
                filteIt(it)
            }
        } else {
            filteIt(editText)
        }
    }

    /**
     * Splits on the ASCII comma and on the full-width comma "，". Text with neither comma returns
     * an empty list, so callers treat the whole text as one tag.
     */
    private fun String.makeCommaList(): MutableList<String> {
        val list = mutableListOf<String>()
        if (this.contains(",")) {
            list.addAll(this.split(","))
        }
        if (this.contains("，")) {
            list.addAll(this.split("，"))
        }
        return list
    }

    /**
     * Creates one chip unless a chip already shows exactly this text, in which case it only clears
     * the input. Any matching cloud tag is passed to the adapter's setTagSelected.
     */
    private fun filteIt(content: String) {
        //期间是否已经添加
        labelTextViews.forEach {
            if (it.text == content) {
                editTag?.setText("")
                editTag?.requestFocus()
                return
            }
        }

        //如果包含在全部的标签里头
        allTagList.forEach { tag ->
            if (tag == content) {
                tagAdapter?.setTagSelected(tag)
            }
        }

        refreshTagsUI()

        val tempTextView: TextView = getTag(content)
        labelTextViews.add(tempTextView)
        // A new chip always starts out of the delete state.
        labelStatus.add(false)
        //添加tag触发事件
        tempTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val index = labelTextViews.indexOf(tempTextView)
                val isSelect = labelStatus[index]
                if (!isSelect) {
                    tempTextView.textSize = 14.0f
                    tempTextView.text = "${tempTextView.text} x"
                    tempTextView.background = SkinThemeResource.getDrawable(ctxApp, R.drawable.skin_shape_secondary_radius_4)
                    tempTextView.gravity = Gravity.CENTER
                    tempTextView.setPadding(14f.dp2px, 5f.dp2px, 14f.dp2px, 5f.dp2px)
                    tempTextView.setTextColor(SkinThemeResource.getColor(ctxApp, R.color.skin_primary_text))

                    labelStatus[index] = true

                } else {
                    //true时删除
                    deleteText(tempTextView.text.toString())
                    editTagFlowLayout?.removeView(tempTextView)
                    labelTextViews.removeAt(index)
                    labelStatus.removeAt(index)
                }
            }
        })
        editTagFlowLayout?.addView(tempTextView)
        // bringToFront moves the input to the end of the row's child order, so it stays after the
        // new chip.
        editTag?.bringToFront()
        editTag?.setText("")
        editTag?.requestFocus()
    }

    /**
     * Builds an unarmed chip: 14dp/5dp padding, and raw-pixel margins with 30 px on top and 10 px
     * on the right.
     */
    fun getTag(label: String): TextView {
        val textView = TextView(activity)
        textView.setAppTypeFace()
        textView.textSize = 14.0f
        textView.background = SkinThemeResource.getDrawable(ctxApp, R.drawable.skin_shape_common_background0_second_stroke)
        textView.setTextColor(SkinThemeResource.getColor(ctxApp, R.color.skin_primary_text))
        textView.text = label
        textView.gravity = Gravity.CENTER
        textView.setPadding(14f.dp2px, 5f.dp2px, 14f.dp2px, 5f.dp2px)
        val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.setMargins(0, 30, 10, 0)
        textView.layoutParams = params
        return textView
    }

    /**
     * Expects text with the " x" suffix, such as "work x". A matching cloud tag is also removed
     * from selectedSet and passed to setTagSelected. The final remove handles labels that exist
     * only as chips.
     */
    private fun deleteText(deleteText: String) {
        allTagList.forEachIndexed { index, tag ->
            if (tag + " x" == deleteText) {
                selectedSet.remove(index)
                tagAdapter?.setTagSelected(tag)
                labelList.remove(tag)
            }
        }
        labelList.remove(deleteText.removeSuffix(" x"))
        refreshTagsUI()
    }

    private fun refreshTagsUI() {
        // The "all tags" heading shows only when at least one known tag was loaded.
        tvTagTitle?.isVisible = allTagList.isNotEmpty()
        tagAdapter?.notifyDataChanged()

    }

    /**
     * Always reports the back press as handled. It asks first when there is uncommitted input or
     * the label list changed, and otherwise calls finish().
     */
    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(this@FavoriteTagFragment.activity, editTag)

        if(shouldAskClose()) {
            askCloseActivity()
        } else {
            finish()
        }
        return true
    }

    private fun shouldAskClose(): Boolean {
        // The label comparison depends on order, so reordering the same tags also counts as a
        // change.
        return !StringUtils.isEmpty(editTag?.getText().toString()) || !checkEqualsWithSort(originalLabelList, labelList)
    }

    private fun askCloseActivity() {
        AtworkUtil.hideInput(this@FavoriteTagFragment.activity, editTag)
        val dialog = AtworkAlertDialog(activity)
        dialog.apply {
            hideTitle()
            setContent(R.string.giveup_edit)
            // The bright button keeps editing. The dead button discards the edits, setting
            // RESULT_CANCELED and finishing the activity.
            setBrightBtnText(R.string.go_on_edit)
            setDeadBtnText(R.string.give_up)
            setDeadBtnTextColor(toSkinColor(R.color.skin_accent0, AtworkApplicationLike.baseApplication))
            // Back cannot dismiss the dialog, but a touch outside it can.
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                override fun onClick(aai: AtworkAlertInterface?) {
                    dialog.dismiss()
                }
            })
            setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                override fun onClick(aai: AtworkAlertInterface?) {
                    dialog.dismiss()
                    AtworkUtil.hideInput(this@FavoriteTagFragment.activity, editTag)
                    this@FavoriteTagFragment.activity?.setResult(Activity.RESULT_CANCELED)
                    this@FavoriteTagFragment.activity?.finish()
                }
            })
        }

        dialog.show()
    }



    override fun onDestroy() {
        AtworkUtil.hideInput(this@FavoriteTagFragment.activity, editTag)
        super.onDestroy()
    }

    inner class FavoriteTagLoaderManager : LoaderManager.LoaderCallbacks<List<FavoriteTag>>{
        override fun onCreateLoader(p0: Int, p1: Bundle?): Loader<List<FavoriteTag>> {
            return FavoriteTagLoader(context!!)
        }

        override fun onLoadFinished(p0: Loader<List<FavoriteTag>>, data: List<FavoriteTag>) {
            // A repeated delivery for the same view leaves the already built screen as it is.
            if (editTag != null && editTag?.parent === editTagFlowLayout) {
                return
            }

            favorite = arguments?.get(ARG_TAGS) as Favorite
            // Aliases the Favorite's list instead of copying it; originalLabelList gets the copy
            // that shouldAskClose needs.
            labelList = favorite?.tags as MutableList<String>
            originalLabelList.addAll(labelList)

            // The order matters: initData overwrites editTag, which initEditTag then replaces, and
            // initAllTagsLayout needs allTagList filled.
            initData(data)
            initEditTag()
            initAllTagsLayout()
        }

        override fun onLoaderReset(p0: Loader<List<FavoriteTag>>) {
        }
    }

    override fun applySkin() {
        super.applySkin()
        refreshSkinUI()
    }

    /**
     * Despite the name, nothing is sorted: null counts as empty, and the lists must match position
     * by position. For example ["a","b"] against ["b","a"] returns false.
     */
    private fun checkEqualsWithSort(sourceList: List<String>?, otherList: List<String>?): Boolean {
        val source = sourceList ?: listOf()
        val other = otherList ?: listOf()

        if (source.size != other.size) {
            return false
        }

        for (i in source.indices) {
            if (source[i] != other[i]) {
                return false
            }
        }

        return true
    }

}
