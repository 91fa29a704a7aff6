package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.model.Doc
import com.prirator.ui.share.DocShareFragment

class DocShareActivity: SingleFragmentActivity() {
    private var bundle: Bundle? = null

    companion object {
        /**
         * doc is never put into the intent, so the fragment receives empty arguments from this
         * launcher.
         */
        fun startActivity(context: Context, doc: Doc) {
            val intent = Intent(context, DocShareActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are null when the activity is opened through startActivity above.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocShareFragment().apply {
            arguments = bundle
        }
    }
}
