/*
 * Drives one avatar change for a subclass. startChangeAvatar opens the media picker for a single
 * image; onActivityResult takes the picked file, cuts its centre square into a new JPEG and hands
 * it to upload. upload shows a progress dialog, registers a one-shot listener keyed by a fresh
 * message id and starts the media-center upload. The listener removes itself and calls
 * changeAvatar with the media info, or with null on failure. Closing the dialog is left to
 * dismissUpdatingHelper.
 */
package com.selnotro.atwork.modules.common.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.api.sdk.net.model.UploadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.support.BackHandledFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

/**
 * A screen that changes an avatar or icon: one image picked from the media picker is cut to a
 * square (kept at [cropOutputPath]), uploaded to the media center, and the media id handed to
 * [changeAvatar] (null when the upload failed).
 */
abstract class ChangeAvatarFragment : BackHandledFragment() {

    companion object {
        const val REQUEST_CHANGE_AVATAR = 0x2A1
        /** the result code of the media picker when images were chosen */
        const val RESULT_MEDIA_SELECTED = 272
    }

    /** the square image cut from the picked one, the file that is uploaded */
    protected var cropOutputPath: String? = null

    /** shows the upload's progress while it runs */
    protected var updatingHelper: ProgressDialogHelper? = null

    private var uploadingMsgId: String? = null

    /** the media id of the uploaded avatar, or null when it could not be uploaded */
    abstract fun changeAvatar(mediaId: String?)

    abstract fun getUploadingTip(): String

    abstract fun getUploadFailTip(): String

    /**
     * Full-mode selection is turned off and the limit set to one file, so the picker returns at
     * most one image.
     */
    fun startChangeAvatar() {
        val intent = MediaSelectActivity.getIntent(BaseApplicationLike.baseApplication)
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = 1
        val mediaRequest = ChooseMediasRequest()
        mediaRequest.mFileLimit = fileLimit
        intent.putExtra("data_choose_image_request", mediaRequest)
        startActivityForResult(intent, REQUEST_CHANGE_AVATAR)
    }

    /**
     * Neither upload callback closes the progress dialog, so this is how it gets closed; it does
     * nothing before the first upload.
     */
    fun dismissUpdatingHelper() {
        updatingHelper?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests, a cancelled pick (any code other than RESULT_MEDIA_SELECTED)
        // and a missing intent are ignored.
        if (REQUEST_CHANGE_AVATAR != requestCode || RESULT_MEDIA_SELECTED != resultCode || null == data) {
            return
        }
        val selected = data.getParcelableExtra<MediaSelectedResponseJson>("data_select_imgs") ?: return
        if (FileUtil.isEmptySize(selected.imageURL)) {
            return
        }
        val original = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(selected.imageURL, false)
        val cropped = cropToSquare(original)
        // An image that can't be decoded shows the fail tip and ends here, so changeAvatar is not
        // called at all in this case.
        if (null == cropped) {
            AtworkToast.showToast(getUploadFailTip())
            return
        }
        cropOutputPath = cropped
        upload(cropped)
    }

    /** the middle square of the image, written as a JPEG beside the app's images; null if it can't be read */
    private fun cropToSquare(path: String): String? {
        val bitmap = FileInputStream(path).use { BitmapFactory.decodeStream(it) } ?: return null
        // Example: a 1200 by 800 image gives a side of 800 and a square starting at x 200, y 0; a
        // portrait image is cut at its vertical middle the same way.
        val side = Math.min(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        val dir = File(AtWorkDirUtils.getInstance().getImageDir(BaseApplicationLike.baseApplication))
        dir.mkdirs()
        // A random name means each change writes a new file rather than replacing the last one.
        val out = File(dir, "avatar_" + UUID.randomUUID().toString() + ".jpg")
        FileOutputStream(out).use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return out.absolutePath
    }

    private fun upload(path: String) {
        // The dialog is created on the first upload and reused for later ones.
        val helper = updatingHelper ?: ProgressDialogHelper(activity).also { updatingHelper = it }
        if (TextUtils.isEmpty(getUploadingTip())) helper.show() else helper.show(getUploadingTip())

        // The listener reports this id and the request carries it, which ties the callbacks to
        // this upload.
        val msgId = UUID.randomUUID().toString()
        uploadingMsgId = msgId
        val targetType = MediaCenterNetManager.UploadType.COMMON_FILE
        MediaCenterNetManager.addMediaUploadListener(object : MediaCenterNetManager.MediaUploadListener {
            override fun getType(): MediaCenterNetManager.UploadType = targetType

            override fun getMsgId(): String = msgId

            override fun uploadProgress(progress: Double) {
            }

            // The listener removes itself before calling back, so it is not kept for later
            // uploads.
            override fun uploadSuccess(mediaInfo: String) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                changeAvatar(mediaInfo)
            }

            override fun uploadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {
                MediaCenterNetManager.removeMediaUploadListener(this)
                // For any code but -99, the failed entry is removed from the manager's fail list
                // and the tip is shown if it is not empty; with -99 both are skipped, and
                // changeAvatar(null) runs either way.
                if (errorCode != -99) {
                    MediaCenterNetManager.removeUploadFailList(msgId)
                    if (!TextUtils.isEmpty(getUploadFailTip())) {
                        AtworkToast.showToast(getUploadFailTip())
                    }
                }
                changeAvatar(null)
            }
        })
        MediaCenterNetManager.uploadFile(activity, UploadFileParamsMaker.newRequest()
            .setType(MediaCenterNetManager.COMMON_FILE)
            .setMsgId(msgId)
            .setFilePath(path))
    }
}
