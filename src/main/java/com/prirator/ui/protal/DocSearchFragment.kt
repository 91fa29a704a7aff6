/*
 * Drives a document search screen where pressing Enter in the text field or tapping a history tag
 * starts a search. Past search terms are stored through LoginUserInfo as one comma-joined string
 * and shown as tags. onViewCreated wires the listeners first and then runs initData. initData
 * reads the DocIntentParams argument, builds the shared request with makeDocCommonRequest, and
 * attaches a DocSearchRepository to a DocSearchVM whose searchList feeds the result list. search
 * records the term in history and launches the repository search. The history widgets and the
 * result views swap visibility: showSearchNoResult hides the history and resetView brings it back.
 */
package com.prirator.ui.protal

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.repository.DocSearchRepository
import com.prirator.ui.common.DocSearchTagAdapter
import com.prirator.viewmodel.DocSearchVM
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocSearchFragment : DocsCenterPortalBaseFragment() {
    var searchView: View? = null
    var tvCancel: TextView? = null
    var backBtn: ImageView? = null
    var editText: EditText? = null
    var clearBtn: View? = null
    var tvSearchLabel: TextView? = null
    var tflHistories: TagFlowLayout? = null
    var noDocsView: TextView? = null
    var ivDeleteSearch: View? = null
    private lateinit var tagAdapter: DocSearchTagAdapter
    private lateinit var docSearchVM: DocSearchVM
    /**
     * Holds history terms newest-first; initTagData replaces it with a freshly split list, while
     * addSearchHistory and the delete button change it in place.
     */
    private var allTagList: MutableList<String> = ArrayList()

    /**
     * Uses parentId when it is non-empty and falls back to volumeId otherwise; for example, a
     * parentId of "" yields volumeId.
     */
    override fun getTransferTag(): String {
        return if (!TextUtils.isEmpty(docCommonReq.parentId)) {
            docCommonReq.parentId
        } else docCommonReq.volumeId
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_search
    }

    override fun getTabId(): String {
        return "TAB_ID_DIR"
    }

    /**
     * The title bar children are looked up inside searchView, so if title_bar_search is not found
     * they stay null and every later ?. call on them does nothing.
     */
    override fun initView(view: View) {
        searchView = view.findViewById(R.id.title_bar_search)
        tvCancel = searchView?.findViewById(R.id.title_bar_common_left_title)
        tvCancel?.setText(R.string.cancel)
        backBtn = searchView?.findViewById(R.id.title_bar_chat_search_back)
        editText = searchView?.findViewById(R.id.title_bar_chat_search_key)
        clearBtn = searchView?.findViewById(R.id.title_bar_chat_search_cancel)
        noDocsView = view.findViewById(R.id.tv_no_docs)
        tvSearchLabel = view.findViewById(R.id.tv_search_history_label)
        ivDeleteSearch = view.findViewById(R.id.iv_delete_searched_histories)
        tflHistories = view.findViewById(R.id.tfl_search_history_tags)
        rvDocList = view.findViewById(R.id.rv_doc_search_history)
    }

    override fun onOrganizationSwitched(orgCode: String) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initData()
    }

    private fun initListener() {
        backBtn?.setOnClickListener {
            activity?.finish()
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible only while the field holds text.
                clearBtn?.visibility = if (TextUtils.isEmpty(s)) View.GONE else View.VISIBLE
            }
        })
        editText?.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter produces both a down and an up event; acting only on ACTION_UP runs one
                // search per key press, and empty text is ignored.
                if (event.action == KeyEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(editText?.text)) {
                        search()
                    }
                }
            }
            // Returning false leaves the key event unconsumed.
            false
        }
        clearBtn?.setOnClickListener {
            resetView()
        }
        tflHistories?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // position indexes allTagList, the same list handed to the tag adapter in
                // initTagData.
                val tag: String = allTagList[position]
                editText?.setText(tag)
                search()
                return true
            }
        })
        ivDeleteSearch?.setOnClickListener {
            // Clears history both in memory and in storage; initTagData then reads the empty
            // string and hides the tag layout.
            allTagList.clear()
            LoginUserInfo.getInstance().setDocSearchHistory(context, "")
            initTagData()
        }
    }

    private fun initData() {
        // All setup, including creation of docSearchVM and the repository, happens only when the
        // INTENT_DOC_PARAMS argument is present.
        if (arguments?.get("INTENT_DOC_PARAMS") != null) {
            initTagData()
            val params = arguments!!.get("INTENT_DOC_PARAMS") as DocIntentParams
            if (arguments!!.get("INTENT_IS_GLOBAL_SEARCH") != null) {
                isGlobalSearch = arguments!!.get("INTENT_IS_GLOBAL_SEARCH") as Boolean
            }
            makeDocCommonRequest(
                params.volumeId,
                params.volumeType,
                params.ownerCode,
                params.parentId,
                params.collectionType,
                moveMode
            )
            repository = DocSearchRepository()
            docSearchVM = ViewModelProvider(this).get(DocSearchVM::class.java)
            docSearchVM.setRepository(repository as DocSearchRepository)
            // Observing with viewLifecycleOwner stops delivery once the fragment's view is
            // destroyed.
            docSearchVM.searchList.observe(viewLifecycleOwner, Observer<List<Doc>>{
                // A list that ListUtil.isEmpty reports empty shows the no-docs message; otherwise
                // it replaces the adapter data, and loadMoreEnd marks that no further page
                // follows.
                if (ListUtil.isEmpty(it)) {
                    showSearchNoResult(true)
                } else {
                    docList = it
                    showSearchNoResult(false)
                    adapter?.setNewData(it)
                    adapter?.loadMoreEnd()
                }
            })
        }
    }

    /**
     * 搜索无结果
     *
     * @param noResult 是否无结果
     */
    private fun showSearchNoResult(noResult: Boolean) {
        // Every search outcome hides all three history widgets before choosing between the message
        // and the list.
        tvSearchLabel?.visibility = View.GONE
        tflHistories?.visibility = View.GONE
        ivDeleteSearch?.visibility = View.GONE
        if (noResult) {
            noDocsView?.visibility = View.VISIBLE
            rvDocList?.visibility = View.GONE
        } else {
            noDocsView?.visibility = View.GONE
            rvDocList?.visibility = View.VISIBLE
        }
    }

    private fun resetView() {
        // Setting empty text triggers afterTextChanged, which hides the clear button.
        editText?.setText("")
        tvSearchLabel?.visibility = View.VISIBLE
        tflHistories?.visibility = View.VISIBLE
        ivDeleteSearch?.visibility = View.VISIBLE
        noDocsView?.visibility = View.GONE
        rvDocList?.visibility = View.GONE
        initTagData()
    }

    /**
     * 搜索
     */
    private fun search() {
        addSearchHistory()
        // The repository call's return value is not read here; the screen updates only when
        // docSearchVM.searchList changes.
        lifecycleScope.launch(Dispatchers.Main) {
            (repository as DocSearchRepository).search(
                docCommonReq,
                editText?.text.toString(),
                isGlobalSearch
            )
        }
    }

    /**
     * 添加搜索历史
     */
    private fun addSearchHistory() {
        val theSearch: String = editText?.text.toString()
        // At most one entry, the oldest, is dropped per search, and only before the new term is
        // added. With 21 terms one is dropped and the add restores 21; with 20 nothing is dropped
        // and the list grows to 21.
        if (allTagList.size > 20) {
            allTagList.removeLast()
        }
        // Matching ignores case, so searching "Report" after "report" removes the old entry and
        // the term appears once, at the front, with the new casing.
        val hasE: String? = allTagList.find {
            it.equals(theSearch, true)
        }
        hasE?.let {
            allTagList.remove(hasE)
        }
        // The new term goes at the front of the list, and the whole list is saved oldest-first as
        // one comma-joined string.
        allTagList.add(0, theSearch)
        LoginUserInfo.sInstance.setDocSearchHistory(context, allTagList.reversed().joinToString(","))
    }

    private fun initTagData() {
        val search = LoginUserInfo.sInstance.getDocSearchHistory(context)
        if (TextUtils.isEmpty(search)) {
            tflHistories?.visibility = View.GONE
        } else {
            tflHistories?.visibility = View.VISIBLE
            // Storage is oldest-first, so splitting and reversing gives newest-first; for example,
            // "a,b,c" becomes [c, b, a]. A term containing a comma comes back as several tags.
            allTagList = search.split(",").toMutableList()
            allTagList.reverse()
            tagAdapter = DocSearchTagAdapter(
                activity!! as Context,
                layoutInflater, allTagList, tflHistories
            )
            tflHistories?.adapter = tagAdapter
        }
    }
}
