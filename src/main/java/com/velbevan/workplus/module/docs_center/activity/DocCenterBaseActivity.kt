package com.velbevan.workplus.module.docs_center.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.common.DocsFragmentPagerAdapter
import com.prirator.ui.inter.IDocOpsListener
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Base of the docs center's tabbed screens: a title bar with the organisation whose docs are shown
 * the transfer list and a menu of settings, trash, expiring docs and shares,
 * and a tab per fragment of the subclass.
 */
abstract class DocCenterBaseActivity : AtworkBaseActivity(), IDocOpsListener {

    var moveMode: Int = 0
    var maxSelectCount: Int = 9

    /** The organisation whose docs the tabs show; starts at the user's current one. */
    var currentSelectedOrgCode: String = ""

    protected var ivTransferList: ImageView? = null
    protected var ivMore: ImageView? = null
    protected var tvTitle: TextView? = null
    protected var tabLayout: TabLayout? = null
    protected var viewPager: ViewPager? = null

    abstract fun getActivityLayout(): Int
    abstract fun initViews()
    abstract fun initListener()
    abstract fun getTabTitleList(): ArrayList<String>
    abstract fun initFragments()
    abstract fun getFragmentList(): List<Fragment>

    /** Called after the user picked another organisation. */
    abstract fun onOrgSwitch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getActivityLayout())
        currentSelectedOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(this) ?: ""
        findViewById<View>(R.id.title_bar_common_back)?.setOnClickListener { finish() }
        tvTitle = findViewById(R.id.title_bar_common_title)
        ivTransferList = findViewById(R.id.iv_doc_transfer_list)
        ivMore = findViewById(R.id.iv_doc_more)
        tabLayout = findViewById(R.id.tl_docs)
        viewPager = findViewById(R.id.vp_docs)
        tvTitle?.text = getString(R.string.docs_center)
        ivTransferList?.setOnClickListener { DocTransferActivity.startActivity(this) }
        ivMore?.setOnClickListener { showMoreMenu(it) }
        initViews()
        initFragments()
        val fragments = getFragmentList()
        viewPager?.adapter = DocsFragmentPagerAdapter(supportFragmentManager, getTabTitleList(), fragments)
        viewPager?.offscreenPageLimit = Math.max(1, fragments.size - 1)
        tabLayout?.setupWithViewPager(viewPager)
        initListener()
    }

    private fun docParams(): DocIntentParams = DocIntentParams().apply { ownerCode = currentSelectedOrgCode }

    private fun showMoreMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        val items = resources.getStringArray(com.prirator.R.array.doc_center_more_menu)
        items.forEachIndexed { i, title -> popup.menu.add(0, i, i, title) }
        popup.setOnMenuItemClickListener {
            when (it.itemId) {
                0 -> DocTrashActivity.startActivity(this, docParams())
                1 -> DocExpiringActivity.startActivity(this, docParams())
                2 -> DocShareListActivity.startActivity(this, docParams())
                else -> DocSettingsActivity.startActivity(this)
            }
            true
        }
        popup.show()
    }

    /** The trash, expiring docs and share list are opened for a result (10053): the tabs read their lists again after them. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10053) {
            getFragmentList().forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    /**
     * The organisation is switched elsewhere in the app (PersonalShareInfo keeps the current one);
     * coming back here shows the docs of the one now current.
     */
    override fun onResume() {
        super.onResume()
        val orgCode = PersonalShareInfo.getInstance().getCurrentOrg(this) ?: ""
        if (orgCode != currentSelectedOrgCode) {
            currentSelectedOrgCode = orgCode
            onOrgSwitch()
        }
    }

    /** Sends the doc into chats picked on the transfer screen. */
    override fun onSendDocMessage(chatPostMessage: ChatPostMessage) {
        startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseApplication, TransferMessageControlAction().apply {
            sendMessageList = arrayListOf(chatPostMessage)
            max = 100
        }))
    }
}
