package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

/** Intents the app opens other apps and system screens with. */
object IntentUtil {

    /** How a search hit shows it is loading: with a loading dialog. */
    const val LOADING_RHYTHM_LOADING_DIALOG = "LOADING_RHYTHM_LOADING_DIALOG"

    /** Opens the camera writing to a new file; returns the file's path, read back on the result. */
    @JvmStatic
    fun camera(activity: Activity, requestCode: Int): String {
        val file = newPhotoFile(activity)
        activity.startActivityForResult(cameraIntent(activity, file), requestCode)
        return file.absolutePath
    }

    @JvmStatic
    fun camera(fragment: Fragment, requestCode: Int): String {
        val context = fragment.requireContext()
        val file = newPhotoFile(context)
        fragment.startActivityForResult(cameraIntent(context, file), requestCode)
        return file.absolutePath
    }

    private fun newPhotoFile(context: Context): File {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        return File(dir, "IMG_${System.currentTimeMillis()}.jpg")
    }

    private fun cameraIntent(context: Context, file: File): Intent {
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    /** The app's page in the system settings (to grant a refused permission). */
    @JvmStatic
    fun startAppSettings(context: Context) {
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
    }

    @JvmStatic
    fun startBLESetting(context: Context) {
        start(context, Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
    }

    @JvmStatic
    fun startLocationSetting(context: Context) {
        start(context, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /** Opens the dialler with the number of a tel: uri. */
    @JvmStatic
    fun callPhoneJump(context: Context, uri: Uri) {
        start(context, Intent(Intent.ACTION_DIAL, uri))
    }

    /** Calls the number at once (needs CALL_PHONE). */
    @JvmStatic
    fun callPhoneDirectly(context: Context?, phone: String?) {
        if (null == context || phone.isNullOrBlank()) {
            return
        }
        start(context, Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phone, null)))
    }

    /** Writes an email in the mail app the system has registered for mailto: uris. */
    @JvmStatic
    fun startRegisteredEmail(context: Context, uri: Uri?) {
        start(context, Intent(Intent.ACTION_SENDTO, uri ?: Uri.parse("mailto:")))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
