/*
 * Holds the extra key for the photo path sent to the photo-check screen.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

const val FACE_BIO_PHOTO_PATH = "FACE_BIO_PHOTO_PATH"
