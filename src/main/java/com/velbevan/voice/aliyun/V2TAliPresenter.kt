/*
 * Connects the app's plugin system to Alibaba Cloud speech services. It offers live microphone
 * recognition through an NlsClient recognizer and recorded-file transcription through NativeNui.
 * init creates the client, warms the access-token cache on a background pool and initializes
 * NativeNui. startRecognizing builds a fresh recorder-backed recognizer on each call, configures
 * it with a token on a pooled thread and starts it. decodeAudio uploads a local file to the media
 * center, downloads it back as mp3 and starts file transcription, whose results arrive through
 * onFileTransEventCallback. Access tokens are cached in shared info and refreshed when they expire
 * or when a live task fails with code 403.
 */
package com.velbevan.voice.aliyun

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.idst.nui.AsrResult
import com.alibaba.idst.nui.CommonUtils
import com.alibaba.idst.nui.Constants
import com.alibaba.idst.nui.INativeFileTransCallback
import com.alibaba.idst.nui.NativeNui
import com.alibaba.idst.token.AccessToken
import com.alibaba.idst.util.NlsClient
import com.alibaba.idst.util.SpeechRecognizerWithRecorder
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback
import com.velbevan.threadGear.AsyncTaskThreadPool
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.model.aliyun.AccessTokenInfo
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin
import com.selnotro.atwork.infrastructure.plugin.v2t.V2TAliPlugin
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.google.gson.Gson
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors
import unnamed.Response

/**
 * Registers itself as the IV2TAli plugin, and is also the INativeFileTransCallback handed to
 * NativeNui initialize, so file-transcription events come back to this same instance.
 */
class V2TAliPresenter : BasePresenter(), V2TAliPlugin.IV2TAli, INativeFileTransCallback {

    private val TAG = V2TAliPresenter::class.java.name

    /**
     * Set to true only when NativeNui initialize returns 0; a failed or skipped initialization
     * leaves the previous value.
     */
    private var inited = false
    /**
     * Created in init and nulled in release. Recognizers are only built from it, so before init or
     * after release startRecognizing gets no recognizer and returns -1.
     */
    private var clientHandle: NlsClient? = null
    private var speechRecognizer: SpeechRecognizerWithRecorder? = null
    /**
     * Written by decodeAudio and read by onFileTransEventCallback. Live recognition uses the
     * listener captured in checkRecognizer instead, so a later decodeAudio call redirects the
     * results of file tasks that are still pending.
     */
    var listener: V2TRecognizeListener? = null

    /**
     * Holds the task ids started by startTranscriber and is used as its own lock; each
     * transcription start clears it.
     */
    private val taskList = ArrayList<String>()
    /**
     * Number of file-transcription tasks startTranscriber launches for one audio file.
     */
    private val MAX_TASKS = 10

    /**
     * Maps the IV2TAli interface class to this instance, so a plugin lookup by that interface
     * returns this presenter.
     */
    override fun getWorkplusPlugin(): MutableMap<Class<out WorkplusPlugin>, WorkplusPlugin> {
        return mutableMapOf(V2TAliPlugin.IV2TAli::class.java to this)
    }

    /**
     * The token check only schedules work and returns at once; initNui then fetches a token
     * synchronously through genInitParams, which may block this thread on a network refresh.
     */
    override fun init(context: Context?) {
        clientHandle = NlsClient()
        checkAccessToken()
        initNui(context)
    }

    private fun initNui(context: Context?) {
        // 首先需要将assets目录下的nui资源拷贝到sd卡。
        val ret = CommonUtils.copyAssetsData(context)
        // If the assets cannot be copied, NativeNui is neither initialized nor given recognition
        // params.
        if (!ret) {
            return
        }
        val modelPath = CommonUtils.getModelPath(context)
        Log.i(TAG, "use workspace $modelPath")

        // Each call creates a new debug directory whose name ends in the current time in
        // milliseconds.
        val debugPath = context?.externalCacheDir?.absolutePath.plus("/debug_" + System.currentTimeMillis())
        FileUtil.createDir(debugPath)
        // Passing this as the callback is what routes file-transcription events to
        // onFileTransEventCallback.
        val result: Int = NativeNui.GetInstance().initialize(this, genInitParams(modelPath, debugPath), Constants.LogLevel.LOG_LEVEL_VERBOSE)
        Log.i(TAG, "result = $result")
        if (result == 0) {
            inited = true
        }

        /**
         * 初始化一次识别的参数。
         */
        NativeNui.GetInstance().setParams(genParams())
    }

    /**
     * Returns "" if building the JSON throws, because value keeps its initial content. The token
     * lookup can perform a blocking refresh.
     */
    private fun genInitParams(assetsPath: String, debugPath: String): String? {
        var value: String? = ""
        try {
            val json = JSONObject()
            json.put("app_key", AtworkConfig.VOICE_CONFIG.aliyunSdk?.appKey)
            json.put("token", getAccessTokenSync())
            json.put("url", "https://nls-gateway.cn-shanghai.aliyuncs.com/stream/v1/FlashRecognizer")
            json.put("device_id", AtworkConfig.getDeviceId())
            json.put("workspace", assetsPath)
            json.put("debug_path", debugPath)
            value = json.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // the init params carry the access token, so only their size is logged
        Log.i(TAG, "InsideUserContext length:${value?.length}")
        return value
    }

    /**
     * Always yields {"nls_config":{}}, an empty per-recognition configuration, unless a
     * JSONException leaves params as "".
     */
    private fun genParams(): String? {
        val tmp: JSONObject
        var nestObject: JSONObject
        var params = ""
        try {
            val nlsConfig = JSONObject()
            tmp = JSONObject()
            nestObject = nlsConfig
            tmp.put("nls_config", nestObject)
            params = tmp.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return params
    }

    /**
     * Replaces any running recognizer, then blocks the calling thread on get() until the pooled
     * task has fetched a token and configured the recognizer. The result is start()'s code, or -1
     * when no recognizer could be created because clientHandle is null.
     */
    override fun startRecognizing(context: Context, params: Map<String, String>, listener: V2TRecognizeListener): Int {
        this.speechRecognizer = checkRecognizer(context, listener)
        val ret = object : AsyncTask<Void, Void, Boolean>() {

            override fun doInBackground(vararg params: Void?): Boolean {
                val accessToken = getAccessTokenSync()
                // These settings are applied to the recognizer stored in the field, which is the
                // one checkRecognizer just created.
                speechRecognizer?.apply {
                    setToken(accessToken)
                    setAppkey(AtworkConfig.VOICE_CONFIG.aliyunSdk?.appKey)
                    enableInverseTextNormalization(true)
                    enablePunctuationPrediction(false)
                    enableIntermediateResult(true)
                    enableVoiceDetection(true)
                    setMaxStartSilence(10000)
                    setMaxEndSilence(2000)
                }
                return true
            }

        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance()).get()

        if (ret) {
            return speechRecognizer?.start() ?: -1
        } else {
            return 0
        }
    }

    /**
     * Stops the recognizer but keeps it in the field; the next startRecognizing stops it again and
     * replaces it.
     */
    override fun stopRecognizing() {
        speechRecognizer?.stop()
    }

    /**
     * Releasing and nulling clientHandle means recognition needs init again before
     * startRecognizing can succeed.
     */
    override fun release() {
        speechRecognizer?.stop()
        clientHandle?.release()
        clientHandle = null
        speechRecognizer = null
    }

    /**
     * Errors go to recognizeListener with code -2 when the upload yields no media id and -3 for
     * any exception. Successful text arrives later through the shared listener field.
     */
    override fun decodeAudio(path: String?, recognizeListener: V2TRecognizeListener?) {
        this.listener = recognizeListener
        val beginTime = System.currentTimeMillis()
        // NativeNui is initialized on every decode, which hands it a current access token; file
        // transcription needs no NlsClient.
        initNui(BaseApplicationLike.baseApplication)
        // A new single-thread executor is created on each call, which keeps the upload, the
        // download and the task start off the caller's thread.
        Executors.newSingleThreadExecutor().submit(Runnable {
            try {
                val mediaId = MediaCenterHttpURLConnectionUtil.getInstance()
                        .syncUploadFileAndGetMediaId(BaseApplicationLike.baseApplication, path, false)
                var endTime = System.currentTimeMillis()
                LogUtil.e("decodeAudio -> getMediaId and upload remote duration : ${endTime - beginTime}ms")
                // The local name is the media id plus ".mp3", so a file already downloaded for the
                // same media id is reused instead of fetched again.
                val audioPath = AtWorkDirUtils.getInstance().getFiles(BaseApplicationLike.baseApplication) + mediaId + ".mp3"
                if (!TextUtils.isEmpty(mediaId)) {
                    val downloadBeginTime = System.currentTimeMillis()
                    if (!File(audioPath).exists()) {
                        // Fills the mp3Voice URL template with the media id and the logged-in
                        // user's access token.
                        val url = String.format(UrlConstantManager.getInstance().mp3Voice, mediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(BaseApplicationLike.baseApplication))
                        MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadFileParamsMaker
                                .newRequest()
                                .setDownloadId(UUID.randomUUID().toString())
                                .setDownloadUrl(url)
                                .setDownloadPath(audioPath))
                    }
                    endTime = System.currentTimeMillis()
                    LogUtil.e("decodeAudio -> download remote duration : ${endTime - downloadBeginTime}ms")
                    // Only starts the native tasks; their results arrive asynchronously through
                    // onFileTransEventCallback.
                    startTranscriber(audioPath)
                } else {
                    recognizeListener?.onRecognizeError(-2, "file media not found")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                recognizeListener?.onRecognizeError(-3, e.message)
            }
        })
    }

    /**
     * Stops and drops any existing recognizer first, so only one recorder runs at a time.
     * Intermediate results are sent with false and the final result with true.
     */
    private fun checkRecognizer(context: Context, listener: V2TRecognizeListener): SpeechRecognizerWithRecorder? {
        var recognizerWithRecorder: SpeechRecognizerWithRecorder? = null
        if (speechRecognizer != null) {
            speechRecognizer?.stop()
            speechRecognizer = null
        }
        clientHandle?.apply {
            recognizerWithRecorder = createRecognizerWithRecorder(object : SpeechRecognizerWithRecorderCallback {
                override fun onRecognizedResultChanged(result: String, code: Int) {
                    listener.onRecognizeResult(result, false)
                }

                override fun onRecognizedCompleted(result: String, code: Int) {
                    listener.onRecognizeResult(result, true)
                }

                override fun onTaskFailed(errorMessage: String?, errorCode: Int) {
                    // On 403 the refresh is only scheduled, so this task still fails, but the next
                    // start can pick up a fresh token.
                    if (403 == errorCode) refreshAccessToken()
                    listener.onRecognizeError(errorCode, errorMessage)
                }

                override fun onChannelClosed(taskId: String?, code: Int) {
                    listener.onEndOfRecognizing()
                }

                override fun onRecognizedStarted(taskId: String?, code: Int) {
                    listener.onBeginOfRecognizing()
                }

                override fun onVoiceData(data: ByteArray?, length: Int) {
                    /**
                     * voice data recorded, nothing is done with it here
                     */
                }

                override fun onVoiceVolume(volume: Int) {
                    /**
                     * Recognizer machine callback current voice volume
                     */
                }
            })
        }
        // Stored here as well as returned; startRecognizing assigns the same value again.
        speechRecognizer = recognizerWithRecorder
        return recognizerWithRecorder
    }

    private fun checkAccessToken() {
        AsyncTaskThreadPool.getInstance().execute(Runnable {
            getAccessTokenSync()
        })
    }

    private fun refreshAccessToken() {
        AsyncTaskThreadPool.getInstance().execute(Runnable {
            refreshAccessTokenSync()
        })
    }

    /**
     * expireTime is in seconds and is compared in milliseconds; for example, expireTime 5000 stays
     * valid while the current time is below 5,000,000 ms. Otherwise it falls back to a synchronous
     * refresh, which gives null when voice is disabled.
     */
    private fun getAccessTokenSync(): String? {
        val accessToken = CommonShareInfo.getAliyunAccessToken(BaseApplicationLike.baseApplication)
        return if (null != accessToken && TimeUtil.getCurrentTimeInMillis() < accessToken.expireTime * 1000L) {
            accessToken.accessToken
        } else {
            refreshAccessTokenSync()?.token
        }
    }

    /**
     * Returns null when voice is disabled. Exceptions from apply are swallowed, and the finally
     * block caches the token only if it is non-empty. The token object is returned even after a
     * failure, so callers may receive an empty token string.
     */
    private fun refreshAccessTokenSync(): AccessToken? {
        if (!AtworkConfig.VOICE_CONFIG.isEnabled) {
            return null
        }
        val token = AccessToken(AtworkConfig.VOICE_CONFIG.aliyunSdk?.keyId, AtworkConfig.VOICE_CONFIG.aliyunSdk?.keySecret)
        try {
            token.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!StringUtils.isEmpty(token.token)) {
                val atWorkAccessToken = AccessTokenInfo(token.token, token.expireTime)
                CommonShareInfo.setAliyunAccessToken(BaseApplicationLike.baseApplication, atWorkAccessToken)
            }
        }
        return token
    }

    /**
     * Upload events are only logged, and events other than upload, result and error are ignored.
     * Errors are forwarded only when the result carries text.
     */
    override fun onFileTransEventCallback(event: Constants.NuiEvent?, resultCode: Int, finish: Int, asrResult: AsrResult?, taskId: String?) {
        Log.i(TAG, "event=$event task_id $taskId")
        when (event) {
            Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED -> Log.i(TAG, "file trans uploaded")
            Constants.NuiEvent.EVENT_FILE_TRANS_RESULT -> {
                Log.i(TAG, asrResult?.asrResult)
                asrResult?.asrResult?.apply {
                    // Parses the JSON into Response and joins sentence texts with no separator;
                    // for example, sentences "Hello" and "world." become "Helloworld.", which is
                    // sent as a final result.
                    val result = Gson().fromJson(this, Response::class.java)
                    val content = StringBuilder()
                    result?.flashResult?.sentences?.forEach {
                        content.append(it?.text)
                    }
                    listener?.onRecognizeResult(content.toString(), true)
                }
            }
            Constants.NuiEvent.EVENT_ASR_ERROR -> {
                Log.i(TAG, "error happened: $resultCode")
                if (null != asrResult && null != asrResult.asrResult) {
                    listener?.onRecognizeError(resultCode, asrResult.asrResult)
                }
            }
            else -> {}
        }
    }

    /**
     * Under the lock, clears the old ids and starts MAX_TASKS tasks with identical params. Each
     * task id is read from a 32-byte buffer that the native call fills, and the return code is
     * only logged.
     */
    private fun startTranscriber(audioPath: String) {
        synchronized(taskList) {
            taskList.clear()
            for (i in 0 until MAX_TASKS) {
                val tmp = ByteArray(32)
                val ret = NativeNui.GetInstance().startFileTranscriber(genDialogParams(audioPath), tmp)
                val taskId = String(tmp)
                taskList.add(taskId)
                Log.i(TAG, "start task id $taskId done with $ret")
            }
        }
    }

    /**
     * Produces, for example, {"file_path":"/x/abc.mp3","nls_config":{"format":"mp3"}}; the format
     * is fixed to mp3, matching the downloaded file's suffix. Returns "" if building the JSON
     * throws.
     */
    private fun genDialogParams(path: String): String? {
        var ret = ""
        try {
            val params = JSONObject()
            params.put("file_path", path)
            val nls_config = JSONObject()
            nls_config.put("format", "mp3")
            params.put("nls_config", nls_config)
            ret = params.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.i(TAG, "dialog params: $ret")
        return ret
    }
}
