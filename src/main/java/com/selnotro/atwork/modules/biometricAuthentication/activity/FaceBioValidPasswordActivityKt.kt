/*
 * Request code under which the password check screen is started.
 */
@file:JvmName("FaceBioValidPasswordActivityKt")

package com.selnotro.atwork.modules.biometricAuthentication.activity

const val REQUEST_VALID_PASSWORD = 32
