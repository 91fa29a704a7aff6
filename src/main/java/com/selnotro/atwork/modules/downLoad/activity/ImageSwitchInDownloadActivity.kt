/*
 * Opens the chat image viewer on a single downloaded file. showImageSwitchView wraps the FileData
 * in a chat file message marked as downloaded. It makes that message the only entry of the shared
 * sImageChatMessageList and starts this activity at index 0.
 */
package com.selnotro.atwork.modules.downLoad.activity

import android.content.Context
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

/**
 * The image viewer on a downloaded picture or gif: the viewer of the chat
 * (ImageSwitchInChatActivity) on the file alone, shown from the device (no chat session).
 */
class ImageSwitchInDownloadActivity : ImageSwitchInChatActivity() {

    companion object {
        @JvmStatic
        fun showImageSwitchView(context: Context, fileData: FileData) {
            val message = FileTransferChatMessage()
            // The delivery id falls back to the file path when the file has no media id.
            message.deliveryId = fileData.mediaId ?: fileData.filePath
            message.name = fileData.title
            message.size = fileData.size
            message.mediaId = fileData.mediaId
            message.filePath = fileData.filePath
            message.fileStatus = FileStatus.DOWNLOADED
            // The list is static and shared, so it is cleared first and only this file is left in
            // it.
            sImageChatMessageList.clear()
            sImageChatMessageList.add(message)
            val intent = Intent(context, ImageSwitchInDownloadActivity::class.java)
            // Index 0 points at the single message just added.
            intent.putExtra(INDEX_SWITCH_IMAGE, 0)
            // NEW_TASK lets a caller that is not an activity start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
