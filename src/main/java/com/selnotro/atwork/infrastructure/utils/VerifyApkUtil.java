package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.encryption.MD5Utils;

import java.io.File;

public class VerifyApkUtil {

    /** the MD5 of the installed apk, which the server checks against the released one */
    public static String getApkMd5(Context context) {
        return MD5Utils.getFileMd5(new File(context.getApplicationInfo().sourceDir));
    }
}
