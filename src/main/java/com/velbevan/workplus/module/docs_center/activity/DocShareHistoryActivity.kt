/*
 * Shows a document's share history in one hosted fragment. The static starter packs the doc's
 * params into the intent; onCreate keeps the intent extras, and createFragment hands that same
 * bundle to a new history fragment as its arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.model.Doc
import com.prirator.ui.share.DocShareHistoryFragment

class DocShareHistoryActivity : SingleFragmentActivity() {
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the bundle is already set if the base class creates the
        // fragment during that call.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment? {
        val fragment = DocShareHistoryFragment()
        fragment.arguments = bundle
        return fragment
    }

    companion object {
        /**
         * The doc goes into the intent as the intent params the history fragment reads.
         */
        fun startActivity(context: Context, doc: Doc) {
            val intent = Intent(context, DocShareHistoryActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", doc.convertDocParams())
            context.startActivity(intent)
        }
    }

}
