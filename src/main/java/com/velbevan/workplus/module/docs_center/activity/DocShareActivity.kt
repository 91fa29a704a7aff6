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
         * doc goes into the intent under the key the share fragment reads as its argument.
         */
        fun startActivity(context: Context, doc: Doc) {
            val intent = Intent(context, DocShareActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras become the fragment's arguments.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        return DocShareFragment().apply {
            arguments = bundle
        }
    }
}
