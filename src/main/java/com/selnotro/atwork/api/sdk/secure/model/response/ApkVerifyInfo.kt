/*
 * One Gson-mapped APK record with package name, MD5 and build number; build number is -1 when the
 * field is absent.
 */
package com.selnotro.atwork.api.sdk.secure.model.response

import com.google.gson.annotations.SerializedName

class ApkVerifyInfo(@SerializedName("pkg_name")
                    var pkgName: String = "",
                    @SerializedName("md5")
                    var md5: String = "",
                    @SerializedName("build_no")
                    var buildNo: Long = -1)
