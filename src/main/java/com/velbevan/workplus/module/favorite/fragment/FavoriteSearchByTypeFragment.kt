/*
 * Lists the user's favorites of one FavoriteType taken from the fragment arguments. Each type gets
 * its own title. Tapping opens an item, long-pressing offers item actions, and a multi-select mode
 * forwards or deletes several items. Results arrive by two routes that both end in showContent:
 * the loader callback, and a FavoriteManager query that reports back through the shared handler.
 * Handler messages and the cancel, back and action-bar buttons switch select mode through
 * changeMoreViewToNormal, which also sets the visibility of the title bar and the bottom action
 * bar.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.velbevan.workplus.module.favorite.FavoriteSearchLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.sendRefreshFavoriteListBroadcast
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

class FavoriteSearchByTypeFragment : BackHandledFragment() {
    /**
     * Set in onAttach and read only by onBackPressed, which finishes the host when not in select
     * mode.
     */
    var activity: Activity? =null
    /**
     * Read once in initData; the loader, research and filterFavorite all read it, so it must be
     * set before initLoader runs.
     */
    var favoriteType:FavoriteType ?= null

    /**
     * 页面上的控件
     */
    var backBtn: View? = null
    var titleTv: TextView? = null
    var tvCancel:TextView ?= null
    var optLayout:View ?= null
    var sendFavoriet: ImageButton? = null
    var delFavorite: ImageButton? = null
    var nothingTv: TextView? = null
    var searchedList: ListView? = null
    var nothingView: View? = null
    /** 搜索结果集  */
    var favoriteList: MutableList<Favorite> = ArrayList()
    var favoriteAdapter: FavoritesAdapter? = null
    /**
     * 处于选择状态
     */
    var isSelectMode = false

    /**
     * 通过type搜索的loader
     */
    var favoriteSearchLoader = SearchByTypeLoader()

    /**
     * 更新搜索结果list的handoler
     */
    var handler: Handler = object : Handler() {
        // Dispatches on msg.what. The same handler goes to popupSelection, multiForwardFavorite,
        // showDeleteFavTips and queryFavoriteByType so that each can report back here.
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // 删除或转发完成后刷新
                2 -> {
                    // Clearing before the re-query means an empty result afterwards leaves
                    // favoriteList empty, because showContent leaves the list alone on empty data.
                    favoriteList.clear()
                    if (isSelectMode) {
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.selectedList?.clear()
                    }
                    research()
                    // Tells listeners of the favorite list to refresh, using the host activity as
                    // the context.
                    sendRefreshFavoriteListBroadcast(getActivity()!!)
                }
                // 进入多选状态
                4 -> {
                    changeMoreViewToNormal(false)
                }
                // 退出多选状态
                6 -> {
                    changeMoreViewToNormal(true)
                }
                // 查询结果
                3 -> {
                    // Takes the same display path as the loader's onLoadFinished; obj is cast to
                    // the result list.
                    showContent(msg?.obj as MutableList<Favorite>)
                }
                // 删除单个收藏
                5 -> {
                    val favorite = msg?.obj as Favorite
                    val favoriteId = favorite.favoriteId
                    val favoriteIdList: MutableList<String> = ArrayList()
                    favoriteIdList.add(favoriteId)
                    // A single deletion reuses the batch delete tip with a one-element id list,
                    // and passing this handler lets the tip report back through the same message
                    // codes.
                    showDeleteFavTips(getActivity(), favoriteIdList, this)
                }
            }
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.favorite_type_search_fragment,container,false)
    }

    override fun findViews(view: View?) {
        searchedList = view?.findViewById(R.id.searched_list)
        nothingView = view?.findViewById(R.id.layout_no_favorite)
        nothingTv = nothingView?.findViewById(R.id.tv_no_data)
        nothingTv?.text = getString(R.string.no_favorites)
        backBtn = view?.findViewById(R.id.title_bar_common_back)
        titleTv = view?.findViewById(R.id.title_bar_common_title)
        tvCancel = view?.findViewById(R.id.title_bar_common_left_title)
        tvCancel?.setText(R.string.cancel)
        optLayout = view?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
    }

    private fun initData() {
        // The cast expects the caller to have stored a FavoriteType under ARGUMENT_FAVORITE_TYPE.
        // The when below sets only the title, and an unmatched type leaves the title unchanged.
        favoriteType =  arguments?.get(ARGUMENT_FAVORITE_TYPE) as FavoriteType
        when (favoriteType) {
            FavoriteType.IMAGE,
            FavoriteType.VIDEO -> {
                titleTv?.text = getString(R.string.favorite_image_and_video)
            }
            FavoriteType.FILE -> {
                titleTv?.text = getString(R.string.file)
            }
            FavoriteType.VOICE -> {
                titleTv?.text = getString(R.string.audio3)
            }
            FavoriteType.CHAT_RECODE -> {
                titleTv?.text = getString(R.string.session_multipart_chat)
            }
            FavoriteType.TEXT -> {
                titleTv?.text = getString(R.string.common_text)
            }
            FavoriteType.LINK -> {
                titleTv?.text = getString(R.string.message_type_link)
            }
            FavoriteType.OTHER -> {
                titleTv?.text = getString(R.string.others)
            }
            else -> {

            }
        }
        // The adapter must exist before the loader runs, because showContent pushes its results
        // into it.
        favoriteAdapter = FavoritesAdapter(context!!)
        searchedList?.adapter = favoriteAdapter
        // Uses loader id 0 with no args. onCreateLoader reads favoriteType, so this call must
        // follow the assignment above, and forceLoad asks for a load right away.
        loaderManager.initLoader(0, null, favoriteSearchLoader).forceLoad()
    }


    private fun registerListener() {
        backBtn?.setOnClickListener { onBackPressed() }

        // In select mode a tap passes the item to setSelectFavorite; otherwise showFavoriteByType
        // opens it according to its type.
        searchedList?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val favorite = favoriteList[position]
            if (isSelectMode) {
                favoriteAdapter?.setSelectFavorite(favorite)
            } else {
                getActivity().showFavoriteByType(fragmentManager, favorite)
            }
        }

        // Long press is ignored in select mode. Returning true in both cases consumes the event,
        // so no item click follows it.
        searchedList?.onItemLongClickListener = AdapterView.OnItemLongClickListener { parent, view, position, id ->
            if (!isSelectMode) {
                val favorite = favoriteList[position]
                popupSelection(getActivity(), childFragmentManager, favorite, handler)
            }
            true
        }

        // 拦截操作栏的点击, 不向下层传递
        optLayout?.setOnClickListener {

        }

        optLayout?.setOnLongClickListener {
            true
        }

        // Nothing happens with an empty selection. The outcome comes back through the handler,
        // where case 2 re-queries and leaves select mode.
        sendFavoriet?.setOnClickListener {
            if (!favoriteAdapter?.selectedList!!.isEmpty()) {
                multiForwardFavorite(getActivity()!!, favoriteAdapter?.selectedList!!, false, handler)
            }
        }

        delFavorite?.setOnClickListener {
            if (!favoriteAdapter?.selectedList!!.isEmpty()) {
                // Three selected favorites, for example, give a three-id list for a single
                // confirmation tip.
                val favoriteIdList: MutableList<String> = ArrayList<String>()
                for (favorite in favoriteAdapter?.selectedList!!) {
                    favoriteIdList.add(favorite.favoriteId)
                }
                showDeleteFavTips(getActivity(), favoriteIdList, handler)
            }
        }

        // Cancel leaves select mode without forwarding or deleting, and the selection is dropped.
        tvCancel?.setOnClickListener {
            changeMoreViewToNormal(true)
        }
    }

    /**
     * true restores the normal title bar, with back and title shown and cancel and the action bar
     * hidden; false enters select mode with the reverse. The selection is cleared either way, so
     * select mode always starts empty.
     */
    private fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode = !normalStatus
        favoriteAdapter?.setSelectMode(isSelectMode)
        tvCancel?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        optLayout?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        backBtn?.visibility = if (normalStatus) View.VISIBLE else View.GONE
        titleTv?.visibility = if (normalStatus) View.VISIBLE else View.GONE
    }

    /**
     * 加载搜索结果
     */
    inner class SearchByTypeLoader :
        LoaderManager.LoaderCallbacks<List<Favorite>?> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Favorite>?> {
            // Built from the current favoriteType each time the LoaderManager creates the loader.
            return FavoriteSearchLoader(context!!, favoriteType)
        }

        override fun onLoadFinished(loader: Loader<List<Favorite>?>, data: List<Favorite>?) {
            // Loader results take the same route as handler case 3.
            showContent(data)
        }

        override fun onLoaderReset(loader: Loader<List<Favorite>?>) {}
    }

    /**
     * 重新查询
     */
    private fun research() {
        // Re-runs the type query through FavoriteManager rather than the loader; the handler is
        // the channel for its result.
        FavoriteManager.getInstance().queryFavoriteByType(getActivity(), favoriteType, handler)
    }
    /**
     * 展示搜索结果
     */
    private fun showContent(data: List<Favorite>?) {
        // An empty or null result only shows the empty view; the list keeps its old contents.
        if (ListUtil.isEmpty(data)) {
            showNoFavorite()
        } else {
            searchedList?.visibility = View.VISIBLE
            nothingView?.visibility = View.GONE
            filterFavorite(data)
            favoriteAdapter?.setFavoritesList(favoriteList)
        }
    }

    private fun filterFavorite(data: List<Favorite>?) {
        // Example: data holding a reference message, a location share and a link share gives the
        // reference and the location share for OTHER and only the link share for LINK; any other
        // type keeps all three.
        if (FavoriteType.OTHER == favoriteType) {
            // Like the LINK branch, OTHER clears first, so only ReferenceMessage favorites and
            // location shares from this result remain.
            favoriteList.clear()
            if (data != null) {
                for (favorite in data) {
                    if (favorite.dataMessage is ReferenceMessage) {
                        favoriteList.add(favorite)
                    } else if (favorite.dataMessage is ShareChatMessage) {
                        val shareChatMessage = favorite.dataMessage as ShareChatMessage
                        if(ShareChatMessage.ShareType.Loc.toString().equals(shareChatMessage.shareType, ignoreCase = true)) {
                            favoriteList.add(favorite)
                        }
                    }
                }
            }
        } else if (FavoriteType.LINK == favoriteType) {
            // favoriteList is cleared first, so LINK results replace the old entries on every
            // refresh path.
            favoriteList.clear()
            if (data != null) {
                for (favorite in data) {
                    if (favorite.dataMessage is ShareChatMessage) {
                        val shareChatMessage = favorite.dataMessage as ShareChatMessage
                        if(!ShareChatMessage.ShareType.Loc.toString().equals(shareChatMessage.shareType, ignoreCase = true)) {
                            favoriteList.add(favorite)
                        }
                    }
                }
            }
        } else {
            // Any other type keeps the data unfiltered, and favoriteList now points at the very
            // list object that was passed in.
            favoriteList = data as MutableList<Favorite>
        }
    }
    /**
     * 展示无收藏
     */
    private fun showNoFavorite() {
        searchedList?.visibility = View.GONE
        nothingView?.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with RESULT_OK triggers the refresh. Unlike handler case 2, it
        // neither clears favoriteList nor leaves select mode.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            research()
            sendRefreshFavoriteListBroadcast(getActivity()!!)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false after leaving select mode and true after finishing the host.
        if (isSelectMode) {
            changeMoreViewToNormal(true)
        } else {
            activity?.finish()
            return true;
        }
        return false;
    }

    companion object {
        const val ARGUMENT_FAVORITE_TYPE = "ARGUMENT_FAVORITE_TYPE"
    }
}
