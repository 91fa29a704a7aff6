/*
 * Extra key and request code for opening the face bio settings screen.
 */
@file:JvmName("FaceBioSettingActivityKt")

package com.selnotro.atwork.modules.biometricAuthentication.activity

const val INTENT_REQUEST_FACE_BIO_CONFIG = "INTENT_REQUEST_FACE_BIO_CONFIG"

const val REQUEST_OPEN_BIO_SETTING = 1
