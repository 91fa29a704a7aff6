package com.selnotro.atwork.modules.downLoad.fragment

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import kotlinx.android.parcel.Parcelize

/**
 * The card of a downloaded file that the app can't preview itself: the file card
 * (CommonFileStatusFragment) on the file, which opens it in the app the system picks (or
 * downloads it again by its media id when it is gone from the device).
 */
class DownloadFileDetailFragment : CommonFileStatusFragment() {

    fun initBundle(fileData: FileData) {
        initBundle(SOURCE_DOWNLOAD, DownloadedFileStatusInfo(fileData))
    }

    companion object {
        const val SOURCE_DOWNLOAD = "download"
    }
}

/** A file of the downloads as the file card shows it. */
@Parcelize
class DownloadedFileStatusInfo(
    private val fileData: FileData,
    private var status: FileStatus = if (FileUtil.isExist(fileData.filePath)) FileStatus.DOWNLOADED else FileStatus.NOT_DOWNLOAD,
    private var progress: Int = 0
) : FileStatusInfo {

    override fun getKeyId(): String = fileData.mediaId ?: fileData.filePath ?: ""

    override fun getName(): String? = fileData.title

    override fun getPath(): String? = fileData.filePath

    override fun setPath(path: String?) {
        fileData.filePath = path
    }

    override fun getSize(): Long = fileData.size

    override fun getMediaId(): String? = fileData.mediaId

    override fun getFileStatus(): FileStatus = status

    override fun setFileStatus(fileStatus: FileStatus) {
        status = fileStatus
    }

    override fun getProgress(): Int = progress

    override fun setProgress(progress: Int) {
        this.progress = progress
    }

    override fun getFileType(): FileData.FileType = fileData.fileType

    override fun needW6sChatFileBehavior(): Boolean = false

    override fun needActionMore(): Boolean = false
}
