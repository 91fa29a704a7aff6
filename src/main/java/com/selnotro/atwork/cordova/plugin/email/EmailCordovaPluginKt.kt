/*
 * Action names that EmailCordovaPlugin.execute compares against the incoming Cordova action.
 */
@file:JvmName("EmailCordovaPluginKt")

package com.selnotro.atwork.cordova.plugin.email

const val ACTION_OPEN_EMAIL = "openEmail"
const val ACTION_WRITE_EMAIL = "writeEmail"
