/*
 * Opens a screen for one department: startActivity puts the Department into the launching Intent
 * under KEY_DEPARTMENT, and createFragment hands the whole extras bundle to a
 * ShowDepartmentFragment as its arguments.
 */
package com.velbevan.workplus.module.contact.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.contact.fragment.ShowDepartmentFragment
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.support.SingleFragmentActivity

const val KEY_DEPARTMENT = "KEY_DEPARTMENT"

class ShowDepartmentActivity : SingleFragmentActivity() {

    companion object {

        @JvmStatic
        fun startActivity(activity: Activity, department: Department) {
            Intent(activity, ShowDepartmentActivity::class.java).apply {
                putExtra(KEY_DEPARTMENT, department)

                activity.startActivity(this)
            }
        }
    }

    override fun createFragment(): Fragment {
        return ShowDepartmentFragment().apply {
            // Passing intent.extras unchanged lets the fragment read the department under the same
            // KEY_DEPARTMENT key.
            arguments = intent.extras
        }
    }
}
