/*
 * Runs a voice assistant screen: it records speech through V2TManager, matches the recognized text
 * against robot commands cached in the local database, and then either opens a feature or runs a
 * tabbed search over users, discussions and apps. Control flows from AudioIconClickListener to a
 * microphone permission check, then to the recognizer and the Aliyun or Xunfei callback, and
 * finally to robotOrderAction, which parses the matched command's instruction as a URI and
 * dispatches on its host. Searches go through search(), which stamps a fresh UUID into mSearchKey
 * and builds a GlobalSearchRunnable. That runnable acts only while its key is still current, so a
 * newer search makes older ones inert. The screen switches between three states, tip text, live
 * transcript and search results, through tipShow and talkingShow.
 */
package com.selnotro.atwork.modules.robot.fragment

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.velbevan.db.service.repository.RobotRepository
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.robot.RobotAsyncNetService
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.db.daoService.DiscussionDaoService
import com.selnotro.atwork.db.daoService.UserDaoService
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.spare.pinyin.HanziToPinyin
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.manager.OnlineManager
import com.selnotro.atwork.manager.RobotManger
import com.selnotro.atwork.manager.model.ExpandEmpTreeAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.app.dao.AppDaoService
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity
import com.selnotro.atwork.modules.robot.adapter.RobotSearchResultPagerAdapter
import com.selnotro.atwork.modules.robot.adapter.RobotTipsListAdapter
import com.selnotro.atwork.modules.robot.route.OpenEmailRouteAction
import com.selnotro.atwork.modules.robot.route.RobotRouteAction
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.google.android.material.tabs.TabLayout
import com.w6s.w6s_voice_to_text.V2TManager

import java.util.UUID

import org.json.JSONObject

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class RobotFragment : BackHandledFragment() {

    /**
     * Commands shown in the tips list and matched by comparisonOrder; getSqlData replaces the
     * whole list, but only when the database returns a non-empty one.
     */
    private var robotInfoDatas = arrayListOf<RobotData>()

    /**
     * Upper bound on local user hits: at or below it, handleAfterLocalUserSearch also queries the
     * server; above it, the local results stand alone.
     */
    val SEARCH_NEED_MORE_EXACTLY_THRESHOLD = 20
    private var mIsInput = false
    /**
     * Page last selected in the result pager, kept current by onPageSelected; refreshTab reselects
     * it after the tabs are rebuilt.
     */
    private var mLastSelectedIndex = 0
    private lateinit var mTabLayout: TabLayout
    private lateinit var mVpResult: ViewPager
    private lateinit var rlSearchResult: RelativeLayout
    private lateinit var rlRobotHeader: RelativeLayout
    private lateinit var rlRobotFooter: View

    lateinit var ivRobotAudio: ImageView
    lateinit var gifRobotAudio: GifImageView
    private lateinit var ivClose: ImageView
    lateinit var tvRobotTip: TextView
    lateinit var tvTalking: TextView
    lateinit var lvRobotOrder: RecyclerView
    internal lateinit var mSearchResultPagerAdapter: RobotSearchResultPagerAdapter
    /**
     * Handed to the result pager adapter each time searchAdapter rebuilds it.
     */
    private var mSearchAction: SearchAction? = SearchAction.DEFAULT
    /**
     * Identity of the newest search, a fresh UUID on every search() call. GlobalSearchRunnable
     * compares its own key with this and does nothing when they differ.
     */
    internal var mSearchKey: String? = null


    /**
     * Animation shown while listening; findViews and stopGif stop it, and only
     * AudioIconClickListener starts it.
     */
    internal lateinit var gifDrawable: GifDrawable


    /**
     * For each search type, whether that type's last reported list was non-empty; cleared at the
     * start of every search().
     */
    private val mResultMap = HashMap<SearchContent, Boolean>()
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; only the non-instant search path uses it.
     */
    private val mHandler = Handler()
    private var mGlobalSearchRunnable: GlobalSearchRunnable? = null
    /**
     * Search types shown as tabs, in tab order, with SEARCH_USER always first. The email preset
     * path cuts it down to SEARCH_USER alone, and restoreSearchContents treats a size of one as
     * that state and rebuilds it.
     */
    private val mSearchDataList = arrayListOf<SearchContent>()

    private var tipsAdapter: RobotTipsListAdapter? = null

    /**
     * The recognizer is set up once per fragment instance, and only for the SDKs that go through
     * the Aliyun path; Xunfei and other SDKs skip this step.
     */
    init {

        when(AtworkConfig.VOICE_CONFIG.sdk) {

            VoiceTypeSdk.ALIYUN, VoiceTypeSdk.MICROSOFT -> {
                // The fragment has no context while it is being constructed: the recognizer is
                // set up on the application's.
                BaseApplicationLike.baseApplication.also {
                    V2TManager.getInstance().init(it)
                }
            }

            else -> {
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Called for every SDK, including those that init did not set up.
        V2TManager.getInstance().release()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_robot, container, false)
    }

    /**
     * Order matters: initUI and registerListener use the lateinit views that findViews assigns, so
     * findViews must already have run. getRobotInstruct only starts a query, and its callback
     * checks tipsAdapter because initUI creates the adapter afterwards.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRobotInstruct()
        initUI()
        registerListener()
    }

    override fun onResume() {
        super.onResume()
        // Every resume resets the screen to the help tip and hides the result area, then rereads
        // the commands from the local cache.
        tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_help), false)
        //获取数据库缓存
        getSqlData()
    }

    /**
     * Binds every lateinit view; initUI, registerListener and all the UI state methods fail if
     * these are not yet set.
     */
    override fun findViews(view: View) {
        ivRobotAudio = view.findViewById(R.id.ivRobotAudio)
        gifRobotAudio = view.findViewById(R.id.gifRobotAudio)
        tvRobotTip = view.findViewById(R.id.tvRobotTip)
        tvTalking = view.findViewById(R.id.tvTalking)
        ivClose = view.findViewById(R.id.ivClose)
        lvRobotOrder = view.findViewById(R.id.lvRobotOrder)
        mTabLayout = view.findViewById(R.id.tabLayout_search)
        mVpResult = view.findViewById(R.id.vp_search_result)
        rlSearchResult = view.findViewById(R.id.rl_search_result)
        rlRobotHeader = view.findViewById(R.id.rlRobotHeader)
        rlRobotFooter = view.findViewById(R.id.rlRobotFooter)

        // The gif view in the layout must hold a GifDrawable or this cast throws; stopping it
        // keeps the animation off until listening starts.
        gifDrawable = gifRobotAudio.drawable as GifDrawable
        gifDrawable.stop()

    }

    /**
     * Closes the screen and returns false; the close icon reuses this method.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return false
    }

    /**
     * context!! requires the fragment to be attached. The tips adapter starts over the current
     * robotInfoDatas list, and getSqlData later gives it a replacement list through
     * refreshResultData.
     */
    fun initUI() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        lvRobotOrder.layoutManager = linearLayoutManager
        lvRobotOrder.isFocusableInTouchMode = false
        tipsAdapter = RobotTipsListAdapter(robotInfoDatas, context!!)
        lvRobotOrder.adapter = tipsAdapter//提示
        searchAdapter()//全局搜索
        refreshTab()
    }

    /**
     * 获取语音助手指令
     */
    private fun getRobotInstruct() {
        // When the domain disables the assistant, the personal setting is switched off and no
        // commands are fetched, so the tips show only what getSqlData finds in the cache.
        if (!DomainSettingsManager.getInstance().voiceAssistantEnabledEnable()) {
            PersonalShareInfo.getInstance().setOpenRobot(context, false)

            return
        }

        // After a successful fetch, the cache is reread only if no commands are loaded yet; this
        // covers the case where the read in onResume found the table empty. tipsAdapter stays null
        // until initUI runs.
        RobotManger.sInstance.queryInstruct(context!!, 0, 20, object : RobotAsyncNetService.OnSqlListener {

            override fun onCallback(isSuccess: Boolean) {
                if (isSuccess && tipsAdapter != null) {

                    if (robotInfoDatas.isEmpty()) {
                        getSqlData()
                    }
                }
            }
        })
    }

    /**
     * Rebuilds the tab set from config: users always, discussions and apps only when enabled, so
     * with both enabled the tabs are user, discussion, app. A new pager adapter replaces the old
     * one and setupWithViewPager recreates the tabs, so refreshTab must follow to restore the
     * custom tab views.
     */
    private fun searchAdapter() {
        mSearchDataList.clear()
        mSearchDataList.add(SearchContent.SEARCH_USER)

        //add discuss
        if (AtworkConfig.DISSCUSSION_CONFIG.isNeedEntry) {
            mSearchDataList.add(SearchContent.SEARCH_DISCUSSION)
        }

        //add app
        if (AtworkConfig.APP_CONFIG.isNeedAppInSearch) {
            mSearchDataList.add(SearchContent.SEARCH_APP)
        }

        mSearchResultPagerAdapter = RobotSearchResultPagerAdapter(activity, true)
        mSearchResultPagerAdapter.initResultData(*mSearchDataList.toTypedArray())
        mSearchResultPagerAdapter.searchAction = mSearchAction
        mVpResult.adapter = mSearchResultPagerAdapter
        mTabLayout.setupWithViewPager(mVpResult)
        mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Unselected tabs use the secondary text color and the selected tab uses white; the tab
        // listener applies the same pair to the custom views.
        mTabLayout.setTabTextColors(ContextCompat.getColor(context!!, R.color.skin_secondary_text), ContextCompat.getColor(context!!, R.color.white))

    }

    /**
     * Undoes the single-user-tab state left by an email preset search before a general search
     * runs.
     */
    private fun restoreSearchContents() {
        if (mSearchDataList.size == 1) {
            searchAdapter()
            refreshTab()
        }
    }

    /**
     * Replaces each default tab view with the adapter's custom view, which is why the tab listener
     * colors text through tv_custom. The tab at mLastSelectedIndex is reselected; an index past
     * the new tab count selects nothing.
     */
    private fun refreshTab() {
        for (i in 0 until mTabLayout.tabCount) {
            val tabAt = mTabLayout.getTabAt(i)
            if (tabAt != null) {
                tabAt.customView = mSearchResultPagerAdapter.getTabView(activity!!, i)
                if (mLastSelectedIndex == i) {
                    tabAt.select()
                }
            }
        }
    }

    fun registerListener() {

        ivRobotAudio.setOnClickListener(AudioIconClickListener(this))

        // Tapping the animation cancels listening. The tips list comes back only if the tip text
        // is on screen, so a transcript that is showing stays as it is.
        gifRobotAudio.setOnClickListener {
            if (tvRobotTip.isShown) {
                lvRobotOrder.visibility = View.VISIBLE
            }
            stopGif()
            // stop voice recognition
            V2TManager.getInstance().stopRecognizing()
        }

        ivClose.setOnClickListener { onBackPressed() }

        mVpResult.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mLastSelectedIndex = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })

        // All three callbacks expect a custom view from refreshTab that holds a tv_custom
        // TextView; a tab without a custom view keeps its default coloring.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val v = tab.customView
                    val tv = v!!.findViewById<TextView>(R.id.tv_custom)
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val v = tab.customView
                    val tv = v!!.findViewById<TextView>(R.id.tv_custom)
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.skin_secondary_text))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.customView != null) {
                    val v = tab.customView
                    val tv = v!!.findViewById<TextView>(R.id.tv_custom)
                    tv.setTextColor(ContextCompat.getColor(context!!, R.color.white))
                }
            }
        })


    }


    /**
     * Resets the result state and takes a fresh key before anything else, so even an empty query
     * invalidates any pending or running GlobalSearchRunnable. An empty query then only returns
     * the pager to its first page.
     */
    private fun search(robotData: RobotData, value: String, instant: Boolean) {
        var searchValue = value
        resultList.clear()
        mSearchKey = UUID.randomUUID().toString()
        mIsInput = true
        mResultMap.clear()
        val isEmpty = StringUtils.isEmpty(searchValue)
        if (isEmpty) {
            mVpResult.currentItem = 0
            return
        }
        // Cuts the command text down to the search term. With prefix "find " and suffix " please",
        // "find Alice please" splits on the prefix to "Alice please" (element 1), then on the
        // suffix to "Alice" (element 0). The text must contain the prefix for element 1 to exist,
        // and any text after a second occurrence of the prefix is dropped.
        val prefix = robotData.prefix
        val suffix = robotData.suffix
        if (!TextUtils.isEmpty(prefix)) {
            searchValue = searchValue.split(prefix!!)[1]
        }

        if (!TextUtils.isEmpty(suffix)) {
            searchValue = searchValue.split(suffix!!)[0]
        }
        // With instant set, the query runs now on the calling thread; otherwise it waits 800 ms on
        // mHandler. Every caller in robotOrderAction passes true.
        mGlobalSearchRunnable = GlobalSearchRunnable(mSearchKey!!, searchValue)
        if (instant) {
            mGlobalSearchRunnable!!.run()
        } else {
            mHandler.postDelayed(mGlobalSearchRunnable, 800)
        }
    }


    /**
     * Shows the tip text. With hasData, the result pager replaces the tips list and the header and
     * footer get the search artwork. Without it, both turn black and the results hide, while the
     * tips list keeps whatever visibility it had.
     */
    internal fun tipShow(showStr: String, hasData: Boolean) {
        tvRobotTip.visibility = View.VISIBLE
        tvTalking.visibility = View.GONE
        tvRobotTip.text = showStr
        if (hasData) {
            rlRobotHeader.setBackgroundResource(R.mipmap.robot_search_header)
            rlRobotFooter.setBackgroundResource(R.mipmap.robot_search_footer)
            rlSearchResult.visibility = View.VISIBLE
            lvRobotOrder.visibility = View.GONE
        } else {
            rlRobotHeader.setBackgroundResource(R.color.black)
            rlRobotFooter.setBackgroundResource(R.color.black)
            rlSearchResult.visibility = View.GONE
        }
    }

    /**
     * Live transcript state: the tip, the results and the tips list are all hidden, so only the
     * recognized text is visible.
     */
    internal fun talkingShow(showStr: String) {
        tvRobotTip.visibility = View.GONE
        tvTalking.visibility = View.VISIBLE
        tvTalking.text = showStr
        rlRobotHeader.setBackgroundResource(R.color.black)
        rlRobotFooter.setBackgroundResource(R.color.black)
        rlSearchResult.visibility = View.GONE
        lvRobotOrder.visibility = View.GONE
    }

    /**
     * Returns to the idle microphone icon. It does not stop the recognizer; each caller does that
     * separately.
     */
    internal fun stopGif() {
        gifRobotAudio.visibility = View.GONE
        ivRobotAudio.visibility = View.VISIBLE
        gifDrawable.stop()
    }

    /**
     * 语音指令动作
     * @param voidStr 指令
     */
    internal fun robotOrderAction(voidStr: String) {
        // If no command matches, or the match has an empty instruction, the user is asked to
        // repeat. Otherwise the instruction is parsed as a URI whose host picks the action; a
        // missing host becomes an empty string and falls through to the default route.
        val data = comparisonOrder(voidStr)
        if (data == null || TextUtils.isEmpty(data.instruction)) {
            tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
        } else {
            val uri = Uri.parse(data.instruction!!)
            when (uri.host?: "") {
                "search" -> {
                    restoreSearchContents()
                    search(data, voidStr, true) //搜索
                }
                "chat" -> {
                    restoreSearchContents()
                    search(data, voidStr, true) //发消息
                }
                "favour" -> if (AtworkConfig.FAVORITE_CONFIG.isEnable) {
                    startActivity(FavoriteActivity.getIntent(mActivity))
                } else {
                    tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_not_open_collect), false)
                }
                "colleaugeCircle" -> {
                    // Only when the current organization allows the circle feature: its URL opens
                    // in WebViewActivity, routed through the biometric router with the circle
                    // protection tag attached.
                    if (OrganizationSettingsManager.getInstance().handleMyCircleFeature(PersonalShareInfo.getInstance().getCurrentOrg(context))) {
                        val colleagueCircleUrl = UrlConstantManager.getInstance().getColleagueCircleUrl(PersonalShareInfo.getInstance().getCurrentOrg(mActivity))
                        val webViewControlAction = WebViewControlAction.newAction().setUrl(colleagueCircleUrl).setNeedClose(false).setNeedShare(false).setFrom(3)
                        if (AtworkConfig.USE_V2_COLLEAGUE_CIRCLE) {
                            webViewControlAction.setHideTitle(true)
                        }

                        val info = ActivityInfo(activityClsName = DropboxActivity::class.java.name, biometricAuthenticationTypeTagList = ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.CIRCLE.transferToActivityTag()))
                        BiometricAuthenticationRouter.route(mActivity, BiometricAuthenticationRouteAction(info, WebViewActivity.getIntent(mActivity, webViewControlAction)))

                    } else {
                        tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_not_open_associates), false)
                    }
                }
                "email" -> {
                    // Without a preset, the email module opens directly. With preset=search, the
                    // pager narrows to a single user tab, the email user list is emptied and users
                    // are searched. Any other preset value does nothing.
                    val preset = uri.getQueryParameter("preset")
                    if (preset == null) {
                        OpenEmailRouteAction().action(mActivity)
                    } else if (preset == "search") {
                        sendEmailUsersList.clear()
                        mSearchDataList.clear()
                        mSearchDataList.add(SearchContent.SEARCH_USER)
                        mSearchResultPagerAdapter.clearAll()
                        mSearchResultPagerAdapter.addResultData(SearchContent.SEARCH_USER)
                        mSearchResultPagerAdapter.searchType(1)
                        search(data, voidStr, true)
                    }
                }
                else -> RobotRouteAction(data, voidStr).action(mActivity)
            }
        }
    }

    /**
     * Serves both the Microsoft and Aliyun SDKs. Recording starts only once RECORD_AUDIO is
     * granted; on denial, a dialog points the user to the permission settings and the callback is
     * not called.
     */
    fun startTalkingRecognizeAliyun(callback: VoiceListener.VoiceCallBack) {

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
            override fun onGranted() {
                doStartTalkingRecognizeAliyun(callback)
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(activity as Context?, permission)
            }
        })
    }

    private fun doStartTalkingRecognizeAliyun(callback: VoiceListener.VoiceCallBack) {
        context?.run {
            // context?.run skips everything while the fragment is detached. A non-zero return
            // means recognition did not start, and that code is passed to onFail, which resets the
            // UI.
            val errOption = V2TManager.getInstance().startRecognizing(this, HashMap(), AliyunRecognizeListener(this@RobotFragment, callback))
            if(errOption != 0) {
                callback.onFail("start failed", errOption)
            }
        }
    }


    /**
     * Parses a recognizer message on the calling thread and hands only payload.result to the main
     * thread. A message without payload is ignored; a payload without result makes getString throw
     * a JSONException, and so does text that is not JSON. isLast is passed on to
     * TalkingResultRunnable.
     */
    internal fun onTalking(callback: VoiceListener.VoiceCallBack, message: String?, isLast: Boolean) {
        if(StringUtils.isEmpty(message)) {
            return
        }

        JSONObject(message).apply {
            if(has("payload")) {
                getJSONObject("payload").apply {
                    val result = getString("result")

                    AtworkApplicationLike.runOnMainThread(TalkingResultRunnable(isLast, callback, result))

                }
            }

        }
    }


    /**
     * Same permission flow as the Aliyun path, but its recognizer listener gets no reference to
     * the fragment.
     */
    fun startTalkingRecognizeXunfei(callback: VoiceListener.VoiceCallBack) {

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
            override fun onGranted() {
                doStartTalkingRecognizeXunfei(callback)
            }

            override fun onDenied(permission: String) {
                AtworkUtil.popAuthSettingAlert(activity as Context?, permission)
            }
        })
    }


    private fun doStartTalkingRecognizeXunfei(callback: VoiceListener.VoiceCallBack) {
        context?.run {
            // Unlike the Aliyun path, this does not pass on the start error code: onFail always
            // receives -1 and a fixed message.
            val errOption = V2TManager.getInstance().startRecognizing(this, HashMap(), XunfeiRecognizeListener(callback))
            if(errOption != 0) {
                callback.onFail("获取音频失败", -1)
            }
        }
    }


    /**
     * Reads all cached commands on AsyncTaskThreadPool and applies them on the main thread in
     * onPostExecute. A null or empty result leaves the current list and the adapter untouched, so
     * the old commands stay until a non-empty read replaces them.
     */
    private fun getSqlData() {
        object : AsyncTask<Void, Void, ArrayList<RobotData>>() {
            override fun doInBackground(vararg voids: Void): ArrayList<RobotData>? {
                return RobotRepository.sInstance.queryAllRobotData()
            }

            override fun onPostExecute(dataList: ArrayList<RobotData>?) {
                if (dataList != null && !dataList.isEmpty()) {
                    robotInfoDatas = dataList
                    if (tipsAdapter != null) {
                        tipsAdapter!!.refreshResultData(robotInfoDatas)
                    }
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    /**
     * 比对指令
     */
    private fun comparisonOrder(order: String): RobotData? {
        // Makes two passes over robotInfoDatas in list order, and the first hit wins. The first
        // pass needs an exact key match, and every key must be non-null or the !! throws.
        val datas = ArrayList<RobotData>()
        for (i in robotInfoDatas.indices) {
            val key = robotInfoDatas[i].key!!
            if (order == key) {
                return robotInfoDatas[i]
            }
        }
        // The second pass matches by pattern, and only for entries whose prefix and suffix are
        // both set: "call Bob now" matches prefix "call " with suffix " now". An entry with a
        // prefix but no suffix never matches here.
        for (i in robotInfoDatas.indices) {
            if (robotInfoDatas[i].prefix == null) {
                continue
            }
            val prefix = robotInfoDatas[i].prefix

            if (order.startsWith(prefix!!) && robotInfoDatas[i].suffix != null) {
                val suffix = robotInfoDatas[i].suffix
                if (order.endsWith(suffix!!)) {
                    val uri = Uri.parse(robotInfoDatas[i].instruction)
                    if (uri.host == "search" || uri.host == "chat") {
                        datas.add(robotInfoDatas[i])
                    }
                    return robotInfoDatas[i]
                }
            }
        }
        return null
    }


    /**
     * One query against the search types currently listed in mSearchDataList. It carries its own
     * key and search value, and each search listener it creates is handed this runnable.
     */
    inner class GlobalSearchRunnable(private val searchKey: String, private val searchValue: String) : Runnable {

        val fragment: RobotFragment get() = this@RobotFragment

        override fun run() {
            // A stale run, one whose key differs from the latest mSearchKey, does nothing at all.
            if (searchKey == mSearchKey) {
                mSearchResultPagerAdapter.clearData()
                mSearchResultPagerAdapter.key = searchValue

                //search discussion
                if (searchContentContains(SearchContent.SEARCH_DISCUSSION) && !TextUtils.isEmpty(searchValue)) {
                    // Discussions are searched by the pinyin form of the value and apps by the raw
                    // value, and each query is tagged with searchKey.
                    val key = HanziToPinyin.getPinyinRobot(searchValue)
                    DiscussionDaoService.getInstance().searchDiscussion(searchKey, key, DiscussionSearchListener(this@GlobalSearchRunnable))
                }

                if (searchContentContains(SearchContent.SEARCH_APP) && !TextUtils.isEmpty(searchValue)) {
                    AppDaoService.getInstance().searchApps(searchKey, searchValue, null, AppSearchListener(this@GlobalSearchRunnable))
                }

                if (searchContentContains(SearchContent.SEARCH_USER) && !TextUtils.isEmpty(searchValue)) {
                    // For users, the local-first config searches the local employee tree.
                    // Otherwise friends are searched when the domain enables friend relationships,
                    // or else the remote employee search starts straight away with an empty local
                    // list.
                    if (AtworkConfig.SEARCH_CONFIG.isSearchUsersLocalFirst) {
                        val expandEmpTreeAction = ExpandEmpTreeAction.newExpandEmpTreeAction()
                                .setSelectMode(false)
                                .setViewAcl(AtworkConfig.SEARCH_CONFIG.isEmployeeViewAcl)

                        searchEmployeeLocal(expandEmpTreeAction)

                    } else {

                        if (DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
                            searchFriends(ArrayList())

                        } else {
                            handleAfterLocalUserSearch(ArrayList())

                        }
                    }

                }
            }
        }



        /**
         * Linear scan that returns true on the first match.
         */
        fun searchContentContains(searchContent: SearchContent): Boolean {
            (0 until mSearchDataList.size)
                    .filter { mSearchDataList[it] == searchContent }
                    .forEach { return true }
            return false
        }

        /**
         * resultList grows across all types of one search and is reset only in search(), so the
         * found tip and result area appear after the first non-empty delivery.
         */
        fun refreshResultData(searchContent: SearchContent, dataList: List<ShowListItem>, handleResultView: Boolean) {
            mSearchResultPagerAdapter.refreshResultData(searchContent, dataList)
            resultList.addAll(dataList)
            if(!resultList.isEmpty()) {
                tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_find), true)
            }
        }


        /**
         * With the flag set, records whether this type found anything. The adapter refresh is
         * posted 300 ms later with the value of mSearchKey at posting time.
         */
        private fun <V> notifyAdapterDataSetChanged(type: SearchContent, sourceList: List<V>, shouldHandleUiAfterSearch: Boolean) {
            if (shouldHandleUiAfterSearch) {
                mResultMap[type] = !ListUtil.isEmpty(sourceList)
            }

            mVpResult.postDelayed(NotifyAdapterRefreshRunnable(this, mSearchKey), 300)
        }

        /**
         * Returns at once when the friend feature is off, so callers can call it without checking.
         * Otherwise it searches users by the pinyin key, tagged with searchKey, and passes
         * needCheckEmpIdList to the listener.
         */
        fun searchFriends(needCheckEmpIdList: List<String>) {
            if (!DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature()) {
                return
            }

            val key = HanziToPinyin.getPinyinRobot(searchValue)
            UserDaoService.getInstance().searchUsers(searchKey, key, 1, FriendSearchListener(this, needCheckEmpIdList))
        }

        /**
         * Merges users into the user tab without duplicates, matching by id: with a and b shown
         * and b and c arriving, only c is added. It appends to the adapter's own list, then
         * refreshes with just the new items; nothing happens if the adapter has no user list.
         */
        fun addUserSearchResultData(friendUserSearchItem: List<ShowListItem>) {
            val discoveredUserList = ArrayList<ShowListItem>()
            val discoveredListInAdapter = mSearchResultPagerAdapter.getResultMap(SearchContent.SEARCH_USER) ?: return
            for (item in friendUserSearchItem) {
                var isDiscovered = false
                for (discovered in discoveredListInAdapter) {
                    if (item.id == discovered.id) {
                        isDiscovered = true
                        break
                    }
                }
                if (!isDiscovered) {
                    discoveredUserList.add(item)
                }
            }

            discoveredListInAdapter.addAll(discoveredUserList)
            if (discoveredUserList.size > 0) {
                refreshResultData(SearchContent.SEARCH_USER, discoveredUserList, true)
            }
        }


        /**
         * Goes remote only when local hits are few: with the threshold at 20, 5 local hits start a
         * pinyin remote search, while 25 do not and the local list is all there is. An empty list
         * also starts the remote search.
         */
        internal fun handleAfterLocalUserSearch(sourceList: List<ShowListItem>) {
            if (sourceList.size <= SEARCH_NEED_MORE_EXACTLY_THRESHOLD) {
                //exact search for remote
                searchEmployeesRemote(sourceList, true)

            }
        }


        /**
         * Asks for the online status of the found users plus the extra ids. An empty userList
         * skips the check even when extra ids are given.
         */
        fun checkLocalContactOnlineStatus(needCheckEmpIdList: List<String>?, userList: List<User>) {
            if (!ListUtil.isEmpty(userList)) {
                val checkedEmpIdList = ArrayList<String>()
                checkedEmpIdList.addAll(User.toUserIdList(userList))
                if (!ListUtil.isEmpty(needCheckEmpIdList)) {
                    checkedEmpIdList.addAll(needCheckEmpIdList!!)
                }

                OnlineManager.getInstance().checkOnlineList(getActivity(), checkedEmpIdList, CheckLocalContactOnlineStatusListener(this))

            }
        }

        /**
         * pySearch chooses between the pinyin key and the raw value; the local results and the
         * flag go along to the listener.
         */
        fun searchEmployeesRemote(localResultList: List<ShowListItem>, pySearch: Boolean) {
            val expandEmpTreeAction = ExpandEmpTreeAction.newExpandEmpTreeAction()
                    .setSelectMode(false)
                    .setViewAcl(AtworkConfig.SEARCH_CONFIG.isEmployeeViewAcl)

            val key = if (pySearch) HanziToPinyin.getPinyinRobot(searchValue) else searchValue
            EmployeeManager.getInstance().searchEmployeesRemote(BaseApplicationLike.baseApplication, searchKey, key, expandEmpTreeAction, RemoteEmployeeSearchListener(this, localResultList, pySearch))
        }


        /**
         * Deduplicates in place, so any caller holding the list sees the filtered contents.
         */
        internal fun filterResult(contactList: MutableList<ShowListItem>) {
            val filterList = ContactHelper.filterDuplicated(contactList)
            contactList.clear()
            contactList.addAll(filterList)
        }

        /**
         * The local search uses the raw value, not its pinyin form.
         */
        private fun searchEmployeeLocal(expandEmpTreeAction: ExpandEmpTreeAction) {
            EmployeeManager.getInstance().searchEmployeesLocal(BaseApplicationLike.baseApplication, searchKey, searchValue, expandEmpTreeAction, LocalEmployeeSearchListener(this))
        }




    }


    internal var hzDataList = arrayListOf<ShowListItem>()
    internal var pyDataList = arrayListOf<ShowListItem>()
    internal var resultList = arrayListOf<ShowListItem>()
    private var sendEmailUsersList = arrayListOf<ShowListItem>()

    /**
     * Entry point for every listen: switches to the listening UI, starts the animation in place of
     * the microphone icon and starts recognition for the configured SDK, with Microsoft sharing
     * the Aliyun path.
     */
    internal class AudioIconClickListener internal constructor(val fragment: RobotFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_listening), false)
            fragment.lvRobotOrder.visibility = View.GONE
            fragment.gifDrawable.start()
            fragment.gifRobotAudio.visibility = View.VISIBLE
            fragment.ivRobotAudio.visibility = View.GONE
            when (AtworkConfig.VOICE_CONFIG.sdk) {
                VoiceTypeSdk.MICROSOFT, VoiceTypeSdk.ALIYUN -> fragment.startTalkingRecognizeAliyun(
                    AliyunTalkingCallBack(
                        this
                    )
                )
                VoiceTypeSdk.XUNFEI -> fragment.startTalkingRecognizeXunfei(XunfeiTalkingCallBack(this))
                else -> {
                }
            }
        }
    }

    /**
     * Partial results update the transcript. A final non-empty result is shown, and then, if the
     * fragment is still added, a progress dialog covers a one-second delay before the command
     * runs, the animation stops, recognition ends and the dialog closes. An empty final result
     * asks the user to speak again.
     */
    class AliyunTalkingCallBack internal constructor(internal val listener: AudioIconClickListener) : VoiceListener.VoiceCallBack {
        override fun onResult(resultStr: String) {
            if (!TextUtils.isEmpty(resultStr)) {
                listener.fragment.talkingShow(resultStr)
            }
        }

        /**
         * On failure, the screen returns to the repeat prompt and both the animation and the
         * recognizer stop.
         */
        override fun onFail(errorMessage: String, errorCode: Int) {
            listener.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
            listener.fragment.stopGif()
            V2TManager.getInstance().stopRecognizing()
        }

        override fun onFinish(resultStr: String) {
            if (!TextUtils.isEmpty(resultStr)) {
                listener.fragment.talkingShow(resultStr)
                if (listener.fragment.isAdded) {
                    val progressDialogHelper = ProgressDialogHelper(listener.fragment.context)
                    progressDialogHelper.show()
                    // Handler() binds to the looper of the thread running onFinish, so the delayed
                    // command runs on that same thread.
                    val handler = Handler()
                    val runnable =
                        Runnable {
                            listener.fragment.robotOrderAction(resultStr)
                            listener.fragment.stopGif()
                            V2TManager.getInstance().stopRecognizing()
                            progressDialogHelper.dismiss()
                        }
                    handler.postDelayed(runnable, 1000)
                }
            } else {
                listener.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
            }
        }

    }

    /**
     * Same flow as AliyunTalkingCallBack; the only difference is the recognizer start path that
     * creates it.
     */
    class XunfeiTalkingCallBack internal constructor(internal val listener: AudioIconClickListener) : VoiceListener.VoiceCallBack {
        override fun onResult(resultStr: String) {
            if (!TextUtils.isEmpty(resultStr)) {
                listener.fragment.talkingShow(resultStr)
            }
        }

        override fun onFail(errorMessage: String, errorCode: Int) {
            listener.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
            listener.fragment.stopGif()
            V2TManager.getInstance().stopRecognizing()
        }

        override fun onFinish(resultStr: String) {
            if (!TextUtils.isEmpty(resultStr)) {
                listener.fragment.talkingShow(resultStr)
                if (listener.fragment.isAdded) {
                    val progressDialogHelper = ProgressDialogHelper(listener.fragment.context)
                    progressDialogHelper.show()
                    val handler = Handler()
                    val runnable =
                        Runnable {
                            listener.fragment.robotOrderAction(resultStr)
                            listener.fragment.stopGif()
                            V2TManager.getInstance().stopRecognizing()
                            progressDialogHelper.dismiss()
                        }
                    handler.postDelayed(runnable, 1000)
                }
            } else {
                listener.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
            }
        }

    }
}
