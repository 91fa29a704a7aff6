/*
 * Opens a preview page for one document and, when that page asks, hands a document message to the
 * transfer screen. startActivity packs the doc and volume into extras, and onCreate stores them.
 * createFragment then gives them to a new preview fragment and registers this activity as that
 * fragment's ops listener.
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
import com.prirator.ui.protal.DocPreviewFragment

class DocPreviewActivity : SingleFragmentActivity(), IDocOpsListener {
    companion object {
        fun startActivity(context: Context, doc: Doc, volumeInfo: VolumeInfo) {
            val intent = Intent(context, DocPreviewActivity::class.java)
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            context.startActivity(intent)
        }
    }


    private var bundle: Bundle? = null
    private lateinit var fragment: DocPreviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Stored before super.onCreate so the extras are there if createFragment runs during the
        // base class's onCreate.
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment = DocPreviewFragment()
        fragment.setDocOpsListener(this)
        fragment.arguments = bundle
        return fragment
    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {

    }

    override fun onSendDocMessage(message: ChatPostMessage) {
        // Wraps the single message in a one-item list. The intent is built from the application
        // context but started from this activity.
        startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseApplication, TransferMessageControlAction().apply {
            sendMessageList = ArrayList<ChatPostMessage>().also {
                it.add(message)
            }
            max = 100
        }))
    }
}
