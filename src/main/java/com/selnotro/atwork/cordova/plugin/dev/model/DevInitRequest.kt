/*
 * Gson request body that carries an access key and secret under snake_case JSON names.
 */
package com.selnotro.atwork.cordova.plugin.dev.model

import com.google.gson.annotations.SerializedName

data class DevInitRequest(@SerializedName("access_key") val accessKey: String, @SerializedName("access_secret") val accessSecret: String) {
}
