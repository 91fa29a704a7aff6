/*
 * Copies a document on click by reading the fragment's shared request and operation parameters and
 * passing them to the repository's copyFile.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 点击监听：在 IO 线程中复制文件
class CopyFileClickListener(private val fragment: DocsCenterPortalBaseFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.docOpsParams == null || fragment.context == null || fragment.repository !is DocListRepository) {
            return
        }
        // Launched in the fragment's lifecycleScope, so the copy is cancelled along with the
        // fragment; the cast and !! below repeat what the guard checked.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            val repository = fragment.repository as DocListRepository
            val docCommonReq = fragment.docCommonReq
            val docOpsParams = fragment.docOpsParams!!
            repository.copyFile(docCommonReq, docOpsParams)
        }
    }
}
