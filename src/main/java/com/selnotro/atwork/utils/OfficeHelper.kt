package com.selnotro.atwork.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.FileProviderUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.UriCompat
import com.velbevan.workplus.ui.component.AtworkToast
import java.io.File

/**
 * Local preview of office documents (word, excel, ppt, pdf, text). The slice has no document
 * reader engine: the file opens in the viewer the system has for its type.
 */
object OfficeHelper {

    /** the opener's extra of the preview: 3 for the downloads */
    const val EXTRA_PREVIEW_FROM = "PREVIEW_FROM"

    private val SUPPORT_TYPES = setOf(
        FileData.FileType.File_Word, FileData.FileType.File_Excel, FileData.FileType.File_Ppt,
        FileData.FileType.File_Pdf, FileData.FileType.File_Txt
    )

    @JvmStatic
    fun isSupportType(path: String?): Boolean = FileData.getFileType(path) in SUPPORT_TYPES

    /**
     * Opens the document at path; title names it (else the file data's title, else the file's
     * name). A missing file or no viewer for its type is toasted. from: who opens it.
     */
    @JvmStatic
    fun previewByX5(context: Context, path: String?, title: String?, fileData: FileData?, from: Int): Boolean {
        if (null == path || !FileUtil.isExist(path)) {
            AtworkToast.showToast(context.getString(R.string.file_status_not_downloaded))
            return false
        }
        val file = File(path)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileData.getFileExtension(file.name))
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(UriCompat.getUriForFile(context, file), type ?: "*/*")
        intent.putExtra(Intent.EXTRA_TITLE, title ?: fileData?.title ?: file.name)
        intent.putExtra(EXTRA_PREVIEW_FROM, from)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        FileProviderUtil.grantRWPermission(intent)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            AtworkToast.showToast(context.getString(R.string.file_status_no_app))
            false
        }
    }
}
