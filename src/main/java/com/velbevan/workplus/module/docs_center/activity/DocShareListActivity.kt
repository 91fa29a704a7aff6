/*
 * Hosts the share-list fragment for a document, forwarding the launch intent's extras to it as
 * arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocShareListFragment

class DocShareListActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Captured ahead of super.onCreate so the extras are ready for createFragment even if the
        // base class calls it there.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment? {
        val fragment = DocShareListFragment()
        fragment.arguments = bundle
        return fragment
    }

    companion object {
        fun startActivity(context: Activity, intentParams: DocIntentParams) {
            val intent = Intent(context, DocShareListActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", intentParams)
            // Launched for a result, which is why the caller must be an Activity; the answer
            // arrives in its onActivityResult under request code 10053.
            context.startActivityForResult(intent, 10053)
        }
    }
}
