/*
 * Moves a document on click by reading the fragment's shared request and operation parameters and
 * passing them to the repository's moveFile.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 点击监听：在 IO 线程中移动文件
class MoveFileClickListener(private val fragment: DocsCenterPortalBaseFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The click is silently ignored unless operation parameters, a context and a
        // DocListRepository are all present.
        if (fragment.docOpsParams == null || fragment.context == null || fragment.repository !is DocListRepository) {
            return
        }

        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val repository = fragment.repository as DocListRepository
            val docCommonReq = fragment.docCommonReq
            val docOpsParams = fragment.docOpsParams!!
            repository.moveFile(docCommonReq, docOpsParams)
        }
    }
}
