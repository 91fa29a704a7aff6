/*
 * Takes a face photo with the camera and registers it through FaceBioManager.setFaceBioFilm, then
 * reports the outcome to whoever started the screen. onCreate reads the required Mode from the
 * DATA_MODE extra and launches the camera, keeping the capture path in photoPath.
 * onSaveInstanceState preserves that path across recreation. onActivityResult uploads the photo
 * while a progress dialog is shown and finishes with RESULT_OK on success. On failure,
 * handleFinishOnError lets the user retake the photo, which loops back through onActivityResult,
 * or give up with RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.IntentUtil
import com.w6s.face_bio_lib.FaceBioManager
import java.io.Serializable

class FaceBioSetNegativeActivity : BaseActivity() {

    /**
     * Sent as the DATA_MODE extra; NEW makes the upload call pass true as its second argument, and
     * UPDATE passes false.
     */
    enum class Mode: Serializable {
        NEW, UPDATE
    }

    private lateinit var mode: Mode

    private lateinit var photoPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // DATA_MODE is required: a missing extra, or one of another type, makes this cast throw,
        // and both companion helpers always put a Mode.
        val modeParam = intent.getSerializableExtra(DATA_MODE) as Mode

        mode = modeParam

        // The camera opens only on the first onCreate; after the activity is recreated photoPath
        // is restored from the saved state. photoPath holds the path returned for the pending capture.
        if (savedInstanceState == null) {
            photoPath = IntentUtil.camera(this, REQUEST_GET_CAMERA)
        } else {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH) ?: ""
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Kept so the path of a pending capture survives recreation, when onCreate reads it back
        // instead of opening the camera again.
        outState.putString(STATE_PHOTO_PATH, photoPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful capture from our own request is sent as the user's face (with the password
        // when it is the first); any other request or result code is passed straight back as this
        // screen's result.
        if (requestCode == REQUEST_GET_CAMERA && Activity.RESULT_OK == resultCode) {
            // The dialog is dismissed in both callbacks before the screen finishes or shows the
            // failure dialog.
            val progress = ProgressDialogHelper(this)
            progress.show(false)
            FaceBioManager.setFaceBioFilm(this, Mode.NEW == mode, photoPath, object : OnFaceBioResultListener<SetFaceBioFilmResult> {
                override fun onSuccess(result: SetFaceBioFilmResult) {
                    progress.dismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun onFailure(errorCode: Int, errorMsg: String) {
                    progress.dismiss()
                    handleFinishOnError()
                }
            })

        } else {
            setResult(resultCode)
            finish()

        }

    }

    override fun changeStatusBar() {
        StatusBarUtil.setTransparentFullScreen_v2(this)

    }

    private fun handleFinishOnError() {
        if (Mode.NEW != mode && Mode.UPDATE != mode) {
            setResult(RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL)
            finish()

        } else {
            // The dialog offers a retry or giving up, and touching outside it does not close it.
            val simpleDialog = AtworkAlertDialog(this, AtworkAlertDialog.Type.SIMPLE)
            simpleDialog.setContent(R.string.change_face_negative_failed)
                .setBrightBtnText(R.string.open_camera)
                .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                    override fun onClick(aai: AtworkAlertInterface) {
                        // A new path replaces photoPath, and the next camera result goes through
                        // onActivityResult again, starting another upload with the same mode.
                        photoPath = IntentUtil.camera(this@FaceBioSetNegativeActivity, REQUEST_GET_CAMERA)
                        }

                })
                .setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                    override fun onClick(aai: AtworkAlertInterface) {
                        // Callers get -10, which is distinct from RESULT_OK (-1) and
                        // RESULT_CANCELED (0), as the sign that the upload failed and the user
                        // gave up.
                        setResult(RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL)
                        finish()
                        }

                })
                .setAlertCanceledOnTouchOutside(false)
                        .setForbiddenBack()
                .show()

        }

    }

    companion object {
        const val DATA_MODE = "DATA_MODE"

        const val RESULT_SET_FACE_CLOUD_NEGATIVE_FAIL = -10
        /**
         * Request codes offered to callers of startActivityForResult; this class itself never
         * reads them.
         */
        const val REQUEST_SET_NEGATIVE_NEW = 1
        const val REQUEST_SET_NEGATIVE_UPDATE = 2
        private const val REQUEST_GET_CAMERA = 3
        private const val STATE_PHOTO_PATH = "STATE_PHOTO_PATH"

        @JvmStatic
        fun startActivityForResult(fragment: Fragment, mode: Mode, request : Int) {
            Intent(fragment.activity, FaceBioSetNegativeActivity::class.java).apply {
                putExtra(DATA_MODE, mode)

            }.run {
                fragment.startActivityForResult(this, request)

            }
        }

        @JvmStatic
        fun startActivity(context: Context, mode: Mode) {
            Intent(context, FaceBioSetNegativeActivity::class.java).apply {
                putExtra(DATA_MODE, mode)

            }.run {
                context.startActivity(this)

            }
        }
    }
}
