package com.selnotro.atwork.utils;

import com.selnotro.atwork.infrastructure.utils.FileUtil;

/** Files as the screens show them. */
public class FileHelper {

    /** a size in bytes as people read it (512B, 1.5KB ...); 0B for a negative size */
    public static String getFileSizeStr(long size) {
        return FileUtil.formatFromSize(Math.max(0, size));
    }
}
