/*
 * Backs a ViewPager with a fixed list of fragments and builds matching custom tab views. The page
 * count comes from fragmentList, and each title is read from tabTitleList at the same index, so
 * that list needs at least as many entries as there are fragments.
 */
package com.prirator.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.prirator.R

class DocsFragmentPagerAdapter(fragmentManager: FragmentManager, private val tabTitleList: MutableList<String>, private val fragmentList: List<Fragment>)
    : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitleList[position]//页卡标题
    }

    fun getTabView(context: Context?, position: Int): View {
        // Inflates with a null parent, so the root layout params in custom_tab_info are dropped.
        // The caller attaches the returned view to its tab.
        val v: View = LayoutInflater.from(context).inflate(R.layout.custom_tab_info, null)
        val tv: TextView = v.findViewById(R.id.tv_custom)
        tv.setAppTypeFace()
        tv.text = getPageTitle(position)
        return v
    }
}
