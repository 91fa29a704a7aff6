/*
 * Hosts a DocExpiringFragment that receives the launching intent's extras as its arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.ui.setting.DocExpiringFragment

class DocExpiringActivity : SingleFragmentActivity() {

    companion object {
        /**
         * Starts this screen for a result with request code 10053, so the calling Activity
         * receives the result in onActivityResult under that code; the parameters travel under
         * INTENT_DOC_PARAMS.
         */
        fun startActivity(context: Activity, intentParams: DocIntentParams) {
            val intent = Intent(context, DocExpiringActivity::class.java)
            intent.apply {
                putExtra("INTENT_DOC_PARAMS", intentParams)
            }
            context.startActivityForResult(intent,10053)
        }
    }

    private var bundle: Bundle? = null

    /**
     * Extras are captured before the base onCreate, in case the fragment is built there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = DocExpiringFragment()
        fragment.arguments = bundle
        return fragment
    }
}
