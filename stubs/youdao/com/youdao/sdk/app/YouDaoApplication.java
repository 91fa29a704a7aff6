// Stand-in for Youdao's translation SDK (com.youdao.sdk.app.YouDaoApplication): only init, which keeps
// the app key; the app signs its translate requests itself.
package com.youdao.sdk.app;

import android.content.Context;

public class YouDaoApplication {

    private static String sAppKey;

    public static void init(Context context, String appKey) {
        sAppKey = appKey;
    }
}
