/*
 * Runs the CameraKit preview, writes a captured photo to a timestamped file under the app image
 * directory and reports its path to the hosting activity as the result. The "mode" argument picks
 * the flow. A positive value shows a shutter button and sends each shot to
 * BiometricCheckPhotoActivity for review. Zero or less hides the button, and a background
 * TimeThread counts down, posting a message each second to TimeHandler, which captures on zero.
 * resultCode and resultIntent stay canceled until a photo is accepted, and onBackPressed hands
 * them to the activity and closes it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.camerakit.CameraKitView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCheckPhotoActivity
import com.selnotro.atwork.support.BackHandledFragment
import java.io.FileOutputStream

/**
 * Request code for the review screen; onActivityResult reacts only to this code.
 */
const val REQUEST_CHECK_PHOTO_CODE = 1
/**
 * Seconds in the automatic countdown; the label starts at this value and each tick takes one off.
 */
private const val FINAL_COUNT = 3

class BiometricCameraFragment: BackHandledFragment() {
    /**
     * Handed to setResult in onBackPressed. It is replaced by the review screen's intent, or
     * filled with the photo path, once a shot is accepted.
     */
    private var resultIntent: Intent ? = Intent()
    private var resultCode = Activity.RESULT_CANCELED
    private var count = FINAL_COUNT
    /**
     * Set from the "mode" argument in onResume. Bundle.getInt gives 0 when the key is absent,
     * which selects the countdown flow; with no arguments at all it keeps 1.
     */
    var mode = 1
    /**
     * Countdown thread; replaced on each resume in countdown mode and interrupted in onStop.
     */
    var st: Thread ? = null

    lateinit var cameraKitView: CameraKitView
    lateinit var statusBar: View
    lateinit var closeButton: ImageView
    lateinit var takePhotoButton: View
    lateinit var timeTv: TextView

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * TimeThread's messages update timeTv on that thread rather than on the worker thread.
     */
    private var handler: Handler = TimeHandler()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bio_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the button views, so findViews must have assigned them first or the lateinit access
        // throws.
        registerListener()
    }

    private fun registerListener() {
        closeButton.setOnClickListener {
            onBackPressed()
        }

        takePhotoButton.setOnClickListener {
            captureImage()
        }
    }

    private fun captureImage(){
        // p1 holds the captured image bytes. The file name is the current time in milliseconds, so
        // each shot gets a new file.
        cameraKitView.captureImage { p0, p1 ->
            val path = (AtWorkDirUtils.getInstance().getImageDir(context) + System.currentTimeMillis())
            try {
                val resultFile = FileOutputStream(path)
                resultFile.write(p1)
                resultFile.close()

                // A positive mode goes to review and waits for onActivityResult; otherwise the
                // path is returned at once under BIO_FACE_PHOTO_PATH.
                if (mode > 0) {
                    BiometricCheckPhotoActivity.startActivityForResult(this, path, REQUEST_CHECK_PHOTO_CODE)
                } else {
                    resultCode = Activity.RESULT_OK
                    resultIntent?.putExtra(BIO_FACE_PHOTO_PATH, path)
                    onBackPressed()
                }

            } catch (e: Exception) {
                // A failed write leaves the result unchanged and the screen open.
                e.printStackTrace()
            }
        }
    }

    override fun getFakeStatusBar(): View = statusBar

    override fun findViews(v: View) {
        cameraKitView = v.findViewById(R.id.bio_camera_view)
        statusBar = v.findViewById(R.id.v_fake_statusbar)
        closeButton = v.findViewById(R.id.back_btn)
        takePhotoButton = v.findViewById(R.id.iv_take_photo)
        timeTv = v.findViewById(R.id.time_tv)
    }

    override fun onResume() {
        cameraKitView.onResume()
        super.onResume()

        // Resets the label so a countdown started after returning from the background shows
        // FINAL_COUNT again.
        if (timeTv.text.trim().toString() != "$FINAL_COUNT") {
            timeTv.text = FINAL_COUNT.toString()
        }

        arguments?.let {
            mode = it.getInt("mode")
        }

        // A non-positive mode takes the photo automatically after a countdown
        if (mode > 0) {
            timeTv.visibility = View.GONE
            takePhotoButton.visibility = View.VISIBLE
        } else {
            takePhotoButton.visibility = View.GONE
            timeTv.visibility = View.VISIBLE
            // Stops any earlier countdown before starting a fresh one, so two threads never tick
            // the same count.
            st?.interrupt()
            st = Thread(TimeThread())
            st?.start()
        }
    }

    override fun onActivityResult(requestCode: Int, rturnCode: Int, data: Intent?) {
        // A canceled review (retake) keeps the camera open. An accepted one adopts the review's
        // intent, which carries the path, and closes.
        if (requestCode == REQUEST_CHECK_PHOTO_CODE && rturnCode == Activity.RESULT_OK) {
            resultIntent = data
            resultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }

    override fun onStart() {
        cameraKitView.onStart()
        super.onStart()
    }

    override fun onStop() {
        cameraKitView.onStop()
        // Interrupting wakes Thread.sleep with an exception, ending the loop so no capture fires
        // after the screen stops.
        if (st != null && !st!!.isInterrupted) {
            st!!.interrupt()
        }
        st = null
        super.onStop()
    }

    override fun onPause() {
        cameraKitView.onPause()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private inner class TimeThread : Runnable {
        override fun run() {
            try {
                // Trace: count is 3, then 2, 1 and 0 after each one-second sleep, with one message
                // per step; the third message triggers the capture.
                count = FINAL_COUNT
                for (i in 0 until FINAL_COUNT) {
                    Thread.sleep(1000)
                    count--
                    handler.sendMessage(Message())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private inner class TimeHandler: Handler() {
        override fun handleMessage(msg: Message) {
            timeTv?.apply {
                text = count.toString()
            }

            // Resets count before capturing so a later countdown starts from FINAL_COUNT.
            if (count == 0) {
                count = FINAL_COUNT
                captureImage()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }

    override fun onDestroy() {
        // Drops queued ticks so a pending zero message cannot capture after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
