/*
 * Creates a new document from a chat message on click. The fragment's DAO converts its common
 * request and the message into attachment parameters, and the repository then creates the file,
 * passing the hosting activity along.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 点击监听：由消息创建新文件
class CreateNewFileClickListener(private val fragment: DocsCenterPortalBaseFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.chatPostMessage == null || fragment.context == null || fragment.repository !is DocListRepository) {
            return
        }
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            //创建新文档（由原消息转换）
            val repository = fragment.repository as DocListRepository
            // Fragment.activity is null when the fragment is not attached; it is passed on to
            // createNewFile as is.
            val act: Activity? = fragment.activity
            val attachParams = fragment.daoManager.docTransferDao()
                .convertFromMessage(
                    fragment.docCommonReq,
                    fragment.chatPostMessage!!
                )
            repository.createNewFile(act, attachParams, true)
        }
    }
}
