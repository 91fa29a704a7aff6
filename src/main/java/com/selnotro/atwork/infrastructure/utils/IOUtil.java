package com.selnotro.atwork.infrastructure.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

    /** closes the stream if there is one, logging a failure instead of throwing it */
    public static void release(Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil.e("IOUtil release fail: " + e.getMessage());
        }
    }
}
