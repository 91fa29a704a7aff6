// Stand-in for the Aliyun NUI SDK (com.alibaba.idst.nui): the SDK's workspace in the app's files.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    public static boolean copyAssetsData(Context context) {
        return null != context && new File(getModelPath(context)).mkdirs() | new File(getModelPath(context)).isDirectory();
    }

    public static String getModelPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/asr_my";
    }
}
