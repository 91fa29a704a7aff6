/*
 * Shows one document's details in a DocDetailFragment and acts as that fragment's operations
 * listener. Callers start it through startActivity, which puts the document and its volume info
 * into the extras. onCreate copies those extras before the base onCreate runs, and createFragment
 * passes them to the fragment and registers this activity as its listener. The fragment then calls
 * back here either to forward a message or to open a rename dialog.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.VolumeInfo
import com.prirator.ui.inter.IDocOpsListener
import com.prirator.ui.protal.DocDetailFragment

class DocDetailActivity: SingleFragmentActivity(), IDocOpsListener {

    companion object {
        fun startActivity(context: Context, doc: Doc, volumeInfo: VolumeInfo) {
            val intent = Intent(context, DocDetailActivity::class.java)
            intent.apply {
                putExtra("INTENT_DOC_PARAMS", doc)
                putExtra("INTENT_VOLUME_INFO", volumeInfo)
            }
            context.startActivity(intent)
        }
    }

    private var bundle: Bundle? = null

    /**
     * Assigned only in createFragment; renameFileDialog depends on that having run first.
     */
    private lateinit var fragment: DocDetailFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment = DocDetailFragment()
        fragment.arguments = bundle
        fragment.setDocOpsListener(this)
        return fragment
    }

    /**
     * Wraps the one message in a transfer action and opens the transfer screen; the intent is
     * built with the application context but started from this activity.
     */
    override fun onSendDocMessage(message: ChatPostMessage) {
        startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseApplication, TransferMessageControlAction().apply {
            sendMessageList = arrayListOf(message)
            max = 100
        }))
    }

    /**
     * Only the display name is passed on, and adapterType is not used here.
     */
    override fun renameFileDialog(docShower: DocShower, adapterType: String) {
        fragment.renameFileDialog(docShower.docDisplayName())
    }
}
