/*
 * Shows recent documents on a single page, created with the value 0 and no arguments bundle.
 */
package com.velbevan.workplus.module.docs_center.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.RecentDocsFragment

class DocRecentUseActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return RecentDocsFragment(0)
    }
}
