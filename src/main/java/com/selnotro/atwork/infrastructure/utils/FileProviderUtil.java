package com.selnotro.atwork.infrastructure.utils;

import android.content.Intent;

/** Lets the app that takes an intent read and write the file provider's uri it carries. */
public class FileProviderUtil {

    public static void grantRWPermission(Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
