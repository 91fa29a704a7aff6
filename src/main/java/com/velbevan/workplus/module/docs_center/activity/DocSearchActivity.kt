/*
 * Shows a single document-search page and passes it the launching extras as its arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.DocSearchFragment

class DocSearchActivity : SingleFragmentActivity() {
    private lateinit var fragment: DocSearchFragment
    private lateinit var bundle: Bundle
    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! makes extras required: launching this activity with no extras throws here.
        bundle = intent.extras!!
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocSearchFragment().apply {
            // The qualified this is needed because, inside apply, this refers to the new page.
            this@DocSearchActivity.fragment = this
            arguments = bundle
        }
    }
}
