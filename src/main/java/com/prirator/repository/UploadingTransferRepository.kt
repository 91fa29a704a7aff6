/*
 * Uploads local documents to a document center and keeps an in-memory transfer list in step with
 * the database through DocDaoManager. uploadFilesToDocCenter calls resumeUploadFile once per
 * transfer, and each call starts an AsyncTask. That task either checks the file remotely through
 * postMediaDigest or sends the next chunk. Its onPostExecute then starts another resumeUploadFile
 * for the following chunk or settles the transfer. The state field is 0 for finished, 1 for
 * uploading, 2 for paused or a network failure, and 3 for a failed upload, and pauseUpload toggles
 * items between these states.
 */
package com.prirator.repository

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.text.TextUtils

import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager.MediaUploadListener
import com.selnotro.atwork.api.sdk.upload.model.MediaDigest
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.google.gson.Gson
import com.prirator.DocExecutors
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer
import com.prirator.utli.showFileUploadErrorToast
import com.prirator.utli.toastMessage

import java.util.Vector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Transfers that finish here are handed on to the repository registered under
 * DoneTransferRepositoryTag.
 */
class UploadingTransferRepository constructor(private val executor: DocExecutors, private val dao: DocDaoManager ) : TransferRepository(1) {

     /**
      * There is one flag for the whole repository, not one per transfer. pauseUpload sets it, and
      * it is cleared by the next chunk result that finds a paused transfer, or by the next failure
      * handler, which then shows no error toast.
      */
     private var isPause = false
     /**
      * Returns the same live list that every change in this class replaces through setValue.
      */
     override fun getTransferList_2(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
          return transferList.asLiveData()
     }

     /**
      * The database row is deleted on the disk IO executor while the in-memory list changes at
      * once, so the two steps are not ordered against each other. An id that is not in the list
      * makes find return null, and the list stays as it was.
      */
     fun deleteTransferItem(id: String) {
          executor.diskIO()?.execute {
               dao.docTransferDao().deleteTransferRecode(id)
          }
          // Stops here when checkLiveData() reports true, before the two non-null assertions
          // below; updateTransferDoc and pauseUpload use the same guard.
          if (checkLiveData()) return
          val list = transferList.asLiveData().value!!.data!!
          list.remove(list.find { it.transferId == id })
          transferList.setValue(Resource.Success(list))
     }

     /**
      * Works as a toggle: an uploading item (1) becomes paused (2) and its connection is broken
      * through brokenMedia. A paused or failed item (2 or 3) goes back to 1 and starts a new
      * upload task, and a finished item (0) is left alone.
      */
     fun pauseUpload(context: Activity?, id: String) {

          if (checkLiveData()) return

          val list = transferList.asLiveData().value!!.data!!
          val docTransfer = list.find { it.transferId == id }
          docTransfer?.run {
               when (state) {
                    // return@run leaves only the run block, so the list is still republished
                    // below.
                    0 -> return@run
                    1 -> {
                         state = 2
                         isPause = true
                         MediaCenterHttpURLConnectionUtil.getInstance().brokenMedia(id)
                    }
                    2, 3 -> {
                         state = 1
                         // The same object is restarted, so the progress kept from earlier chunks
                         // is what the next upload call is given.
                         resumeUploadFile(context, docTransfer)
                    }
               }
          }
          transferList.setValue(Resource.Success(list))
     }

     /**
      * context must be non-null because it is asserted at the broadcast. Each transfer gets its
      * own task on MediaCenterNetManager.UPLOAD_THREAD_POOL, so the toast appears once the tasks
      * are queued, not when they finish.
      */
     fun uploadFilesToDocCenter(context: Activity?, transferList: List<DocTransfer>) {

          PersonalShareInfo.getInstance().setDocTransferNotice(context, true)

          // The same ACTION_REFRESH_TRANSFER_DOT broadcast is sent again when an upload completes.
          LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))

          transferList.forEach {
               resumeUploadFile(context, it)
          }

          toastMessage(context.getString(R.string.doc_start_upload_tip))
     }

     private fun resumeUploadFile(context: Activity?, docTransfer: DocTransfer) {

          // The method returns early when both localPath and mediaId are missing, or when context
          // is missing.
          if ((StringUtils.isEmpty(docTransfer.localPath) && TextUtils.isEmpty(docTransfer.mediaId)) || context == null) return

          // Each task does one step: the digest check plus the first chunk, or one further chunk.
          // onPostExecute then starts the next task, so a file of N chunks runs as a chain of N
          // tasks.
          object : AsyncTask<String, Double, HttpResult>() {
               override fun doInBackground(vararg params: String?): HttpResult {
                    // A known mediaId means the file is already stored. No request is made, and a
                    // completed digest carrying that id is returned as though the upload had
                    // succeeded.
                    if (!TextUtils.isEmpty(docTransfer.mediaId)) {
                         val mediaDigest = MediaDigest()
                         val mediaDigestResult = MediaDigest.MediaDigestResult()
                         mediaDigestResult.mStart = 0L
                         mediaDigestResult.mCompleted = true
                         mediaDigestResult.mFileSize = docTransfer.fileSize
                         mediaDigestResult.mId = docTransfer.mediaId
                         mediaDigest.mMediaDigestResult = mediaDigestResult
                         val httpResultNet = HttpResult().netStatsOK().result(mediaDigest)
                         publishProgress(100.0)
                         return httpResultNet
                    } else {
                         // An empty itemId means no remote item exists yet, so the file is checked
                         // first with postMediaDigest. Later chunks take the else branch because
                         // itemId is set below.
                         return if (TextUtils.isEmpty(docTransfer.itemId)) {
                              val httpResult = postMediaDigest(context!!, docTransfer)
                              var mediaDigest: MediaDigest? = null
                              if (httpResult.isNetSuccess) {
                                   if (httpResult.resultResponse.status != null && httpResult.resultResponse.status == 0) {
                                        mediaDigest = httpResult.resultResponse as MediaDigest
                                        // the file already exists remotely, nothing to upload
                                        if (mediaDigest.mMediaDigestResult.mState == 0) {
                                             docTransfer.itemId = mediaDigest.mMediaDigestResult.mId
                                             docTransfer.progress = docTransfer.fileSize
                                             docTransfer.digest = mediaDigest.mMediaDigestResult.mDigest
                                             docTransfer.state = 0
                                             docTransfer.finishTime = System.currentTimeMillis()
                                             dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                                             publishProgress(100.0)
                                             return httpResult
                                        }
                                   }
                              }
                              // Reached when the request failed or the status was not 0; the
                              // result goes to onPostExecute unchanged.
                              if (mediaDigest == null || mediaDigest.mMediaDigestResult == null) {
                                   return httpResult
                              }
                              // From here the remote item exists but is incomplete, so progress
                              // restarts at 0 and the row is saved before the first chunk is sent.
                              docTransfer.itemId = mediaDigest.mMediaDigestResult.mId
                              docTransfer.progress = 0
                              docTransfer.state = 1
                              docTransfer.digest = mediaDigest.mMediaDigestResult.mDigest
                              dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer)
                              // The list update is posted to the main thread instead of running on
                              // this background thread.
                              executor.mainThread().execute { updateTransferDoc(docTransfer) }
                              val body = DocsCenterUrlConstantManager.getInstance().uploadVolume(context, docTransfer)

                              // Sends the chunk that starts at progress. The callback reports
                              // progress and total, but onProgressUpdate uses only the first
                              // value.
                              MediaCenterHttpURLConnectionUtil.getInstance().resumeUploadAllFile(
                                      body,
                                      docTransfer.transferId,
                                      docTransfer.localPath,
                                      docTransfer.fileSize,
                                      docTransfer.progress
                              ) { progress, total -> publishProgress(progress, total) }
                         } else {
                              val body = DocsCenterUrlConstantManager.getInstance().uploadVolume(context, docTransfer)
                              MediaCenterHttpURLConnectionUtil.getInstance().resumeUploadAllFile(
                                      body,
                                      docTransfer.transferId,
                                      docTransfer.localPath,
                                      docTransfer.fileSize,
                                      docTransfer.progress
                              ) { progress: Double, total: Double -> publishProgress(progress, total) }
                         }
                    }
               }

               override fun onProgressUpdate(vararg values: Double?) {
                    super.onProgressUpdate(*values)

                    // Progress reaches only the listeners whose msgId equals this transfer's
                    // itemId.
                    handleUploadProgressUpdate(docTransfer.itemId, values[0]!!)

               }

               override fun onPostExecute(httpResult: HttpResult?) {
                    val uploadListenerList  = Vector<MediaUploadListener>()
                    uploadListenerList.addAll(MediaCenterNetManager.sMediaUploadListenerList)

                    // httpResult is asserted non-null. A result that is neither a success, a net
                    // error nor a net fail changes nothing.
                    if (httpResult!!.isNetSuccess) {
                         val resultResponse = httpResult.resultResponse
                         var mediaId = ""
                         // a refused digest (a status, no digest result) is a failed upload, as below
                         if (resultResponse != null && null != (resultResponse as MediaDigest).mMediaDigestResult) {
                              val mediaDigest = resultResponse
                              // more chunks remain, continue with the next one
                              if (mediaDigest.mMediaDigestResult.mState == 1) {
                                   updateTransferDoc(docTransfer)
                                   executor.diskIO()?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }
                                   // Worked example: starting from 0, after three such results
                                   // progress equals three times sResumeUploadChuck, and the next
                                   // task sends from that offset.
                                   docTransfer.progress = docTransfer.progress + MediaCenterHttpURLConnectionUtil.sResumeUploadChuck
                                   // A pause that arrived during this chunk ends the chain here
                                   // and clears isPause, so no error toast follows.
                                   if (docTransfer.state == 2) {
                                        isPause = false
                                        return
                                   }
                                   resumeUploadFile(context, docTransfer)
                                   return
                              }
                              // Any digest state other than 1 counts as completion. The item moves
                              // to the done list through updateTransferDoc, and its row is saved.
                              docTransfer.finishTime = System.currentTimeMillis()
                              docTransfer.progress = docTransfer.fileSize
                              docTransfer.state = 0
                              updateTransferDoc(docTransfer)

                              executor.diskIO()?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }

                              PersonalShareInfo.getInstance().setDocTransferNotice(context, true)
                              LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))

                              // The repository is looked up by transferTag. The
                              // EXTEND_KEY_IS_RESET_DOC value decides whether it creates a new
                              // file entry or resets an existing document with the uploaded media
                              // id, in either case on an IO coroutine.
                              val repository = RepositoryManager.getInstance().getRepository(docTransfer.transferTag)
                              if (repository != null && repository is DocListRepository && "UploadDoc" == docTransfer.extendMap["EXTEND_KEY_IS_RESET_DOC"]) {
                                   GlobalScope.launch (Dispatchers.IO){
                                        repository.createNewFile(context, docTransfer, false)
                                   }
                              }

                              if (repository != null && repository is DocListRepository && "ResetDoc" == docTransfer.extendMap["EXTEND_KEY_IS_RESET_DOC"]) {
                                   GlobalScope.launch (Dispatchers.IO){
                                        repository.resetDoc(context, docTransfer, false, mediaDigest.mMediaDigestResult.mId)
                                   }
                                 }

                              mediaId = mediaDigest.mMediaDigestResult.mId
                         }

                         // A non-empty mediaId marks success, and only then is the local path
                         // released from EncryptCacheDisk. Otherwise the transfer is marked failed
                         // (3) and saved.
                         if (resultResponse != null && !StringUtils.isEmpty(mediaId)) {
                              EncryptCacheDisk.getInstance().removeUsing(docTransfer.localPath)
                         } else {
                              docTransfer.state = 3
                              updateTransferDoc(docTransfer)
                              executor.diskIO()?.execute {
                                   dao.docTransferDao().insertOrUpdateDocTransfer(
                                           docTransfer
                                   )
                              }
                              // The toast is skipped once, and the flag cleared, when this failure
                              // follows a user pause.
                              executor.mainThread().execute {
                                   if (isPause) {
                                        isPause = false
                                        return@execute
                                   }
                                   showFileUploadErrorToast(httpResult.statusCode)
                              }

                         }
                    } else if (httpResult.isNetError || httpResult.isNetFail) {
                         // A network error leaves the transfer paused (2) rather than failed, so
                         // pauseUpload can resume it from its saved progress.
                         docTransfer.state = 2
                         updateTransferDoc(docTransfer)

                         executor.diskIO()?.execute { dao.docTransferDao().insertOrUpdateDocTransfer(docTransfer) }

                         executor.mainThread().execute {
                              if (isPause) {
                                   isPause = false
                                   return@execute
                              }
                              showFileUploadErrorToast(httpResult.statusCode)
                         }
                    }
                    uploadListenerList.clear()
               }


          }.executeOnExecutor(MediaCenterNetManager.UPLOAD_THREAD_POOL)
     }

     /**
      * Adds the item when it is absent. A finished item (state 0) is removed instead and handed to
      * the DoneTransferRepositoryTag repository, so this list holds only unfinished transfers.
      */
     private fun updateTransferDoc(docTransfer: DocTransfer) {
          if (checkLiveData()) return
          val list = transferList.asLiveData().value!!.data!!
          if (!list.contains(docTransfer)) list.add(docTransfer)

          if (docTransfer.state == 0){
               list.remove(docTransfer)
               val repository = RepositoryManager.getInstance().getRepository("DoneTransferRepositoryTag")
                if (repository != null ) (repository as DoneTransferRepository).addTransferDone(docTransfer)
          }

          transferList.setValue(Resource.Success(list))
     }


     /**
      * A progress of 0.0 is ignored. The listeners are copied first so the loop does not walk the
      * shared MediaCenterNetManager list directly.
      */
     private fun handleUploadProgressUpdate(msgId: String?, progress: Double) {
          if (progress != 0.0) {
               val mediaUploadListenerToSucceed = ArrayList<MediaUploadListener>()
               mediaUploadListenerToSucceed.addAll(MediaCenterNetManager.sMediaUploadListenerList)
               for (listener in mediaUploadListenerToSucceed) {
                    if (listener.msgId == msgId) {
                         listener.uploadProgress(progress)
                    }
               }
               mediaUploadListenerToSucceed.clear()
          }
     }

     /**
      * Asks the server whether the file is already stored, sending file_name and file_size as
      * multipart form data. On success it attaches a MediaDigest to httpResult, and
      * resumeUploadFile reads it back as resultResponse.
      */
     fun postMediaDigest(context: Activity?, docTransfer: DocTransfer): HttpResult {
          val url = DocsCenterUrlConstantManager.getInstance().checkVolumeExistRemote(context, docTransfer)
          val params = HashMap<String, String>()
          params["file_name"] = docTransfer.displayName
          params["file_size"] = docTransfer.fileSize.toString()
          val httpResult = HttpURLConnectionComponent.getInstance().postForMultiFormData(url, params)

          if (httpResult.isNetSuccess) {
               val mediaDigest: MediaDigest
               // An empty file gets no digest JSON. Its id is read from the response's result
               // field, and mState is set to 0, the value that resumeUploadFile's already-stored
               // branch checks for.
               if (docTransfer.fileSize == 0L) {
                    mediaDigest = MediaDigest()
                    val mediaDigestResult = MediaDigest.MediaDigestResult()
                    mediaDigestResult.mId = JSONObject(httpResult.result).optString("result")
                    mediaDigestResult.mState = 0
                    mediaDigest.mMediaDigestResult = mediaDigestResult
               } else {
                    mediaDigest = Gson().fromJson(httpResult.result, MediaDigest::class.java)
               }
               httpResult.result(mediaDigest)
          }

          return httpResult
     }


}
