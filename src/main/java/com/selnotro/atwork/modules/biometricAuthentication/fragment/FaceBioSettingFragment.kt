package com.selnotro.atwork.modules.biometricAuthentication.fragment

/**
 * Request codes for the face biometric screens; each must stay distinct so results are routed
 * correctly.
 */
const val REQUEST_CODE_VERIFY_FACE_BIO_PHOTO = 17
const val REQUEST_CODE_UPDATE_FACE_BIO_PHOTO = 18
const val REQUEST_CODE_FACE_AGREE = 34
const val REQUEST_CODE_AGREEMENT_FACE_BIO_WORKFLOW = 48
const val REQUEST_CODE_AGREEMENT_FACE_BIO_UPDATE_FILM = 49
