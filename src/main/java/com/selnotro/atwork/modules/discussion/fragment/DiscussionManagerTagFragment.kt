/*
 * Manages the member tags of one discussion, shown as a grid where each tag's title row is
 * followed by its add, remove and member cells. Every edit (adding, renaming or deleting a tag, or
 * adding or removing members) runs a DiscussionTemplateManger flow on the IO dispatcher behind a
 * progress dialog. On success, refreshUI re-queries the discussion, and doRefreshUI rebuilds
 * dataList and notifies the adapter. Adding members goes through a selection activity, with
 * tagAddingMembers holding the chosen tag until onActivityResult. The adapter's tagInRemoveMode
 * names the single tag whose member cells currently show remove controls.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.component.WhiteClickRecycleView
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionMemberTagsInManagerAdapter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberContactItemInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberTagItemInfo
import com.selnotro.atwork.modules.discussion.model.IDiscussionMemberItemDisplay
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.EditTextUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.catch

class DiscussionManagerTagFragment : BackHandledFragment() {

    /**
     * Flat list behind the grid: for each sorted tag, one DiscussionMemberTagItemInfo followed by
     * its DiscussionMemberContactItemInfo cells. Positions from the adapter callbacks index
     * straight into this list.
     */
    private val dataList = ArrayList<IDiscussionMemberItemDisplay>()

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    /**
     * Not private because TagRegisterListener borrows its handler to post delayed work.
     */
    lateinit var tvRightest: TextView
    private lateinit var adapter: DiscussionMemberTagsInManagerAdapter

    /**
     * Set only by initData when the arguments carry a Discussion; otherwise any later read of
     * discussion.id throws UninitializedPropertyAccessException.
     */
    private lateinit var discussion: Discussion

    /**
     * Tag whose ADD cell was tapped last. onActivityResult reads it to know where new members go,
     * and getMemberListInHandlingTag reads it to know who is already there.
     */
    private var tagAddingMembers: DiscussionMemberTag? = null

    lateinit var progressDialogHelper: ProgressDialogHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_manager_tag, container, false)
    }


    /**
     * initViews and registerListener use tvTitle, adapter and the other fields assigned in
     * findViews, so findViews must have run before them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews()
        registerListener()
    }

    /**
     * First fill of the grid, which needs the discussion set by initData.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to a successful member-selection result; cancellations and other request
        // codes are ignored.
        if (REQUEST_DATA_SELECT_MEMBERS == requestCode && Activity.RESULT_OK == resultCode) {
            val addingMembers = tagAddingMembers

            if (addingMembers != null) {

                // Drops contacts already in the tag by id, so only new ones are sent: if the tag
                // holds A and B and the selection returns A, B and C, only C is added.
                val selectMembers =
                    SelectedContactList.getContactList()
                        .filter { memberCurAdd -> getMemberListInHandlingTag().none{ it.id == memberCurAdd.id }  }

                // onCompletion runs whether the flow ends normally or with an error, so the
                // progress dialog is dismissed either way. The catch placed after it only prints
                // the error, which keeps the exception from reaching lifecycleScope.
                DiscussionTemplateManger.setDiscussionTagMemberMaps(ctxApp, discussion.id, addingMembers.id, selectMembers)
                    .flowOn(Dispatchers.IO)
                    .onStart {
                        progressDialogHelper.show()
                    }
                    .onEach {
                        refreshUI()
                    }
                    .onCompletion {
                        progressDialogHelper.dismiss()
                    }
                    .catch {
                        it.printStackTrace()
                    }
                    .launchIn(lifecycleScope)
            }
        }
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)

        progressDialogHelper = ProgressDialogHelper(activity)

        // GRID_SPAN_COUNT gives four columns.
        val gridLayoutManager = GridLayoutManager(view.context, GRID_SPAN_COUNT)
        requireView().findViewById<WhiteClickRecycleView>(R.id.rvTagList).layoutManager = gridLayoutManager
        adapter = DiscussionMemberTagsInManagerAdapter(dataList)
        // An item of view type 0 spans all four columns and fills a row by itself; every other
        // type takes one cell.
        adapter.setGridSpanSizeLookup { spanLayoutManager, viewType, _ ->
            if (0 == viewType) spanLayoutManager.spanCount else 1
        }
        requireView().findViewById<WhiteClickRecycleView>(R.id.rvTagList).adapter = adapter
    }

    private fun initData() {
        arguments?.let {
            // The key is Discussion::class.java.toString(), so whoever builds the arguments must
            // use the same key.
            val OBJ = it.getParcelable<Discussion>(Discussion::class.java.toString())
            if (OBJ != null) discussion = OBJ
        }
    }

    private fun initViews() {
        tvTitle.setText(R.string.discussion_member_tag_manager)

        tvRightest.setText(R.string.common_add)
        tvRightest.visibility = View.VISIBLE

        // Only these child ids reach setOnItemChildClickListener; ivRemoveMember is resolved from
        // another module's R class.
        adapter.addChildClickViewIds(R.id.ivEdit, R.id.ivRemoveTag, com.velbevan.workplus.ymtc.xmc.R.id.ivRemoveMember)
        // Shown when dataList is empty, which happens when the discussion has no tags.
        adapter.setEmptyView(R.layout.layout_common_nothing)
        adapter.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)?.setText(R.string.common_empty_tags)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }

        tvRightest.setOnClickListener {
            val inputDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.INPUT)
            inputDialog.setOnEditInputListener(object : AtworkAlertDialog.OnEditInputListener {
                override fun onTextValue(content: String) {
                    addDiscussionMemberTag(content)
                }
            })
            inputDialog.setInputHint(R.string.please_input_tag_name)
            inputDialog.show()
            EditTextUtil.setEditTextMaxCharLengthInput(inputDialog.mEtInputContent, TAG_INPUT_LIMIT, true, "")
        }

        // Dispatches on the id of the tapped child view; dataList indices match adapter positions.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ivEdit -> { onItemModifyTagClick(position) }
                R.id.ivRemoveTag -> { onItemRemoveTagClick(position) }
                com.velbevan.workplus.ymtc.xmc.R.id.ivRemoveMember -> { onItemRemoveMemberClick(position) }
            }
        }

        // An ADD cell opens member selection. A REMOVE cell toggles remove mode: with none active
        // it marks its own tag, and with any tag active (even another one) it clears it. Tapping a
        // tag title also clears it, while CONTACT cells do nothing here.
        adapter.setOnItemClickListener { _, view, position ->
            val item = dataList[position]
            if (item is DiscussionMemberContactItemInfo) {
                when(item.type) {
                    DiscussionMemberItemInfoType.ADD -> onItemClickMemberAdd(item)
                    DiscussionMemberItemInfoType.REMOVE -> {
                        if (null == adapter.tagInRemoveMode) {
                            adapter.tagInRemoveMode = item.tag

                            adapter.notifyDataSetChanged()
                        } else {
                            cleanRemoveMode()
                        }
                    }
                    else -> return@setOnItemClickListener
                }
            } else if (item is DiscussionMemberTagItemInfo) {
                cleanRemoveMode()
            }
        }

        // A touch that lands on no item also leaves remove mode.
        requireView().findViewById<WhiteClickRecycleView>(R.id.rvTagList).setOnTouchInvalidPositionListener(object : WhiteClickRecycleView.OnTouchInvalidPositionListener {
            override fun onTouchInvalidPosition(position: Int): Boolean {
                cleanRemoveMode()
                return false;
            }

        });
    }

    /**
     * Clearing the tag and redrawing every cell hides all remove controls at once.
     */
    private fun cleanRemoveMode() {
        adapter.tagInRemoveMode = null
        adapter.notifyDataSetChanged()
    }

    private fun onItemClickMemberAdd(discussionMemberItemInfoHandling: DiscussionMemberContactItemInfo) {
        // SelectedContactList is global, so it is emptied first to keep contacts from an earlier
        // selection out of this one.
        SelectedContactList.clear()
        tagAddingMembers = discussionMemberItemInfoHandling.tag

        val selectedContacts = getMemberListInHandlingTag()

        val action = DiscussionMemberSelectControlAction().apply {
            this.discussionId = discussion.id
            // Current members of the tag are passed as preselected, which is why onActivityResult
            // filters them out again.
            this.selectedContacts = selectedContacts
            this.selectMode = 3
            this.filterMe = false
        }
        val intent = DiscussionMemberSelectActivity.getIntent(activity, action)

        // The answer arrives in onActivityResult under REQUEST_DATA_SELECT_MEMBERS.
        startActivityForResult(intent, REQUEST_DATA_SELECT_MEMBERS)
    }

    /**
     * Collects the contacts of tagAddingMembers from the CONTACT cells whose tag equals it,
     * dropping null contacts. When tagAddingMembers is null, nothing matches because every CONTACT
     * cell is built with a tag.
     */
    private fun getMemberListInHandlingTag(): List<ShowListItem> = dataList.filterIsInstance<DiscussionMemberContactItemInfo>()
        .filter { it: DiscussionMemberContactItemInfo ->
            DiscussionMemberItemInfoType.CONTACT == it.type && tagAddingMembers == it.tag
        }.mapNotNull { it.contact }

    private fun onItemRemoveMemberClick(position: Int) {
        val item = dataList[position]
        if (item is DiscussionMemberContactItemInfo) {
            // Relies on the cell carrying both a tag and a contact, as CONTACT cells from
            // getMemberGroupWithTag do. The member loses only this tag.
            DiscussionTemplateManger.removeDiscussionTagMemberMaps(ctxApp, discussion.id, item.tag!!.id, arrayListOf(item.contact!!))
                .flowOn(Dispatchers.IO)
                .onStart {
                    progressDialogHelper.show()
                }
                .onEach {
                    refreshUI()
                    toast(R.string.delete_success)
                }
                .onCompletion {
                    progressDialogHelper.dismiss()
                }
                .catch {
                    it.printStackTrace()
                }
                .launchIn(lifecycleScope)
        }
    }

    private fun onItemRemoveTagClick(position: Int) {
        val item = dataList[position]
        if (item !is DiscussionMemberTagItemInfo) {
            return
        }

        val tag = item.tag ?: return

        // A tag can be deleted only when no member carries it; otherwise a toast explains why and
        // nothing is sent.
        val hasMember = dataList.filterIsInstance<DiscussionMemberContactItemInfo>()
            .any { DiscussionMemberItemInfoType.CONTACT == it.type && tag == it.tag }

        if (hasMember) {
            toast(R.string.cannot_remove_tag_mapping_member)
            return
        }

        DiscussionTemplateManger.removeDiscussionMemberTag(ctxApp, discussion.id, tag.id)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onEach {
                refreshUI()
                toast(R.string.delete_success)
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                it.printStackTrace()
            }
            .launchIn(lifecycleScope)
    }

    private fun onItemModifyTagClick(position: Int) {
        val item = dataList[position]
        // For a position that is not a tag title, tag is null: the dialog still opens, but
        // confirming does nothing.
        val tag = if (item is DiscussionMemberTagItemInfo) item.tag else null

        val inputDialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.INPUT)
        inputDialog.setOnEditInputListener (object: AtworkAlertDialog.OnEditInputListener {
            override fun onTextValue(reason: String) {
                if (tag != null) {
                    // The tag object in dataList is renamed in place before the request is sent;
                    // refreshUI later replaces it with the stored version.
                    tag.name = reason
                    modifyDiscussionMemberTag(tag)
                }
            }
        } )

        inputDialog.setClickBrightColorListener { }
        inputDialog.setTitleText(getString(R.string.modify_member_tag))
        // Prefills the dialog with the tag's localized label; it stays empty when the fragment has
        // no context.
        inputDialog.setInputEditContent(context?.let { tag?.getLabelI18n(it) })
        inputDialog.setInputHint(R.string.please_input_tag_name)
        inputDialog.show()
        EditTextUtil.setEditTextMaxCharLengthInput(inputDialog.mEtInputContent, TAG_INPUT_LIMIT, true, "")
        // Posted on tvRightest's handler, so it runs on the main thread 200 ms after the dialog is
        // shown, then opens the soft keyboard on the dialog's input field.
        tvRightest.handler.postDelayed(object : Runnable {
            override fun run() {
                AtworkUtil.showInput(activity, inputDialog.mEtInputContent)
            }

        }, 200)
    }

    private fun modifyDiscussionMemberTag(discussionMemberTag: DiscussionMemberTag) {
        DiscussionTemplateManger.modifyDiscussionMemberTag(ctxApp, discussion.id, discussionMemberTag)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onEach {
                refreshUI()
                toast(R.string.modify_successfully)
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                it.printStackTrace()
            }
            .launchIn(lifecycleScope)
    }

    fun addDiscussionMemberTag(inputContent: String) {
        // Each new tag gets a random UUID as its id and the dialog text as its name.
        val discussionMemberTag = DiscussionMemberTag(UUID.randomUUID().toString(), inputContent)
        DiscussionTemplateManger.addDiscussionMemberTag(ctxApp, discussion.id, discussionMemberTag)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialogHelper.show()
            }
            .onEach {
                refreshUI()
                toast(R.string.add_successfully)
            }
            .onCompletion {
                progressDialogHelper.dismiss()
            }
            .catch {
                it.printStackTrace()
            }
            .launchIn(lifecycleScope)
    }

    fun refreshUI() {
        // Each emitted Discussion rebuilds the whole grid; errors are only printed, and the list
        // is left as it was.
        DiscussionManager.getInstance().queryDiscussion(ctxApp, discussion.id, true)
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        doRefreshUI(it)
                    }
                    .catch {
                        it.printStackTrace()
                    }
                    .launchIn(lifecycleScope)
    }

    private fun doRefreshUI(discussion: Discussion) {
        // Rebuilt from scratch, so the list always mirrors the latest query. tagInRemoveMode lives
        // in the adapter and survives the rebuild.
        dataList.clear()

        // sorted() orders tags by DiscussionMemberTag's own ordering; a null tag list leaves the
        // grid empty and shows the empty view.
        discussion.discussionTemplate.tags?.sorted()?.forEach {
            dataList.add(getTitleWithTag(discussion, it))
            dataList.addAll(getMemberGroupWithTag(discussion, it))
        }

        adapter.notifyDataSetChanged()
    }

    private fun getTitleWithTag(discussion: Discussion, tag: DiscussionMemberTag): DiscussionMemberTagItemInfo {
        var memberCountPre = ""

        // Counts the members whose tag ids contain this tag. With 3 such members the prefix
        // becomes "(3)"; with none it stays "".
        val memberNumWithTag = discussion.mMemberList.filter { it.tags?.contains(tag.id) == true }.count()
        val tagLabel = if (memberNumWithTag == 0) {
            tag.name
        } else {
            memberCountPre = "($memberNumWithTag)"
            "${tag.name}"
        }

        return DiscussionMemberTagItemInfo(tag, tagLabel, memberCountPre)
    }

    /**
     * Builds one CONTACT cell per member contact whose id matches a member carrying the tag. A
     * REMOVE cell is inserted at index 0 when there is at least one, then an ADD cell at index 0
     * when not every member is tagged, so the order is ADD, REMOVE, contacts.
     */
    private fun getMemberGroupWithTag(discussion: Discussion, tag: DiscussionMemberTag): List<DiscussionMemberContactItemInfo> {
        val discussionMemberList = discussion.mMemberList
        val discussionMemberWithTag = discussionMemberList.filter { it.tags?.contains(tag.id) == true }
        val memberGroup = discussion.mMemberContactList.filter { memberCandidate -> discussionMemberWithTag.any { it.id == memberCandidate.id } }
        val contactWrapGroup = memberGroup.map {  member -> DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.CONTACT, tag, member) }.toMutableList()

        val haveMember = contactWrapGroup.size != 0
        if (haveMember) {
            contactWrapGroup.add(0, DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.REMOVE, tag))
        }
        // Compares matched contacts with all members. With 5 members: 2 tagged gives [ADD, REMOVE,
        // c1, c2], all 5 tagged gives [REMOVE, c1…c5], and none tagged gives [ADD].
        if (memberGroup.size != discussion.mMemberList.size) {
            contactWrapGroup.add(0, DiscussionMemberContactItemInfo(DiscussionMemberItemInfoType.ADD, tag))
        }

        return contactWrapGroup
    }

    /**
     * Redraws every cell so they pick up the new skin.
     */
    override fun applySkin() {
        super.applySkin()
        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the member-selection result.
         */
        private const val REQUEST_DATA_SELECT_MEMBERS: Int = 0x10
        private const val GRID_SPAN_COUNT: Int = 4
        /**
         * Maximum number of characters allowed in a tag name in both input dialogs.
         */
        private const val TAG_INPUT_LIMIT: Int = 16
    }
}

/**
 * Click handler that opens an add-tag input dialog. Confirmation goes to TagEditInputListener,
 * which gets this listener and the dialog, while the bright button gets the no-op
 * BrightBtnClickListener. It keeps a strong reference to the fragment.
 */
class TagRegisterListener(val fragment: DiscussionManagerTagFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = AtworkAlertDialog(fragment.context, AtworkAlertDialog.Type.INPUT).apply {
            setOnEditInputListener(TagEditInputListener(this@TagRegisterListener, this))
            setClickBrightColorListenerWithoutDismiss(BrightBtnClickListener)
            setTitleText(fragment.getString(R.string.add_member_tag))
            setInputHint(R.string.please_input_tag_name)
        }

        dialog.show()
        // Same limit as the fragment's private TAG_INPUT_LIMIT, written here as a literal.
        EditTextUtil.setEditTextMaxCharLengthInput(dialog.mEtInputContent, 16, true, "")


        // Uses the fragment's tvRightest handler to clear and focus the input field 200 ms after
        // the dialog is shown.
        fragment.tvRightest.handler.postDelayed({
            val edit = dialog.mEtInputContent

            edit.setText("")
            edit.isFocusable = true
            edit.isFocusableInTouchMode = true
            edit.requestFocus()
        }, 200)
    }
}
