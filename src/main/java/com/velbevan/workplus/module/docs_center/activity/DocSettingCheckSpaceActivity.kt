/*
 * Shows the space-check settings as two tabbed pages inside the document-center base layout, with
 * the transfer-list and more icons hidden. initFragments creates the pages once, and
 * getFragmentList exposes them. onOrgSwitch passes the current organization code to each page.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.prirator.R
import com.prirator.model.DocShower
import com.prirator.ui.setting.DocSettingCheckSpaceFragment

class DocSettingCheckSpaceActivity: DocCenterBaseActivity() {
    private val fragmentList = ArrayList<DocSettingCheckSpaceFragment>()

    override fun getActivityLayout(): Int = com.selnotro.atwork.R.layout.activity_doc_setting_check_space

    override fun initViews() {
        ivTransferList?.visibility = View.INVISIBLE
        ivMore?.visibility = View.INVISIBLE
    }

    override fun initListener() {


    }

    override fun getTabTitleList(): ArrayList<String> = ArrayList<String>().apply {
        addAll(
                resources.getStringArray(R.array.name_doc_check_space_tab_title)
        )
    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {

    }

    override fun initFragments() {
        // The two pages differ only in the string passed to the constructor, and their order in
        // the list is their page order.
        fragmentList.add(DocSettingCheckSpaceFragment("employee"))
        fragmentList.add(DocSettingCheckSpaceFragment("custom and org"))
    }

    /**
     * Uses the same unchecked cast as DocOpsActivity, and returns the list itself rather than a
     * copy.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getFragmentList(): MutableList<Fragment> = fragmentList as MutableList<Fragment>

    override fun onOrgSwitch() {
        for (fragment in fragmentList) {
            fragment.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }
}
