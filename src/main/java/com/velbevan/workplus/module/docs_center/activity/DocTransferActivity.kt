/*
 * Shows the document transfer list as three swipeable pages, uploading, downloading and done, each
 * with a tab whose custom view is colored by the current skin. onCreate builds the views, wires
 * the pager to the tab layout and attaches listeners. It then clears the stored transfer notice
 * and broadcasts a refresh so other screens can drop their dot. Tab colors follow
 * lastSelectedIndex, which the page listener keeps current, so a skin change can recolor the tabs
 * without losing which one is selected.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.support.AtworkBaseActivity
import com.google.android.material.tabs.TabLayout
import com.prirator.ui.common.DocsFragmentPagerAdapter
import com.prirator.ui.transfer.DocDownloadingFragment
import com.prirator.ui.transfer.DocTransferDoneFragment
import com.prirator.ui.transfer.DocUploadingFragment
import kotlinx.android.synthetic.main.activity_docs_transfer.*

class DocTransferActivity : AtworkBaseActivity() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private val titleList = ArrayList<String>()
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private lateinit var adapter: DocsFragmentPagerAdapter
    // Index of the page last shown; refreshTab colors this tab as selected and every other tab as
    // unselected.
    private var lastSelectedIndex = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docs_transfer)
        initView()
        initDatas()
        initListener()
        // Opening this screen counts as seeing the transfers, so the notice flag is cleared before
        // the refresh broadcast goes out.
        PersonalShareInfo.getInstance().setDocTransferNotice(this, false)
        val showNoticeListener = Intent("ACTION_REFRESH_TRANSFER_DOT")
        LocalBroadcastManager.getInstance(this).sendBroadcast(showNoticeListener)
    }

    override fun applySkin() {
        super.applySkin()
        // Passes false so the existing custom tab views are only recolored with the new skin, not
        // replaced.
        refreshTab(false)
    }

    private fun initView() {
        ivBack = findViewById(R.id.title_bar_common_back)
        tvTitle = findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_transfer_list)
    }

    private fun initDatas() {
        val stringList = resources.getStringArray(R.array.doc_transfer_title)
        titleList.addAll(stringList)
        fragmentList.add(DocUploadingFragment())
        fragmentList.add(DocDownloadingFragment())
        fragmentList.add(DocTransferDoneFragment())
        adapter = DocsFragmentPagerAdapter(supportFragmentManager, titleList, fragmentList)
        // With three pages the limit is 2, so every page stays alive beside the visible one and
        // none is rebuilt on a swipe.
        vp_doc_transfer.offscreenPageLimit = fragmentList.size - 1
        vp_doc_transfer.adapter = adapter
        tl_transfer.setupWithViewPager(vp_doc_transfer)
        // Must follow setupWithViewPager, which creates the tabs; this first call installs the
        // custom views that tabSelected and tabUnselected later read.
        refreshTab()
    }

    private fun refreshTab(isInNew: Boolean = true) {
        tl_transfer?.let {
            for (i in 0 until it.tabCount) {
                it.getTabAt(i)?.let { tab ->
                    if(isInNew) {
                        tab.customView = adapter.getTabView(this, i)
                    }
                    if (lastSelectedIndex == i) {
                        tabSelected(tab)
                    } else {
                        tabUnselected(tab)
                    }
                }
            }
        }
    }

    private fun tabSelected(tab: TabLayout.Tab) {
        // The non-null assertion relies on refreshTab(true) having given every tab a custom view
        // containing tv_custom.
        tab.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getTabMainContentColor())
    }

    private fun tabUnselected(tab: TabLayout.Tab) {
        tab.customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getTabSecondaryContentColor())
    }

    private fun getTabMainContentColor(): Int {
        // Selected tabs take the skin's secondary color and unselected ones its secondary text
        // color, both resolved against the application context.
        return SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary);
    }

    private fun getTabSecondaryContentColor(): Int {
        return SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text);
    }

    private fun initListener() {
        ivBack.setOnClickListener { finish() }
        tl_transfer?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting reapplies the selected color, so tapping the current tab leaves its look
            // unchanged.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.let {
                    tabSelected(tab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let {
                    tabUnselected(tab)
                }
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    tabSelected(tab)
                }
            }
        })
        vp_doc_transfer?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Tracked here rather than in the tab listener, since both swiping and tab taps
                // end in a page selection once the tabs are set up with the pager.
                lastSelectedIndex = position
            }
        })
    }
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, DocTransferActivity::class.java)
            context.startActivity(intent)
        }
    }
}
