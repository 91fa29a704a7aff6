/*
 * Drives a favorites search screen where text from the title bar, plus an optional tag picked from
 * a loaded tag cloud, is sent to FavoriteManager and the matches fill a list or an empty-state
 * view. Each keystroke gets a fresh random key in globalSearchKey. The delayed SearchRunnable and
 * the query callback both drop work whose key no longer matches, so only the newest input updates
 * the list. The shared handler receives messages from the popup, forward and delete helpers, and
 * switches between normal and multi-select modes or reruns the current search. Tags arrive from a
 * loader started in onViewCreated and are shown by initTagData.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.velbevan.db.service.repository.FavoriteRepository
import com.velbevan.workplus.module.favorite.FavoriteTagAdapter
import com.velbevan.workplus.module.favorite.FavoriteTagLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.sendRefreshFavoriteListBroadcast
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.ArrayList
import java.util.UUID

class FavoriteSearchDetailFragment : BackHandledFragment() {
    var backBtn: ImageView? = null
    var clearBtn: View? = null
    var searchView: View? = null
    var editText: EditText? = null
    var searchTagView: TextView? = null
    var resultListView: ListView? = null
    var nothingView: View? = null
    var tvCancel: TextView? = null
    var myAllTagView: View? = null
    var tvTagTitle: TextView? = null
    var allTagsFlowLayout: TagFlowLayout? = null
    var searchLayout: View? = null
    var optLayout: View? = null
    var sendFavoriet: ImageButton? = null
    var delFavorite: ImageButton? = null
    var attachedActivity: Activity? = null
    /**
     * When true, item taps toggle selection in the adapter instead of opening the favorite, long
     * presses do nothing, and back leaves select mode instead of finishing the activity.
     */
    var isSelectMode = false


    /**
     * The item click handlers index into this list by position. startSearch swaps in the query's
     * own result list, and the empty-result and reset paths clear it.
     */
    var favoriteList: MutableList<Favorite> = ArrayList()
    var favoriteAdapter: FavoritesAdapter? = null
    /**
     * Holds the key of the newest typed search, which SearchRunnable compares against before
     * querying.
     */
    var globalSearchKey: String = ""
    /**
     * Set only when a query callback is accepted, so reruns from the handler or from
     * onActivityResult reuse the last text that produced a result.
     */
    var globalSearchValue: String? = ""
    /**
     * The tag chosen from the cloud is read by every startSearch call and reset to empty by
     * changeNormalStatus.
     */
    var globalSearchTag: String = ""
    var searchRunnable: SearchRunnable? = null
    var tagAdapter: TagAdapter<String>? = null
    val favoriteTagLoader = FavoriteTagLoaderManager()
    /**
     * Holds tag names in load order. initTagData only appends, and tag clicks read a name by its
     * flow-layout position.
     */
    val allTagList: MutableList<String> = ArrayList()


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.favorite_text_search_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favoriteAdapter = FavoritesAdapter(context!!)
        resultListView?.adapter = favoriteAdapter
        // Starts tag loading; the list reaches initTagData through
        // FavoriteTagLoaderManager.onLoadFinished.
        loaderManager.initLoader(0, null, favoriteTagLoader).forceLoad()
        registerListener()

        // Opens the soft keyboard 100 ms after the view is created.
        editText?.postDelayed({
            AtworkUtil.showInput(mActivity, editText)
        }, 100)
    }

    override fun findViews(view: View?) {
        searchView = view?.findViewById(R.id.favorite_text_search_titlebar)
        tvCancel = searchView?.findViewById(R.id.tv_cancel)
        tvCancel?.setText(R.string.cancel)
        backBtn = searchView?.findViewById(R.id.title_bar_chat_search_back)
        editText = searchView?.findViewById(R.id.title_bar_chat_search_key)
        searchTagView = searchView?.findViewById(R.id.favorite_search_tag_tv)
        clearBtn = searchView?.findViewById(R.id.iv_icon_clear)
        resultListView = view?.findViewById(R.id.searched_list)
        nothingView = view?.findViewById(R.id.layout_search_favorite_nothing)
        nothingView?.findViewById<ImageView>(R.id.nothing_img)
        val tvNoData = nothingView?.findViewById<TextView>(R.id.tv_no_data)
        tvNoData?.setText(getString(R.string.search_favorite_no_result))
        myAllTagView = view?.findViewById(R.id.my_tag_layout)
        tvTagTitle = myAllTagView?.findViewById(R.id.tag_id_title)
        allTagsFlowLayout = myAllTagView?.findViewById(R.id.all_tags_layout)
        searchLayout = view?.findViewById(R.id.scroll_search_layout)
        optLayout = view?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)

    }

    fun registerListener() {
        tvCancel?.setOnClickListener {
            onBackPressed()
        }
        clearBtn?.setOnClickListener {
            editText?.setText("")
            changeNormalStatus()
        }
        resultListView?.setOnTouchListener { _, _ ->
            AtworkUtil.hideInput(activity, editText)
            // Returning false lets the list still scroll and receive clicks after the keyboard is
            // hidden.
            false
        }
        resultListView?.setOnItemClickListener { _, _, position, _ ->
            val favorite = favoriteList[position]
            if (isSelectMode) {
                favoriteAdapter?.setSelectFavorite(favorite)
            } else {
                activity.showFavoriteByType(fragmentManager, favorite)
            }
        }
        resultListView?.setOnItemLongClickListener { _, _, position, _ ->
            if (!isSelectMode) {
                val favorite = favoriteList[position]
                popupSelection(activity, childFragmentManager, favorite, handler)
            }
            // Returning true consumes the long press, so no item click follows it.
            true
        }
        editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !StringUtils.isEmpty(editText?.text.toString())) {
                clearBtn?.visibility = View.VISIBLE
            } else {
                clearBtn?.visibility = View.GONE
            }
        }
        editText?.addTextChangedListener(object : TextWatcherAdapter() {
            // Clearing the text only hides the clear button and leaves the results on screen; the
            // clear button or a backspace on an empty field with a tag set resets the view.
            override fun afterTextChanged(s: Editable) {
                if (!StringUtils.isEmpty(s.toString())) {
                    clearBtn?.visibility = View.VISIBLE
                    search(s.toString())
                } else {
                    clearBtn?.visibility = View.GONE
                }
            }
        })
        editText?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                listenImeDel()
            }
            // Returning false lets the EditText still process the key itself.
            return@setOnKeyListener false
        }
        // Empty listeners make the batch bar consume taps and long presses so they do not fall
        // through to views behind it.
        optLayout?.setOnClickListener {}
        optLayout?.setOnLongClickListener {true}
        sendFavoriet?.setOnClickListener {
            if (favoriteAdapter?.selectedList!!.isNotEmpty()) {
                multiForwardFavorite(activity!!, favoriteAdapter?.selectedList!!, false, handler)
            }
        }
        delFavorite?.setOnClickListener {
            if (favoriteAdapter?.selectedList!!.isNotEmpty()) {
                // Deletion works on favorite IDs collected from the adapter's current selection.
                val favoriteIdList = arrayListOf<String>()
                favoriteAdapter?.selectedList!!.forEach {
                    favoriteIdList.add(it.favoriteId)
                }
                showDeleteFavTips(activity, favoriteIdList, handler)
            }
        }

    }

    // Backspace on an empty input drops the selected tag and resets the view
    private fun listenImeDel() {
        if (TextUtils.isEmpty(editText?.text.toString())) {
            if (!TextUtils.isEmpty(globalSearchTag)) {
                changeNormalStatus()
            }
        }
    }

    /**
     * Debounces typing. Typing "a" and then "ab" within 200 ms posts runnables keyed K1 and K2 and
     * leaves K2 as the global key, so K1 returns early and only "ab" is queried.
     */
    private fun search(searchValue: String) {
        val newKey = UUID.randomUUID().toString()
        globalSearchKey = newKey
        val runnable = SearchRunnable(newKey, searchValue)
        searchRunnable = runnable
        handler.postDelayed(runnable, 200)
    }

    /**
     * The message codes are sent by the helper functions that receive this handler.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // Leaves select mode if it is on, reruns the current search and broadcasts a
                // favorites refresh.
                2 -> {
                    if (isSelectMode){
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.selectedList?.clear()

                    }
                    startSearch(globalSearchKey, globalSearchValue)
                    sendRefreshFavoriteListBroadcast(this@FavoriteSearchDetailFragment.activity!!)
                }
                5 -> {
                    // Asks for delete confirmation for the single favorite carried in msg.obj,
                    // passing this handler back so a later message can follow.
                    val favorite = msg?.obj as Favorite
                    val favoriteIdList = arrayListOf<String>()
                    favoriteIdList.add(favorite.favoriteId)
                    showDeleteFavTips(activity, favoriteIdList, this)
                }
                4 -> {
                    // Enters multi-select mode.
                    changeMoreViewToNormal(false)
                }
                6 -> {
                    // Reruns the current search and returns to normal mode.
                    startSearch(globalSearchKey, globalSearchValue)
                    changeMoreViewToNormal(true)
                }

            }
        }
    }

    /**
     * Passing true clears the selection, turns select mode off, and hides the batch bar while
     * showing the search layout and back button. Passing false does the reverse.
     */
    private fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode = !normalStatus
        favoriteAdapter?.setSelectMode(isSelectMode)
        optLayout?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        searchLayout?.visibility = if (normalStatus) View.VISIBLE else View.GONE
        backBtn?.visibility = if (normalStatus) View.VISIBLE else View.GONE
    }

    /**
     * Returns to the idle state by clearing the tag, the text value and the list, and showing the
     * tag cloud in place of the results or empty view.
     */
    private fun changeNormalStatus() {
        globalSearchTag = ""
        globalSearchValue = ""
        searchTagView?.setText("")
        favoriteList.clear()
        favoriteAdapter?.setFavoritesList(favoriteList)
        clearBtn?.visibility = View.GONE
        resultListView?.visibility = View.GONE
        nothingView?.visibility = View.GONE
        myAllTagView?.visibility = View.VISIBLE
    }

    private fun showFavorites() {
        favoriteAdapter?.setFavoritesList(favoriteList)
        resultListView?.visibility = View.VISIBLE
        nothingView?.visibility = View.GONE
        myAllTagView?.visibility = View.GONE
    }

    private fun showNoFavorites() {
        favoriteList.clear()
        favoriteAdapter?.setFavoritesList(favoriteList)
        resultListView?.visibility = View.GONE
        nothingView?.visibility = View.VISIBLE
        myAllTagView?.visibility = View.GONE
    }

    private fun initTagData(data: List<FavoriteTag>) {
        // If the loader delivers again, its names are added after those already present.
        for (tag in data) {
            allTagList.add(tag.tagName)
        }
        // The tag title shows only when at least one tag exists.
        tvTagTitle?.isVisible = allTagList.isNotEmpty()
        tagAdapter = FavoriteTagAdapter(activity!!, layoutInflater, allTagList, allTagsFlowLayout)
        allTagsFlowLayout?.adapter = tagAdapter
        allTagsFlowLayout?.setOnTagClickListener { _, position, _ ->
            globalSearchTag = allTagList[position]
            searchTagView?.setText(globalSearchTag)
            // A tag click searches with an empty key and the last text value, and the callback
            // accepts the result only because its key matches that same empty key.
            startSearch("", globalSearchValue)
            true
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 1000 with RESULT_OK, reruns the search under the current tag and
        // broadcasts a refresh.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            startSearch("", globalSearchValue)
            sendRefreshFavoriteListBroadcast(this.activity!!)
        }
    }

    override fun onDestroy() {
        // Drops a pending debounced search so it cannot run after destruction.
        handler.removeCallbacks(searchRunnable)
        super.onDestroy()
    }

    /**
     * Returns false after only leaving select mode; otherwise hides the keyboard, finishes the
     * host activity and returns true.
     */
    override fun onBackPressed(): Boolean {
        if (isSelectMode) {
            changeMoreViewToNormal(true)
            return false
        }
        AtworkUtil.hideInput(activity, editText)
        attachedActivity?.finish()

        return true
    }

    // Runs the query only if no newer input has replaced this search key
    inner class SearchRunnable(searchKey: String, searchValue: String) : Runnable {
        /**
         * These values are captured when the runnable is posted, so a later change to the input
         * does not alter what this runnable queries.
         */
        var searchKey: String? = searchKey
        var searchValue: String? = searchValue

        override fun run() {
            if (globalSearchKey != searchKey) {
                return
            }
            // Clears the adapter before the query so stale rows are not shown while it runs.
            favoriteAdapter?.clearData()
            startSearch(searchKey, searchValue)
        }
    }

    private fun startSearch(searchKey: String?, searchValue: String?) {
        // The tag is read when the query starts, so a tag change afterwards does not affect a
        // query already in flight.
        FavoriteManager.getInstance().queryFavorites(searchKey, searchValue, globalSearchTag, object : FavoriteRepository.OnQueryFavoritesListener {
            override fun onQueryResult(key: String?, favorites: MutableList<Favorite>) {
                // Ignores results for any key other than the one this call sent, which drops late
                // replies from superseded searches.
                if (searchKey != key) {
                    return
                }
                globalSearchValue = searchValue
                if (ListUtil.isEmpty(favorites)) {
                    showNoFavorites()
                } else {
                    // Keeps the returned list itself, which the click handlers then index by
                    // position.
                    favoriteList = favorites
                    showFavorites()
                }
            }
        })
    }

    /**
     * Builds a FavoriteTagLoader on the fragment's context and hands the loaded tags to
     * initTagData.
     */
    inner class FavoriteTagLoaderManager : LoaderManager.LoaderCallbacks<List<FavoriteTag>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<FavoriteTag>> {
            return FavoriteTagLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<List<FavoriteTag>>, data: List<FavoriteTag>) {
            initTagData(data)
        }

        /**
         * A reset does nothing, so the tags already shown remain on screen.
         */
        override fun onLoaderReset(loader: Loader<List<FavoriteTag>>) {}
    }
}
