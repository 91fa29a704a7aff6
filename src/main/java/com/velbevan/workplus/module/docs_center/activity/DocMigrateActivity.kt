/*
 * Builds a DocMigrateFragment from the logged-in user's locally stored organizations and a
 * callback that looks up employees for the fragment. When the fragment asks for a user in a given
 * organization, the query goes through EmployeeManager. On success, the employee that was found is
 * handed to the listener the fragment supplied with that request.
 */
package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.db.daoService.OrganizationDaoService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.inter.IEmployeeListListener
import com.prirator.ui.inter.IEmployeeQueryedListener
import com.prirator.ui.protal.DocMigrateFragment

class DocMigrateActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        val listener = object : IEmployeeListListener {
            // When the supplied result listener is null, a successful lookup is simply dropped.
            override fun OnEmployeeQuery(userId: String, orgCode: String, listener: IEmployeeQueryedListener?) {
                EmployeeManager.getInstance().queryEmp(this@DocMigrateActivity, userId, orgCode,
                    object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
                        override fun onSuccess(employee: Employee) {
                            listener?.OnEmployeeQueryed(employee)
                        }

                        override fun networkFail(errorCode: Int, errorMsg: String?) {

                        }

                    }
                )
            }
        }
        // The organization list is copied into a new ArrayList before it is passed to the
        // fragment.
        return DocMigrateFragment(ArrayList(OrganizationDaoService.getInstance().queryLoginLocalOrganizationsSync(this)), listener)
    }

}
