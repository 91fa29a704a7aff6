/*
 * Lists the organizations that have join applications waiting, one row per organization with its
 * count. On each resume the counts are queried on a background pool and then, on the main thread,
 * swapped into the list the adapter reads, so coming back from an organization's page shows fresh
 * numbers. Tapping a row formats the organization's apply url and opens it in the web view.
 */
package com.selnotro.atwork.modules.organization.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.db.service.repository.UnreadMessageRepository
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * The organizations with applications to join waiting (for an admin of several); an organization
 * opens its page of applications.
 */
class OrgApplyingActivity : AtworkBaseActivity() {

    companion object {
        @JvmStatic
        fun getIntent(context: Context) = Intent(context, OrgApplyingActivity::class.java)
    }

    /**
     * (orgCode, pending count) pairs the adapter reads; written only inside runOnUiThread, so the
     * list changes on the same thread that binds rows.
     */
    private val applying = mutableListOf<Pair<String, Int>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_core_list)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.core_org_applying_title)
        findViewById<ImageView>(R.id.title_bar_common_back).setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rvCoreList)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = OrgAdapter()
    }

    override fun onResume() {
        super.onResume()
        // The repository query runs on the pool, off the main thread; the UI work below is posted
        // back to the main thread.
        AsyncTaskThreadPool.getInstance().execute {
            val counts = UnreadMessageRepository.getInstance().queryUnreadOrgApplyCounts().toList()
            runOnUiThread {
                applying.clear()
                applying.addAll(counts)
                findViewById<RecyclerView>(R.id.rvCoreList).adapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvCoreListEmpty).apply {
                    setText(R.string.core_no_org_applying)
                    // The empty text shows only when no organization has pending applications.
                    visibility = if (counts.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private fun openApplyPage(orgCode: String) {
        // The url template takes the org code first and the domain id second.
        val url = String.format(UrlConstantManager.getInstance().applyOrgsUrl, orgCode, AtworkConfig.DOMAIN_ID)
        startActivity(WebViewActivity.getIntent(this, WebViewControlAction.newAction().setUrl(url).setNeedShare(false)))
    }

    private inner class OrgAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = applying.size

        /**
         * simple_list_item_1 is a single TextView, which is why onBindViewHolder casts itemView to
         * TextView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (orgCode, count) = applying[position]
            (holder.itemView as TextView).text = getString(R.string.core_org_applying_count, orgCode, count)
            // Captures this row's org code so the tap opens that organization's page.
            holder.itemView.setOnClickListener { openApplyPage(orgCode) }
        }
    }
}
