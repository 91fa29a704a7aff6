/*
 * Routes a downloaded file to a viewer. Types OfficeHelper supports go to a local preview after an
 * encryption check, images and GIFs open the image switch screen, and anything else shows a detail
 * dialog fragment when the context is a FragmentActivity. Only that last branch returns the
 * fragment; every other path returns null, including a plain Context with an unsupported type.
 */
package com.selnotro.atwork.modules.downLoad.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptHelper
import com.selnotro.atwork.modules.downLoad.activity.ImageSwitchInDownloadActivity
import com.selnotro.atwork.modules.downLoad.fragment.DownloadFileDetailFragment
import com.selnotro.atwork.utils.OfficeHelper

object MyDownloadHelper {
    @JvmStatic
    fun openFile(context: Context, fileData: FileData): DownloadFileDetailFragment? {

        // The local-preview check runs first, so a supported path wins even over the image and GIF
        // branches.
        if (shouldPreviewLocal(fileData)) {
            previewLocal(context, fileData)
        } else if (fileData.fileType == FileData.FileType.File_Image) {
            ImageSwitchInDownloadActivity.showImageSwitchView(context, fileData)
        } else if (fileData.fileType == FileData.FileType.File_Gif) {
            ImageSwitchInDownloadActivity.showImageSwitchView(context, fileData)
        } else if (context is FragmentActivity) {
            val downloadFileDetailFragment = DownloadFileDetailFragment()
            downloadFileDetailFragment.initBundle(fileData)
            downloadFileDetailFragment.show(context.supportFragmentManager, "DOWNLOAD_FILE_DETAIL_FRAGMENT")
            return downloadFileDetailFragment
        }
        return null
    }

    @JvmStatic
     fun shouldPreviewLocal(fileData: FileData) = OfficeHelper.isSupportType(fileData.filePath)


    @JvmStatic
     fun previewLocal(context: Context, fileData: FileData) {
        // The preview starts only inside the check listener's callback, not right after this call
        // returns.
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(fileData.filePath, false, EncryptHelper.OnCheckFileEncryptedListener {
            OfficeHelper.previewByX5(context, fileData.filePath, null, fileData, 3)
        })

    }
}
