/*
 * Turns a plain password into a Base64 string: it takes the MD5 digest of a user name, cuts it to
 * at most 16 characters, and uses that as the first argument to AES128CBCUtil.encrypt with the
 * password as the second. The Base64 encoding of the returned bytes is the result.
 */
@file:JvmName("EncryptHelper")

package com.selnotro.atwork.api.sdk.auth.util

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.AES128CBCUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils

/**输入的密码*/
fun getEncryptedPwd(context: Context, username: String? = null, originalPwd: String): String {
    // A null or empty username falls back to the logged-in user's real user name.
    val encryptUsername = if(StringUtils.isEmpty(username)) {
         LoginUserInfo.getInstance().getLoginUserRealUserName(context)
    } else {
        username!!
    }

    var password16 = MD5Utils.encoderByMd5(encryptUsername)
    // A longer digest string keeps only its first 16 characters. A string of 16 or fewer is used
    // as is.
    if (16 < password16.length)
        password16 = password16.substring(0, 16)

    return Base64Util.encode(AES128CBCUtil.encrypt(password16, originalPwd))
}
