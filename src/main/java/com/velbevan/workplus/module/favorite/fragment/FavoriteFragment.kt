/*
 * Shows the user's favorites in a list with a storage-usage footer and a header row, and switches
 * between normal browsing and a multi-select mode for batch forward and delete. Data first comes
 * from a local loader, whose finish callback also starts a remote fetch. Query results, deletions,
 * usage figures, popups and broadcasts all come back as messages to the one shared handler, which
 * re-queries and replaces allList before redrawing. allList is the shared state, and ListView
 * positions map to it with a one-row offset while the header is attached. The broadcast receiver
 * is registered in onViewCreated and unregistered in onDestroy.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.favorite.FavoriteLoader
import com.velbevan.workplus.module.favorite.FavoritesAdapter
import com.velbevan.workplus.module.favorite.activity.FavoriteSearchDetailActivity
import com.velbevan.workplus.module.favorite.component.FavoriteFooterView
import com.velbevan.workplus.module.favorite.component.FavoriteHeaderView
import com.velbevan.workplus.module.favorite.multiForwardFavorite
import com.velbevan.workplus.module.favorite.popupSelection
import com.velbevan.workplus.module.favorite.showDeleteFavTips
import com.velbevan.workplus.module.favorite.showFavoriteByType
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import com.w6s.model.favorite.Favorite

/**
 * Back handling comes from BackHandledFragment, and onBackPressed below is overridden so that back
 * first leaves select mode before closing the activity.
 */
class FavoriteFragment : BackHandledFragment() {
    var rightTitle: TextView? = null
    var searchBtn: ImageView? = null
    var tvTiitle: TextView? = null
    var backBtn: ImageView? = null
    var favoriteListView: ListView? = null
    var noFavoriteView: View? = null
    var tvNoFavorite: TextView? = null
    var optLayout: View? = null
    var sendFavoriet: RelativeLayout? = null
    var delFavorite: RelativeLayout? = null
    var footerViewView: FavoriteFooterView? = null
    var headerViewView: FavoriteHeaderView? = null

    /**
     * True while batch selection is active. Only changeMoreViewToNormal sets it, and item click,
     * long click and both back paths check it.
     */
    var isSelectMode = false
    /**
     * Set in onAttach. Reading it earlier throws, because it is lateinit.
     */
    lateinit var attachedActivity: Activity
    var favoriteAdapter: FavoritesAdapter? = null
    /**
     * The callbacks object passed to initLoader in onViewCreated.
     */
    val favoriteLoaderManager = FavoriteLoaderManager()
    /**
     * Current favorites, replaced wholesale by the loader callback and by favoriteQueryedCode
     * messages. With the header attached, ListView position p shows allList[p - 1].
     */
    var allList: MutableList<Favorite> = mutableListOf()

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.attachedActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        favoriteAdapter = FavoritesAdapter(attachedActivity)
        return inflater.inflate(R.layout.fragment_favorite, container, false)
    }

    override fun findViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.title_bar_favorite)
        rightTitle = titleBar?.findViewById(com.velbevan.webview.R.id.title_bar_common_right_text)
        // The right-hand text slot of the shared title bar is hidden, and the right image slot
        // becomes the search button.
        rightTitle?.visibility = View.GONE
        searchBtn = titleBar?.findViewById(com.velbevan.webview.R.id.title_bar_common_right_img)
        searchBtn?.visibility = View.VISIBLE
        tvTiitle = titleBar?.findViewById(com.velbevan.webview.R.id.title_bar_common_title)
        tvTiitle?.setText(R.string.favorite)
        backBtn = titleBar?.findViewById(com.velbevan.webview.R.id.title_bar_common_back)
        //初始化ListView等
        favoriteListView = view?.findViewById(R.id.lv_favorite_list)
        noFavoriteView = view?.findViewById(R.id.layout_no_favorite)
        tvNoFavorite = noFavoriteView?.findViewById(R.id.tv_no_data)
        tvNoFavorite?.setText(R.string.no_favorites)
        //bottom批量操作栏
        optLayout = view?.findViewById(R.id.batch_opt_layout)
        sendFavoriet = optLayout?.findViewById(R.id.share_favorites)
        delFavorite = optLayout?.findViewById(R.id.delete_favorites)
        //初始化Footer View和headView
        footerViewView = FavoriteFooterView(activity as Context?)
        headerViewView = FavoriteHeaderView(activity as Context?)
        favoriteListView?.setHeaderDividersEnabled(false)
        favoriteListView?.setFooterDividersEnabled(false)
        // Tints the search icon. It returns early if the fragment is not yet added.
        refreshSkinUI()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //显示可用额
        showCost()
        //初始化ListView等
        favoriteListView?.addFooterView(footerViewView)
        //批量操作时的ListView头部
        favoriteListView?.addHeaderView(headerViewView)
        favoriteAdapter = FavoritesAdapter(context!!)
        favoriteListView?.adapter = favoriteAdapter
        favoriteAdapter?.onFavoriteListItemLongClickListener = object : FavoritesAdapter.OnFavoriteListItemLongClickListener {
            override fun onLongClick(favorite: Favorite?) {
                favorite?.let {
                    // indexOf + 1 turns a list index into a ListView position, so
                    // handleLongClick's position - 1 lands on the same item. An unknown favorite
                    // gives -1 + 1 = 0, which handleLongClick ignores as the header row.
                    handleLongClick(allList.indexOf(it) + 1)
                }
            }
        }
        //注册广播和相关监听
        registerBroadcast()
        // Listeners need the views from findViews and the adapter set just above.
        registerListener()
        //初始化监听本地数据库
        loaderManager.initLoader(0, null, favoriteLoaderManager).forceLoad()
    }

    /**
     * Every asynchronous result and popup action is routed through here and dispatched on
     * msg.what, using the codes in the companion object.
     */
    @SuppressLint("HandlerLeak")
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            msg?.what
            when (msg?.what) {
                //收到软删除和拉取远程
                favoriteDeletedCode, favoriteRemoteLoadedCode -> {
                    if (isSelectMode) {
                        changeMoreViewToNormal(true)
                        favoriteAdapter?.selectedList?.clear()
                    }
                    FavoriteManager.getInstance().queryFavorites(activity as Context?, this)
                }
                //显示数据
                favoriteQueryedCode -> {
                    allList?.clear()
                    // The message object replaces allList outright; the cast is unchecked.
                    allList = msg?.obj as MutableList<Favorite>
                    //返回主线程
                    activity?.runOnUiThread { showFavorites() }
                }
                //删除操作
                favoriteShowDeleteCode -> {
                    // A single favorite is wrapped in a one-id list so it goes through the same
                    // confirmation helper as batch delete.
                    val favorite = msg?.obj as Favorite
                    val favIds: MutableList<String> = mutableListOf()
                    favIds.add(favorite.favoriteId)
                    showDeleteFavTips(activity as Activity?, favIds, this)
                }
                //显示批量操作栏
                favoriteShowMoreCode -> {
                    changeMoreViewToNormal(false)
                }
                //显示普通栏
                favoriteShowNormalCode -> {
                    changeMoreViewToNormal(true)
                }
                //更新可用额
                favoriteUsageRefreshCode -> {
                    showCost()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume refetches customization info and usage. The usage result is passed to the
        // handler.
        UserAsyncNetService.getInstance().getCustomizationInfo(activity as Context?, null)
        FavoriteManager.getInstance().getFavoriteUsage(context, handler)
    }


    fun registerListener() {
        backBtn?.setOnClickListener {
            //返回键也支持强制退出批量操作栏
            if (isSelectMode) {
                changeMoreViewToNormal(true)
            } else {
                onBackPressed()
            }
        }
        favoriteListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // In select mode the header is removed, so the position is used directly as a list
                // index. For example, position 0 selects allList[0].
                if (isSelectMode && headerViewView != null && !headerViewView!!.isShown) {
                    val favorite = allList.getOrNull(position) ?: return
                    favoriteAdapter?.setSelectFavorite(favorite)
                    showSelected()
                } else if (position != 0 && position < allList!!.size + 1) {
                    val favorite = allList.let {
                        it[position - 1]
                    }
                    if (isSelectMode) {
                        favoriteAdapter?.setSelectFavorite(favorite)
                        showSelected()
                    } else {
                        (activity as Activity?).showFavoriteByType(fragmentManager, favorite)
                    }
                }
            }
        }
        favoriteListView?.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { parent, view, position, id ->
                handleLongClick(position)
                true
            }
        searchBtn?.setOnClickListener {
            startActivity(FavoriteSearchDetailActivity.getIntent(activity as Context?))
        }
        //批量转发
        sendFavoriet?.setOnClickListener {
            // Throws if the adapter is null. An empty selection does nothing.
            val selectFavs = favoriteAdapter?.selectedList!!
            if (selectFavs.isNotEmpty()) {
                multiForwardFavorite(
                    activity!! as Activity,
                    favoriteAdapter?.selectedList!!,
                    false,
                    handler
                )
            }
        }
        //批量删除
        delFavorite?.setOnClickListener {
            // Only ids are passed to the delete helper, which reports back through the handler.
            val selectFavs = favoriteAdapter?.selectedList!!
            if (selectFavs.isNotEmpty()) {
                val favIds: MutableList<String> = mutableListOf()
                favoriteAdapter?.selectedList!!.forEach {
                    favIds.add(it.favoriteId)
                }
                showDeleteFavTips(activity as Activity?, favIds, handler)
            }
        }
    }

    /**
     * Ignores the header (0), the footer and positions past the list, and does nothing during
     * select mode. Otherwise it opens the action popup for allList[position - 1].
     */
    private fun handleLongClick(position: Int) {
        if (position != 0 && position < allList!!.size + 1 && !isSelectMode) {
            val favorite = allList.let {
                it[position - 1]
            }
            popupSelection(activity as Activity?, childFragmentManager, favorite, handler)
        }
    }

    /**
     * Title shows the number of selected favorites while in select mode.
     */
    private fun showSelected() {
        tvTiitle?.text =
            String.format(getString(R.string.selected_favorite_count), favoriteAdapter?.selectedList?.size)
    }

    /**
     * Whitelisted users get no footer update. Otherwise remaining = limit - used; for example, a
     * limit of 1000 and usage of 300 gives 700.
     */
    fun showCost() {
        if(FavoriteShareInfo.getInstance().getFavWhiteList(activity as Context?)) {
            return
        }
        val usageCost: Long =
            FavoriteShareInfo.getInstance().getFavTotalCost(activity as Context?)
        val totalCost =
            DomainSettingsManager.getInstance().userFavoriteLimit - usageCost
        footerViewView?.setFooterText(usageCost,totalCost)
    }

    /**
     * true returns to normal mode and false enters select mode. The selection is cleared both
     * ways, so a new select session always starts empty.
     */
    fun changeMoreViewToNormal(normalStatus: Boolean) {
        favoriteAdapter?.selectedList!!.clear()
        isSelectMode = if (normalStatus) {
            false
        } else {
            true
        }
        favoriteAdapter?.setSelectMode(isSelectMode)
        if (normalStatus) {
            // The header is re-added only if absent, so repeated calls never stack duplicate
            // headers.
            if (favoriteListView?.headerViewsCount == 0) {
                favoriteListView?.addHeaderView(headerViewView)
            }
        } else {
            favoriteListView?.removeHeaderView(headerViewView)
        }
        // The batch bar is shown only in select mode, and the search button only in normal mode.
        optLayout?.visibility = if (normalStatus) View.GONE else View.VISIBLE
        searchBtn?.visibility = if (normalStatus) View.VISIBLE else View.GONE
        if (normalStatus) {
            backBtn?.setImageResource(com.prirator.R.mipmap.icon_back)
        } else {
            backBtn?.setImageResource(R.mipmap.icon_remove_back)
        }
        if (normalStatus) {
            tvTiitle?.setText(R.string.favorite)
        } else {
            showSelected()
        }
    }

    /**
     * An empty list shows the placeholder and clears the adapter, so no old rows remain visible.
     */
    fun showFavorites() {
        if (allList.isEmpty()) {
            noFavoriteView?.visibility = View.VISIBLE
            favoriteAdapter?.clearData()
        } else {
            noFavoriteView?.visibility = View.GONE
            //填充数据
            favoriteAdapter?.setFavoritesList(allList)
        }
    }

    private fun registerBroadcast() {
        // Any local broadcast of this action triggers a refresh.
        val filter = IntentFilter(ACTION_REFRESH_FAVORITE_LIST)
        LocalBroadcastManager.getInstance(activity?.applicationContext!!)
            .registerReceiver(refreshListReceiver, filter)
    }

    /**
     * Pairs with registerBroadcast and is called from onDestroy.
     */
    private fun unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(activity?.applicationContext!!)
            .unregisterReceiver(refreshListReceiver)
    }

    val refreshListReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Treated like a remote load: select mode is exited and the list re-queried on the
            // handler.
            handler.obtainMessage(favoriteRemoteLoadedCode).sendToTarget()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-queries only when the activity started with TAG_REQUEST_CODE returns RESULT_OK.
        if (requestCode == TAG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            FavoriteManager.getInstance().queryFavorites(activity as Context?, handler)
        }
    }

    override fun onDestroy() {
        unRegisterBroadcast()
        super.onDestroy()
    }

    /**
     * Returns false after leaving select mode and true after finishing the host activity.
     */
    override fun onBackPressed(): Boolean {
        if (isSelectMode) {
            changeMoreViewToNormal(true)
            return false
        }
        attachedActivity.finish()
        return true
    }

    override fun applySkin() {
        super.applySkin()
        refreshSkinUI()
    }

    private fun refreshSkinUI() {
        // resources and context!! below need the fragment to be attached.
        if (!isAdded) {
            return
        }
        val displayInfo = DisplayInfo(
            iconfontRes = com.prirator.R.string.w6s_skin_c_secondary_text_icf_search,
            iconRes = com.prirator.R.mipmap.icon_search_dark,
            _sizePx = resources.getDimension(com.prirator.R.dimen.w6s_skin_c_secondary_text_icf_search)
        )
        displayInfo.tintColorInt = SkinThemeResource.getColor(context!!, com.velbevan.webview.R.color.skin_icf_primary)
        searchBtn?.let {
            ImageDisplayHelper.displayImage(it, displayInfo)
        }
    }

    //返回的是活的收藏，实时返回
    inner class FavoriteLoaderManager :
        LoaderManager.LoaderCallbacks<List<Favorite>> {
        /**
         * Creates the loader for id 0 from initLoader.
         */
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Favorite>> {
            return FavoriteLoader(context!!)
        }

        /**
         * Every delivery starts a remote fetch from offset 0 with FAVORITE_FETCH_LIMIT and the
         * stored refresh time, then shows the local data at once.
         */
        override fun onLoadFinished(loader: Loader<List<Favorite>>, data: List<Favorite>) {
            //初始化拉取远程
            FavoriteManager.getInstance().getFavoritesRemote(
                attachedActivity as Context?,
                0,
                FAVORITE_FETCH_LIMIT,
                FavoriteShareInfo.getInstance().getFavRefreshTime(activity as Context?),
                mutableListOf<Favorite>(),
                handler
            )
            allList = data as MutableList<Favorite>
            showFavorites()
        }

        /**
         * No reference to the loader's data is kept, so there is nothing to release.
         */
        override fun onLoaderReset(loader: Loader<List<Favorite>>) {}
    }

    /**
     * Message codes in the when of handler, plus the request code and broadcast action used above.
     */
    companion object {
        const val TAG_REQUEST_CODE = 1000
        const val ACTION_REFRESH_FAVORITE_LIST = "ACTION_REFRESH_FAVORITE_LIST"
        const val FAVORITE_FETCH_LIMIT = 100
        const val favoriteRemoteLoadedCode = 1
        const val favoriteDeletedCode = 2
        const val favoriteQueryedCode = 3
        const val favoriteShowMoreCode = 4
        const val favoriteShowDeleteCode = 5
        const val favoriteShowNormalCode = 6
        const val favoriteUsageRefreshCode = 7
    }
}
