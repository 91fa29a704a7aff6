/*
 * Shows, inside a dismissible panel, the features that can be entered for one discussion. They are
 * loaded through DiscussionManager and filtered by app ids and a layout value. Arguments are read
 * in onViewCreated, where the list, its empty view and the click handlers are also set up. The
 * query starts in onActivityCreated, so everything it reads is already in place. The filtered,
 * sorted result fills appFeatureList, which backs the adapter. Tapping a feature either returns it
 * to the calling activity or routes to it.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.discussion.activity.DiscussionFeatureEntryListActivity
import com.selnotro.atwork.modules.discussion.adapter.DiscussionFeaturesInEntryListAdapter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.support.BackHandledPushOrPullFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.android.synthetic.main.fragment_discussion_feature_entry_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionFeatureEntryListFragment: BackHandledPushOrPullFragment() {

    /**
     * Only the first entry is read, as the layout value passed to isLegalEntry.
     */
    private lateinit var layouts: ArrayList<Int>

    private lateinit var discussion: Discussion

    /**
     * Handed to the adapter when it is created; each query emission clears and refills it, then
     * notifies the adapter.
     */
    private val appFeatureList = arrayListOf<DiscussionFeature>()

    private lateinit var adapter: DiscussionFeaturesInEntryListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_discussion_feature_entry_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: registerListener uses the adapter that initViews creates, and the query
        // later relies on the arguments read here.
        initData()
        initViews()
        registerListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so discussion and layouts have been read by now; both must be
        // present in the arguments, or reading the lateinit fields throws.
        queryAppFeaturesRemote()
    }

    override fun getAnimationRoot(): View {
        return llContentRoot
    }

    private fun initData() {
        // The Discussion is stored under its class name string as the key; if it is missing, the
        // field stays uninitialised.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let {
            discussion = it
        }

        arguments?.getIntegerArrayList(DiscussionFeatureEntryListActivity.DATA_LAYOUT)?.let {
            layouts = it
        }
    }

    private fun initViews() {
        adapter = DiscussionFeaturesInEntryListAdapter(appFeatureList)

        rvEntries.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvEntries.adapter = adapter

        adapter.setEmptyView(R.layout.layout_common_nothing)
        var rlContent = adapter.emptyLayout?.findViewById<RelativeLayout>(R.id.rl_content)
        var tvNoData = adapter.emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
        var ivIcon = adapter.emptyLayout?.findViewById<ImageView>(R.id.nothing_img)
        // On a 1920 px tall screen, the list grows to at most 1440 px and stays at least 960 px
        // tall, as does flContent, so the empty view has room.
        rvEntries.setMaxListViewHeight(ScreenUtils.getScreenHeight(AtworkApplicationLike.baseApplication) * 3 / 4)
        rvEntries.minimumHeight = ScreenUtils.getScreenHeight(AtworkApplicationLike.baseApplication) / 2
        flContent.minimumHeight = ScreenUtils.getScreenHeight(AtworkApplicationLike.baseApplication) / 2
        // Adjusts the shared empty layout for this panel: no top gap above the icon, content
        // centred vertically, and a 100 dp bottom margin under the text.
        ViewUtil.setTopMargin(ivIcon, 0)
        (rlContent?.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.CENTER_VERTICAL)
        ViewUtil.setBottomMargin(tvNoData, 100f.dp2px)
        tvNoData?.setText(R.string.common_empty_apps)

    }

    private fun registerListener() {
        // Child clicks are delivered only for ids registered here, so the child click listener
        // below depends on this call.
        adapter.addChildClickViewIds(com.velbevan.workplus.ymtc.xmc.R.id.tvRoute)
        tvCancel.setOnClickListener {
            onBackPressed()
        }
        // Taps outside the content close the page the same way as Cancel.
        rlRoot.setOnClickListener {
            onBackPressed()
        }
        // consumes clicks on the content so they do not reach the root, which closes the page
        llContentRoot.setOnClickListener {

        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.velbevan.workplus.ymtc.xmc.R.id.tvRoute) {
                // Features marked for chat detail entry go back to the calling activity with
                // RESULT_OK under the key DiscussionFeature, and the page closes. Any other
                // feature is routed from here, and the page stays open.
                if (appFeatureList[position].isOnlyChatDetailEntryFeatures) {
                    val intent = Intent().also {
                        it.putExtra("DiscussionFeature", appFeatureList[position] as Parcelable)
                    }
                    activity?.setResult(Activity.RESULT_OK, intent)
                    onBackPressed()
                } else {
                    DiscussionTemplateManger.routeUrl(view.context, appFeatureList[position])
                }
            }
        }
    }

    private fun queryAppFeaturesRemote() {
        // Collected on the calling thread before the flow starts; each feature is checked against
        // these ids.
        val appIdList = AppManager.getInstance().appBundleList.map { it.id }
        DiscussionManager
            .getInstance()
            .queryDiscussion(ctxApp, discussion.id)
            .map {
                it.discussionTemplate.features
                    ?.filter { feature ->
                        feature.isLegalEntry(appIdList, layouts[0])
                    }
            }
            .flowOn(Dispatchers.IO)
            .onStart {
                pbLoading.run {
                    visibility = View.VISIBLE
                }
                rvEntries.run {
                    visibility = View.GONE
                }
            }
            .onEach {
                // A null feature list leaves the list empty, so the empty view appears.
                appFeatureList.clear()
                it?.let { list ->
                    DiscussionTemplateManger.assembleDiscussionFeaturesName(ctxApp, list)
                    // Names are assembled on the filtered list before it is sorted by the
                    // features' own ordering.
                    appFeatureList.addAll(list.sorted())
                }
                adapter.notifyDataSetChanged()
            }
            .onCompletion {
                // Only a normal completion swaps the spinner for the list. On an error the spinner
                // stays visible, and catch passes the error to ErrorHandleUtil.
                if (it == null) {
                    pbLoading.run {
                        visibility = View.GONE
                    }
                    rvEntries.run {
                        visibility = View.VISIBLE
                    }
                }
            }
            .catch {
                ErrorHandleUtil.handleError(it)
            }
            .launchIn(lifecycleScope)

    }

    override fun applySkin() {
        super.applySkin()
        // Rebinds every row so each one picks up the new skin.
        adapter.notifyDataSetChanged()
    }

    /**
     * Views come from the synthetic layout properties, so nothing is looked up here.
     */
    override fun findViews(view: View) {

    }

}
