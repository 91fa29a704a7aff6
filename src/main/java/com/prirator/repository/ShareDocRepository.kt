/*
 * Sends a share request for a document and, on success, opens the share-result screen with the
 * returned name, password and link. The call and the parsing run on the IO dispatcher, while the
 * activity launch and the toasts switch to Main. A DocError with code 209218 shows the share-limit
 * message, and any other DocError shows the common error toast.
 */
package com.prirator.repository

import android.content.ComponentName
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocShareResult
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareDocRepository : BaseRepository() {

    suspend fun shareDoc(activity: FragmentActivity?, request: DocCommonReq) {
        withContext(Dispatchers.IO) {
            // The call runs outside the try, so failures from the call itself are not handled
            // here.
            val result = DocsApiService.getInstance().doFileByOps(request)
            try {
                parseHttpResult(result, DocShareResult::class.java)
                val shareResult = result.resultResponse as DocShareResult
                withContext(Dispatchers.Main) {
                    // 跳转到分享页面
                    val intent = Intent()
                    // The target is named by a class string and is resolved at runtime against the
                    // package name that AppUtil returns.
                    intent.component = ComponentName(
                            AppUtil.getPackageName(activity),
                            "com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity")
                    intent.putExtra("INTENT_DOC_SHARE_NAME", shareResult.result.name)
                    intent.putExtra("INTENT_DOC_SHARE_PASSWORD", shareResult.result.password)
                    intent.putExtra("INTENT_DOC_SHARE_LINK", shareResult.result.shareUrl)
                    // With a null activity nothing is started or finished, although the share
                    // request has already been sent.
                    activity?.startActivity(intent)
                    activity?.finish()
                }
            } catch (error: DocError) {
                if (error.errorCode == 209218) {
                    // 分享次数超出上限
                    withContext(Dispatchers.Main) {
                        Toast.makeText(activity, activity?.getString(R.string.doc_share_over_limit), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    error.showCommonErrorToast()
                }
            }
        }
    }
}
