/*
 * Provides a list header with a recent-use section and a favorites label. The constructor inflates
 * the layout and binds public views, so the owner can fill the RecyclerView and texts directly.
 */
package com.prirator.ui.protal.component

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R

class RecentAndFavoriteHeader : LinearLayout {
    lateinit var viewRecentUse: View
    lateinit var rvRecentUse: RecyclerView
    lateinit var tvLoadMore: TextView
    lateinit var tvFavorite: TextView

    constructor(context: Context) : super(context) {

        val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.view_recent_and_favorite_header, this)

        initView(view)
    }

    private fun initView(view: View) {
        viewRecentUse = view.findViewById(R.id.view_recent_use)
        rvRecentUse = view.findViewById(R.id.rv_recent_use)
        tvLoadMore = view.findViewById(R.id.tv_load_recent_doc_more)
        tvFavorite = view.findViewById(R.id.tv_favorite)

        tvLoadMore.setOnClickListener {
            // 跳转到最近使用
            val intent = Intent().apply {
                // The target is named by a fixed class string under the package from AppUtil, so
                // there is no compile-time reference to it; if no such activity is registered,
                // startActivity throws ActivityNotFoundException.
                component = ComponentName(
                    AppUtil.getPackageName(context),
                    "com.velbevan.workplus.module.docs_center.activity.DocRecentUseActivity"
                )
            }
            context.startActivity(intent)
        }
    }
}
