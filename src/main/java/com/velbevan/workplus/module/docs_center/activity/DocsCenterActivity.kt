/*
 * Hosts the document center as tabbed portal fragments for recent and favorite documents, the
 * user's own documents, and shared spaces. All three get the same floating add button and one
 * employee lookup listener, which fetches an employee through EmployeeManager and hands it back to
 * the fragment that asked. initFragments fills the fragment list, which then supplies the tab
 * content. Organization switches are passed on to every fragment, and rename requests go only to
 * the recent and favorite fragment.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.EmployeeManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prirator.model.DocShower
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocRecentAndFavoriteFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocsCenterActivity : DocCenterBaseActivity() {

    private lateinit var fab: FloatingActionButton

    /**
     * initFragments fills this list once. getFragmentList, onOrgSwitch and renameFileDialog all
     * read it, so if they run before it is filled there are no tabs and nothing happens.
     */
    private val fragmentList = ArrayList<DocsCenterPortalBaseFragment>()


    override fun getActivityLayout(): Int = R.layout.activity_docs_center

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        fab = findViewById(R.id.fab_doc)
        // the add button's word shows and hides with the button, which each tab shows by what it allows
        val fabWord = findViewById<View>(R.id.tv_fab_doc)
        // The listener runs on every layout pass, so the label copies whatever visibility a tab
        // last set on the button.
        fab.viewTreeObserver.addOnGlobalLayoutListener { fabWord.visibility = fab.visibility }
    }

    override fun initListener() {

    }

    override fun getTabTitleList(): ArrayList<String> {
        return ArrayList<String>().apply {
            addAll(resources.getStringArray(com.prirator.R.array.docs_tab_arrays))
        }
    }

    override fun initFragments() {

        // Fragments ask for an employee by user id and org code. A successful query is passed to
        // their callback, but a network failure drops the request and the callback is never
        // called.
        val employeeListener = object : IEmployeeListListener {
            override fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?) {
                EmployeeManager.getInstance().queryEmp(this@DocsCenterActivity, userId, orgCode, object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
                    override fun onSuccess(employee: Employee) {
                        listener?.OnEmployeeQueryed(employee)
                    }

                    override fun networkFail(errorCode: Int, errorMsg: String?) {

                    }

                })
            }

        }
        DocRecentAndFavoriteFragment(fab, employeeListener).apply {
            setDocOpsListener(this@DocsCenterActivity)
            fragmentList.add(this)
        }
        MyDocsFragment(fab, employeeListener, 0).apply {
            setDocOpsListener(this@DocsCenterActivity)
            fragmentList.add(this)
        }
        // Unlike the first two tabs, this fragment gets no doc-ops listener.
        ShareSpaceAndAssociateFragment(fab, employeeListener, 0).apply {

            fragmentList.add(this)
        }
    }

    override fun getFragmentList(): List<Fragment> {
        return fragmentList
    }

    override fun onOrgSwitch() {
        fragmentList.forEach {
            it.onOrganizationSwitched(currentSelectedOrgCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Rename requests reach only DocRecentAndFavoriteFragment instances, and the other tabs in the
     * list ignore them.
     */
    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
        fragmentList.forEach {
            if (it is DocRecentAndFavoriteFragment) {
                it.renameFileDialog(docShower, adapterType)
            }
        }
    }


    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, DocsCenterActivity::class.java))
        }
    }
}
