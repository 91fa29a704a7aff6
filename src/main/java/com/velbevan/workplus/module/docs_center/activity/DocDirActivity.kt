/*
 * Shows a document directory in a DocDirFragment and acts as its operations listener.
 * startActivity puts the directory parameters, the header, search and favorite flags and a fixed
 * volume tag into the extras. onCreate keeps those extras and reads an optional move mode,
 * defaulting to 0, before the base onCreate runs, and createFragment builds the fragment with that
 * mode. When a child screen returns with a dismiss flag, this activity passes the same result up
 * to its own caller and closes.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.api.request.DocIntentParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocOpsListener
import com.prirator.ui.protal.DocDirFragment

class DocDirActivity: SingleFragmentActivity(), IDocOpsListener {

    companion object {
        fun startActivity(context: Activity, intentParams: DocIntentParams, showHeader: Boolean, isGlobalSearch: Boolean, canAddFavorite: Boolean) {
            val intent = Intent(context, DocDirActivity::class.java)
            intent.apply {
                putExtra("INTENT_PARAMS", intentParams)
                putExtra("INTENT_DOC_DIR_SHOW_SET_HEADER", showHeader)
                // The tag is the same on every launch through this helper, and callers cannot
                // change it.
                putExtra("INTENT_VOLUME_TAG_PARAMS", "RelativeDocsRepositoryTag")
                putExtra("INTENT_IS_GLOBAL_SEARCH", isGlobalSearch)
                putExtra("INTENT_DOC_CAN_ADD_FAVORITE", canAddFavorite)
            }
            context.startActivity(intent)
        }
    }

    private var bundle: Bundle? = null

    private lateinit var fragment: DocDirFragment

    private var moveMode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        moveMode = intent.getIntExtra("INTENT_MOVE_MODE", 0)
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        // The listener and the arguments are both set before the fragment is returned to the base
        // class.
        fragment = DocDirFragment(moveMode)
        fragment.setDocOpsListener(this)
        fragment.arguments = bundle
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 10051 with RESULT_OK; any other result, or a null data intent,
        // leaves this activity open.
        if(requestCode == 10051 && resultCode == Activity.RESULT_OK){
            data?.let {
                // Returns the child's own intent as this activity's result, so the caller receives
                // the same extras, dismiss flag included.
                if(it.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false)){
                    setResult(Activity.RESULT_OK, it)
                    finish()
               }
            }
        }
    }

    /**
     * Uses the same transfer flow as the detail screen: the one message is wrapped in a transfer
     * action with max set to 100.
     */
    override fun onSendDocMessage(message: ChatPostMessage) {
        startActivity(TransferMessageActivity.getIntent(BaseApplicationLike.baseApplication, TransferMessageControlAction().apply {
            sendMessageList = arrayListOf(message)
            max = 100
        }))
    }

    override fun renameFileDialog(docShower: DocShower, adapterType: String) {

    }
}
