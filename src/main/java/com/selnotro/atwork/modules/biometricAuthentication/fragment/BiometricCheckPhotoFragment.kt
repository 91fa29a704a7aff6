/*
 * Shows the photo whose path arrives in the "FACE_BIO_PHOTO_PATH" argument and lets the user
 * accept it or go back. Accepting sets RESULT_OK with the path under BIO_FACE_PHOTO_PATH. Back and
 * retake both return RESULT_CANCELED, and onBackPressed passes the chosen result to the activity
 * before finishing.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment

/**
 * Extra key for the photo path. The camera screen returns the path under this key, and the
 * settings screen reads the same string.
 */
const val BIO_FACE_PHOTO_PATH = "BIO_FACE_PHOTO_PATH"

class BiometricCheckPhotoFragment : BackHandledFragment(), View.OnClickListener {

    private var resultCode: Int = RESULT_CANCELED
    /**
     * Stays empty unless the user accepts the photo.
     */
    private var resultIntent: Intent = Intent()
    private var photoPath: String ? = null
    private lateinit var usePhoto: TextView
    private lateinit var reTakePhoto: TextView
    private lateinit var photoImage: ImageView
    private lateinit var backBtn: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        registerListener()
    }

    override fun findViews(v: View) {
        usePhoto = v.findViewById(R.id.tv_use_photo)
        reTakePhoto = v.findViewById(R.id.tv_retake_photo)
        photoImage = v.findViewById(R.id.photo_image)
        backBtn = v.findViewById(R.id.back_btn)
    }

    private fun initData() {
        val path = arguments?.getString("FACE_BIO_PHOTO_PATH")
        photoPath = path

        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
        // image view empty.
        photoImage.setImageBitmap(BitmapFactory.decodeFile(path))
    }

    private fun registerListener() {
        backBtn.setOnClickListener(this)
        reTakePhoto.setOnClickListener(this)
        usePhoto.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Retake is treated like back, so the camera screen sees a cancel and stays open for
            // another shot.
            R.id.back_btn, R.id.tv_retake_photo -> {
                resultCode = RESULT_CANCELED
                onBackPressed()
            }
            R.id.tv_use_photo -> {
                resultCode = RESULT_OK
                resultIntent.putExtra(BIO_FACE_PHOTO_PATH, photoPath)
                onBackPressed()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }
}
