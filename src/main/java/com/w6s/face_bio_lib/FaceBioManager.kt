/*
 * Wraps the face-biometric network calls behind callback-style methods. Every public method except
 * isFaceBioAuthOpen starts an AsyncTask on the shared AsyncTaskThreadPool, runs a blocking
 * FaceBioSyncNetService or FaceMegLiveSync call in doInBackground, and reports to the listener in
 * onPostExecute on the main thread. Photo uploads go through compressPhoto, which turns an image
 * file into a Base64 JPEG string, and request bodies are serialized with getHtmlGson. Failed
 * HttpResults are reduced to an integer code by getFailCode before they reach onFailure.
 */
package com.w6s.face_bio_lib

import android.content.Context
import android.graphics.Bitmap
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Base64

import com.velbevan.threadGear.AsyncTaskThreadPool
import com.selnotro.atwork.api.sdk.auth.util.getEncryptedPwd
import com.selnotro.atwork.api.sdk.faceBio.FaceBioAsyncNetService
import com.selnotro.atwork.api.sdk.faceBio.FaceBioSyncNetService
import com.selnotro.atwork.api.sdk.faceBio.facep.FaceMegLiveAsync
import com.selnotro.atwork.api.sdk.faceBio.facep.FaceMegLiveSync
import com.selnotro.atwork.api.sdk.faceBio.facep.requestModel.BizVerifyRequest
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioFilmRequest
import com.selnotro.atwork.api.sdk.faceBio.requestModel.FaceBioToggle
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.BitmapUtil
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import java.io.File

/**
 * Holds no fields; each call builds its own AsyncTask and Gson instance.
 */
object FaceBioManager{



    /**
     * The only public method with no AsyncTask of its own here: the username and listener are
     * handed straight to FaceBioAsyncNetService.
     */
    fun isFaceBioAuthOpen(username: String, listener: OnFaceBioResultListener<IsFaceBioAuthResult>?) {

        FaceBioAsyncNetService.isFaceBioAuthOpen(username, listener)

    }


    /**
     * Uploads the face photo off the main thread. The encrypted login password is added only when
     * isFirstSetFilm is true. On success resultResponse is cast to SetFaceBioFilmResult.
     */
    fun setFaceBioFilm(context: Context, isFirstSetFilm: Boolean, photoPath: String, listener: OnFaceBioResultListener<SetFaceBioFilmResult>?) {
        object : AsyncTask<Void, Void, HttpResult>() {

            override fun doInBackground(vararg params: Void?): HttpResult {
                // FaceBioProvider() supplies its default provider string, so every request from
                // this method names the same provider.
                val saveJson = FaceBioFilmRequest(FaceBioProvider().provider).let { temp ->

                    val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(context)

                    // The image file is read and encoded here on the pool thread, keeping that
                    // work out of onPostExecute on the main thread.
                    temp.setFaceId(compressPhoto(photoPath))
                    if (isFirstSetFilm) {
                        // The login user comes from LoginUserInfo through the task's context, and
                        // the password is encrypted together with the real username.
                        temp.setPassword(getEncryptedPwd(context, loginUserBasic.mLoginRealUsername, loginUserBasic.password))
                    }

                    return@let temp
                }.let {
                    getHtmlGson().toJson(it)
                }


                return FaceBioSyncNetService.setFaceBioFilm(context, saveJson)

            }

            /**
             * Runs on the main thread. A failed result goes through getFailCode, so a missing
             * resultResponse yields -2 instead of a status.
             */
            public override fun onPostExecute(result: HttpResult) {
                if (result.isRequestSuccess) {
                    listener?.onSuccess(result.resultResponse as SetFaceBioFilmResult)
                } else {
                    listener?.onFailure(getFailCode(result), result.error)
                }

            }

        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Enables or disables face login depending on toggle.toggleEnable. The toggle is changed in
     * place (faceId) and read on the pool thread, so the caller should leave it alone until the
     * listener fires.
     */
    fun toggleFaceBioAuth(context: Context, toggle: FaceBioToggle, listener: OnFaceBioResultListener<BasicResponseJSON>?) {
        object :  AsyncTask<Void, Void, HttpResult?>() {

            public override fun doInBackground(vararg params: Void): HttpResult? {


                //补充photo
                if (!TextUtils.isEmpty(toggle.photoPath) && File(toggle.photoPath).exists()) {
                    // A face id is filled in only when photoPath is non-empty and the file exists.
                    // Otherwise any faceId the caller set is sent unchanged.
                    toggle.faceId = compressPhoto(toggle.photoPath)
                }

                val json = getHtmlGson().toJson(toggle)

                // Both branches send the same JSON; only the service call differs.
                return if (toggle.toggleEnable) {
                    FaceBioSyncNetService.enableFaceIdAuth(context, json)
                } else {
                    FaceBioSyncNetService.disableFaceIdAuth(context, json)
                }

            }

            public override fun onPostExecute(result: HttpResult?) {
                // A null result is reported as code -1 with an empty message, which is the same
                // code getFailCode uses for null.
                if (result == null) {
                    listener?.onFailure(-1, "")
                    return
                }

                if (result.isRequestSuccess) {
                    listener?.onSuccess(result.resultResponse)
                } else {
                    listener?.onFailure(getFailCode(result), result.error)
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Requests a biz token through the context-based service call. On success resultResponse is
     * cast to BizTokenResponse.
     */
    fun getAuthorizedFaceBioToken(context: Context, listener: OnFaceBioResultListener<BizTokenResponse>?) {
        object : AsyncTask<Void, Void, HttpResult?>() {


            public override fun doInBackground(vararg params: Void): HttpResult? {


                return FaceBioSyncNetService.getBizToken(context)

            }

            override fun onPostExecute(result: HttpResult?) {
                if (result == null) {
                    listener?.onFailure(-1, "")
                    return
                }

                if (result.isRequestSuccess) {
                    listener?.onSuccess(result.resultResponse as BizTokenResponse)
                } else {
                    listener?.onFailure(getFailCode(result), result.error)
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }


    /**
     * Only the username is passed to the service call. On success resultResponse is cast to
     * FaceBioTokenResult.
     */
    fun getUnAuthorizeFaceBioTokenUrl(context: Context, username: String, listener: OnFaceBioResultListener<FaceBioTokenResult>?) {
        object : AsyncTask<Void, Void, HttpResult?>() {




            public override fun doInBackground(vararg params: Void): HttpResult? {


                return FaceBioSyncNetService.getUnAuthorizeFaceBioTokenUrl(username)

            }

            override fun onPostExecute(result: HttpResult?) {
                if (result == null) {
                    listener?.onFailure(-1, "")
                    return
                }

                if (result.isRequestSuccess) {
                    listener?.onSuccess(result.resultResponse as FaceBioTokenResult)
                } else {
                    listener?.onFailure(getFailCode(result), result.error)
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }

    /**
     * Verifies a face capture through FaceMegLiveSync on the pool thread. The listener is called
     * only when it, the response and response.result are all non-null. Status 0 goes to success;
     * any other status goes to networkFail with that status and the result message.
     */
    fun verify(context: Context?, request: BizVerifyRequest?, listener: FaceMegLiveAsync.OnFaceVerifyListener?) {
        object :   AsyncTask<Void, Void, BizVerifiedResponse?>() {






            public override fun doInBackground(vararg params: Void): BizVerifiedResponse? {


                val result = FaceMegLiveSync.getInstance().verify(context, request)

                // A null resultResponse casts to null, and onPostExecute then makes no callback.
                return result.resultResponse as BizVerifiedResponse?
            }

            override fun onPostExecute(bizVerifiedResponse: BizVerifiedResponse?) {
                if (null != listener && null != bizVerifiedResponse) {
                    if (null != bizVerifiedResponse.result) {
                        if (bizVerifiedResponse.status != 0) {
                            listener.networkFail(bizVerifiedResponse.status, bizVerifiedResponse.result.mResultMsg)
                        } else {
                            listener.success(bizVerifiedResponse.result)
                        }
                    }
                }

            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }



    /**
     * Loads the image with rotation applied, converts it to JPEG bytes and recompresses them with
     * the fixed limits below. The bytes are returned as Base64 with NO_WRAP, so the string has no
     * line breaks inside a JSON field.
     */
    internal fun compressPhoto(photoPath: String): String {
        val rotateImageBitmap = ImageShowHelper.getRotateImageBitmap(photoPath, false)
        val bitmapBytes = BitmapUtil.Bitmap2JpgBytes(rotateImageBitmap, true)

        val b = ImageShowHelper.compressImage(bitmapBytes,
                null,
                Bitmap.CompressFormat.JPEG,
                1440000,
                1024 * 1024)
         return Base64.encodeToString(b, Base64.NO_WRAP)
    }

    internal fun getHtmlGson(): Gson {
        return GsonBuilder().disableHtmlEscaping().create()
    }

    /**
     * Maps a result to an int: -1 for a null result, -2 when resultResponse is missing, and
     * otherwise the server status. For example, a response with status 500 gives 500.
     */
    internal fun getFailCode(httpResult: HttpResult?): Int {
        if (httpResult == null) {
            return -1
        }

        return if (httpResult.resultResponse == null) {
            -2
        } else httpResult.resultResponse.status
    }

}
