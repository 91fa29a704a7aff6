/*
 * Action names and the preference-file prefix for SharePreferencePlugin.
 */
package com.selnotro.atwork.cordova.plugin

const val ACTION_PUT_DATA = "putData"
const val ACTION_GET_DATA = "getData"
const val LEGAL_PREFIX = "cordova_app_"
