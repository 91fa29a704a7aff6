/*
 * Shows a bottom sheet list from which the user picks one entry feature for a discussion and
 * returns it to the host activity as a result. The Discussion and the currently chosen feature
 * come from the fragment arguments. The remote template features are then paired with the features
 * already stored on the discussion, filtered, and shown through an adapter that shares this
 * fragment's list. The call order matters: initData must run before initViews so the adapter can
 * be preselected, and before the query in onActivityCreated, which reads the discussion.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbevan.workplus.ui.component.recyclerview.MaxHeightRecyclerView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.ctxApp
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.extension.getDp2px
import com.selnotro.atwork.modules.discussion.adapter.DiscussionFeaturesInSelectAppAdapter
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.manager.DiscussionTemplateManger
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.support.BackHandledPushOrPullFragment
import com.selnotro.atwork.utils.ErrorHandleUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.zip

class DiscussionFeatureSelectAppFragment: BackHandledPushOrPullFragment() {


    private lateinit var adapter: DiscussionFeaturesInSelectAppAdapter
    /**
     * Assigned only when the arguments carry a Discussion, and both queries read it, so that
     * argument is required.
     */
    private lateinit var discussion: Discussion
    /**
     * The feature currently in use. It starts out selected and stays listed even though the
     * discussion already contains it.
     */
    private var originalDiscussionFeature: DiscussionFeature? = null

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val appFeatureList = arrayListOf<DiscussionFeature>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_feature_select_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initData fills the fields that initViews reads, and registerListener needs the adapter
        // that initViews creates.
        initData()
        initViews()
        registerListener()
    }

    override fun findViews(view: View) {

    }

    override fun getAnimationRoot(): View? {
        return requireView().findViewById<LinearLayout>(R.id.llContentRoot)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after onViewCreated, so initData has already set discussion by the time the
        // query reads it.
        queryAppFeaturesRemote()
    }

    private fun initData() {
        (arguments?.getParcelable(Discussion::class.java.toString()) as Discussion?)?.let {
            discussion = it
        }

        (arguments?.getParcelable(DiscussionFeature::class.java.toString()) as DiscussionFeature?)?.let {
            originalDiscussionFeature = it
        }
    }

    private fun initViews() {
        adapter = DiscussionFeaturesInSelectAppAdapter(appFeatureList)
        adapter.selectFeature = originalDiscussionFeature

        val rvEntries = requireView().findViewById<MaxHeightRecyclerView>(R.id.rvEntries)
        rvEntries.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvEntries.adapter = adapter

        adapter.setEmptyView(R.layout.layout_common_nothing)

        val emptyLayout = adapter.emptyLayout
        val relativeLayout = emptyLayout?.findViewById<RelativeLayout>(R.id.rl_content)
        val emptyTitle = emptyLayout?.findViewById<TextView>(R.id.tv_no_data)
        val emptyImage = emptyLayout?.findViewById<ImageView>(R.id.nothing_img)
        // The list grows at most to three quarters of the screen height and is at least half of
        // it. For example, a 2400 px screen gives a maximum of 1800 px and a minimum of 1200 px.
        rvEntries.setMaxListViewHeight((ScreenUtils.getScreenHeight(AtworkApplicationLike.baseApplication) * 3) / 4)
        rvEntries.minimumHeight = (ScreenUtils.getScreenHeight(AtworkApplicationLike.baseApplication)) / 2

        requireView().findViewById<FrameLayout>(R.id.flContent).minimumHeight = (ScreenUtils.getScreenHeight(AtworkApplicationLike.baseApplication)) / 2

        // The shared empty layout is adjusted here: its image loses its top margin, its content is
        // centred vertically and its title is lifted 100 dp from the bottom.
        ViewUtil.setTopMargin(emptyImage, 0)


        (relativeLayout?.layoutParams as? RelativeLayout.LayoutParams?)?.let { params ->
            params.addRule(RelativeLayout.CENTER_VERTICAL)
        }
        ViewUtil.setBottomMargin(emptyTitle, (100f).getDp2px())

        emptyTitle?.setText(R.string.common_empty_apps_to_add)
    }

    private fun registerListener() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onBackPressed()
        }

        // Tapping the dimmed area outside the content dismisses the sheet, just as Cancel does.
        requireView().findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {
            onBackPressed()
        }

        requireView().findViewById<LinearLayout>(R.id.llContentRoot).setOnClickListener {
            //消费掉点击事件, 防止触发rlRoot的点击事件
        }

        // Selection is single: the tapped feature replaces the previous one, and a full refresh
        // redraws every row's checked state.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectFeature = appFeatureList[position]
            adapter.notifyDataSetChanged()
        }


        // Confirming always reports RESULT_OK. If nothing is selected, the intent carries no
        // feature extra.
        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            val intent = Intent()
            adapter.selectFeature?.let {
                intent.putExtra(DiscussionFeature::class.java.toString(), it)
            }

            activity?.setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }

    private fun queryAppFeaturesRemote() {
        // zip pairs the remote result with the stored discussion's features and keeps only those
        // that shouldDisplay accepts. A null remote list passes through as null, which empties the
        // list in onEach.
        DiscussionTemplateManger.queryDiscussionFeaturesRemote(ctxApp, discussion.discussionTemplate.id)
                .zip(queryDiscussionFeatures()) { features, featuresInDiscussion ->
                    features?.filter { shouldDisplay(it, featuresInDiscussion) }
                }
                .flowOn(Dispatchers.IO)
                .onStart {
                    // This runs in the lifecycleScope collector context because flowOn moves only
                    // the upstream queries to IO. The view can therefore be touched here.
                    requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
                    requireView().findViewById<MaxHeightRecyclerView>(R.id.rvEntries).visibility = View.GONE
                }
                .onEach { features ->
                    appFeatureList.clear()

                    features?.let {
                        appFeatureList.addAll(it)
                    }

                    adapter.notifyDataSetChanged()
                }
                .onCompletion {
                    // The spinner is hidden only on normal completion. After an error the spinner
                    // stays and catch reports the failure.
                    if (it == null) {
                        requireView().findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
                        requireView().findViewById<MaxHeightRecyclerView>(R.id.rvEntries).visibility = View.VISIBLE
                    }
                }
                .catch {
                    ErrorHandleUtil.handleError(it)
                }
                .launchIn(lifecycleScope)
    }

    /**
     * Maps the stored discussion to its template's features. The result is null when the
     * discussion has no template.
     */
    private fun queryDiscussionFeatures(): Flow<List<DiscussionFeature>?> =
            DiscussionManager.getInstance().queryDiscussion(AtworkApplicationLike.baseApplication, discussion.mDiscussionId).map { discussion ->
                discussion.discussionTemplate?.features
            }

    /**
     * Non-entry features are always hidden, and the original feature is always shown. Any other
     * feature is shown only if the discussion lacks it. For example, with the original A and a
     * discussion holding A and B, entry features A, B and C yield A and C.
     */
    private fun shouldDisplay(f: DiscussionFeature, featuresInDiscussion: List<DiscussionFeature>?): Boolean {
        if (!f.isEntryFeature()) {
            return false
        }

        return if (f.id == originalDiscussionFeature?.id) {
            true
        } else {
            !isInDiscussion(f, featuresInDiscussion)
        }
    }

    /**
     * Membership relies on DiscussionFeature equality, and a null list counts as not present.
     */
    private fun isInDiscussion(feature: DiscussionFeature, featuresInDiscussion: List<DiscussionFeature>?) =
            featuresInDiscussion?.contains(feature) == true

}
