/*
 * Tracks file downloads as DocTransfer records kept both in the database and in an observable
 * in-memory list, and runs each download as an AsyncTask that resumes from the bytes already on
 * disk. Starting, pausing and resuming all go through resumeDownloadFile, whose callbacks write
 * the record to the DAO on the disk executor and refresh the list on the main thread. The shared
 * isPause flag links pauseDownload to the failure callback so that a user pause shows no error
 * toast. A finished record leaves this list and is handed to the DoneTransferRepository.
 */
package com.prirator.repository

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.utli.showFileDownloadErrorToast
import com.prirator.utli.showNoAuthToast
import com.prirator.utli.toastMessage
import java.io.File

class DownloadingTransferRepository(private val executor: DocExecutors, private val dao: DocDaoManager) : TransferRepository(2) {

    override fun getTransferList_2(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
        return transferList.asLiveData()
    }

   //查询数据库中正在下载的传输记录
    fun getCurrentDownloadingList():ArrayList<DocTransfer>{
        return dao.docTransferDao().queryDownloadTransferList()
    }

    fun deleteTransferItem(id: String) {
        executor.diskIO()?.execute  {
            dao.docTransferDao().deleteTransferRecode(id)
        }
        // The database delete is queued on the disk executor, but the in-memory list is updated
        // right away without waiting for it; when checkLiveData() returns true, only the database
        // delete happens.
        if (checkLiveData()) return
        val  list =transferList.asLiveData().value!!.data!!
        val  doc = list.firstOrNull { it.transferId == id }
        doc?.let {list.remove(it)  }
        transferList.setValue(Resource.Success(list))
    }

    /**
     * A single flag for the whole repository: set when a running download is broken off, then read
     * and cleared by the first failure toast callback, which skips its toast.
     */
    var isPause: Boolean = false
    fun pauseDownload(context: Activity?, transferId: String) {
        if (checkLiveData()) return
        val items = transferList.asLiveData().value!!.data!!
        val  doc = items.firstOrNull { it.transferId == transferId }
         doc?.apply {
             when(state){
                 // 下载中 -> 中断下载
                 4 -> {
                     // Set before brokenMedia so that the failure result of the broken request
                     // already sees the flag when its callback decides whether to show a toast.
                     isPause = true
                     state = 5
                     MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(transferId);
                 }
                 // 已中断 -> 继续下载
                 5,
                 6 -> {
                     state = 4
                     resumeDownloadFile(context,this)
                 }
                 else -> {}
             }
         }
        // The list is re-emitted even when no record matches or the state is unchanged.
        transferList.setValue(Resource.Success(items))
    }

    fun startDownloadFile(context: Activity?, docTransfer: DocTransfer, showToast: Boolean) {
        // Without a context nothing starts and no toast is shown.
        if (context == null) return
        resumeDownloadFile(context, docTransfer)
        if (showToast){
            val message = context.getString(R.string.doc_start_download_tip)
            toastMessage(message)
        }
    }

    private fun resumeDownloadFile(context: Activity?, docTransfer: DocTransfer) {
        // The itemId + md5 key is added before the task starts and removed in onPostExecute,
        // whether the download succeeded or failed.
        MediaCenterNetManager.sDownloadingList.add(docTransfer.itemId + docTransfer.md5)
        object : AsyncTask<String, Double, HttpResult>() {

            override fun doInBackground(vararg params: String): HttpResult {
                val url: String =
                    if (!TextUtils.isEmpty(docTransfer.historyId))  DocsCenterUrlConstantManager.getInstance()
                        .downloadHistoryVolume(context, docTransfer, docTransfer.historyId)
                    else  DocsCenterUrlConstantManager.getInstance()
                        .downloadVolume(context,docTransfer)
                // Resume point: with 3,000 of 10,000 bytes already on disk, completeSize is 3000,
                // so the request continues from byte 3000 and the record shows 3000 before any new
                // data arrives.
                val progress = File(docTransfer.localPath)
                var completeSize: Long = 0
                if (progress.exists()) {
                    completeSize = progress.length()
                }
                docTransfer.progress = completeSize
                docTransfer.state = 4
                // Runs on the download pool thread, so the record is saved as state 4 before the
                // request starts.
                dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                // 从本地已有的大小开始断点续传
                return MediaCenterHttpURLConnectionUtil.getInstance().resumeDownloadFile(docTransfer.transferId,
                        url, completeSize, docTransfer.fileSize, docTransfer.localPath, MediaCenterHttpURLConnectionUtil.MediaProgressListener { loaded, total -> publishProgress(loaded, total) })
            }

            override fun onProgressUpdate(vararg values: Double?) {
                super.onProgressUpdate(*values)
                // The first published value is used as bytes downloaded so far; a null update is
                // dropped rather than zeroing progress.
                if (values[0] == null)return
                docTransfer.progress = values[0]!!.toLong()
                docTransfer.state = 4
                // The database write goes to the disk executor and the list refresh to the main
                // thread, so list changes happen on the main thread.
                executor.diskIO()?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                executor.mainThread().execute { updateTransferDoc(docTransfer) }

            }

            override fun onPostExecute(httpResult: HttpResult) {
                MediaCenterNetManager.sDownloadingList.remove(docTransfer.itemId + docTransfer.md5)
                if (httpResult.isNetError || httpResult.isNetFail) {
                    // 网络出错，更新状态并提示
                    docTransfer.state = 5
                    executor.diskIO()?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                    executor.mainThread().execute { updateTransferDoc(docTransfer) }

                    val status = httpResult.statusCode
                    // A 4xx status such as 403 shows the no-auth toast; any other status, such as
                    // 500, shows the error toast with httpResult.status.
                    if (400 <= status && 499 >= status) {
                        executor.mainThread().execute {
                            if (isPause) {
                                isPause = false
                                return@execute
                            }
                            showNoAuthToast()
                        }
                        return
                    } else {
                        executor.mainThread().execute {
                            if (isPause) {
                                isPause = false
                                return@execute
                            }
                            showFileDownloadErrorToast(httpResult.status)
                        }
                        return
                    }
                } else {
                    // Even when the network succeeds, the body may carry an error; a positive
                    // status parsed from it is handled as a failed download.
                    httpResult.statusCode = NetWorkHttpResultHelper.getResultStatus(httpResult.result)
                    if (0 < httpResult.statusCode) {
                        docTransfer.state = 5
                        executor.diskIO()?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                        executor.mainThread().execute { updateTransferDoc(docTransfer) }
                        executor.mainThread().execute {
                            if (isPause) {
                                isPause = false
                                return@execute
                            }
                            showFileDownloadErrorToast(httpResult.statusCode)
                        }
                        return
                    }
                }
                // Success path: progress is set to the full file size so the record reads
                // complete, and state 0 makes updateTransferDoc move it to the done list.
                docTransfer.finishTime = System.currentTimeMillis()
                docTransfer.progress = docTransfer.fileSize
                docTransfer.state = 0
                updateTransferDoc(docTransfer)
                PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
                // Tells listeners to refresh the transfer dot after the notice flag has been set.
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))
                val type = FileData.getFileType(docTransfer.displayName)
                if (FileData.FileType.File_Image == type) {
                    // Only files that FileData classifies as images are added to the gallery.
                    addImageToGallery(docTransfer.localPath, context)
                }
                executor.diskIO()?.execute {
                    dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                }
            }
        }.executeOnExecutor(MediaCenterNetManager.DOWNLOAD_THREAD_POOL)
    }

    /**
     * Inserts a MediaStore row that points at the existing file path, with the MIME type fixed to
     * image/jpeg and the current time as the date taken.
     */
    fun addImageToGallery(filePath: String?, context: Context) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.MediaColumns.DATA, filePath)
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    private fun updateTransferDoc(docTransfer: DocTransfer) {
        if (checkLiveData()) return
        val list = transferList.asLiveData().value!!.data!!
        // Adds a record that is not yet in the list, so a download started outside the loaded list
        // still appears.
        if (!list.contains(docTransfer)) {
            list.add(docTransfer)
        }
        // 下载完成后移入已完成列表
        if (docTransfer.state == 0) {
            // Emits the list once while the finished record is still in it, then removes it and
            // emits again, so observers see the completed state before the record moves to the
            // done repository.
            transferList.setValue(Resource.Success(list))
            list.remove(docTransfer)
            val repository = RepositoryManager.getInstance()
                .getRepository("DoneTransferRepositoryTag") as DoneTransferRepository?
            repository?.addTransferDone(docTransfer)
        }
        transferList.setValue(Resource.Success(list))
    }


}
