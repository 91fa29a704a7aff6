package com.selnotro.atwork.api.sdk.net.model

import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil

/**
 * What to download: a media id of the media center (or a whole url), the id that names the
 * transfer (its listeners and its cancel), where the file goes and, when known, its size.
 */
class DownloadFileParamsMaker {

    private var mMediaId: String? = null
    private var mDownloadId: String? = null
    private var mDownloadUrl: String? = null
    private var mDownloadPath: String? = null
    private var mFileSize: Long = -1
    private var mDownloadType = MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE

    fun getMediaId() = mMediaId
    fun getDownloadId() = mDownloadId
    fun getDownloadUrl() = mDownloadUrl
    fun getDownloadPath() = mDownloadPath
    fun getFileSize() = mFileSize
    fun getDownloadType() = mDownloadType

    fun setMediaId(mediaId: String?) = apply { mMediaId = mediaId }

    fun setDownloadId(downloadId: String?) = apply { mDownloadId = downloadId }

    fun setDownloadUrl(downloadUrl: String?) = apply { mDownloadUrl = downloadUrl }

    fun setDownloadPath(downloadPath: String?) = apply { mDownloadPath = downloadPath }

    fun setFileSize(fileSize: Long) = apply { mFileSize = fileSize }

    fun setDownloadType(downloadType: MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE) = apply { mDownloadType = downloadType }

    companion object {
        fun newRequest() = DownloadFileParamsMaker()
    }
}
