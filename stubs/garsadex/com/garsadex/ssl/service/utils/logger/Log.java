// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl.service.utils.logger;

public final class Log {
    public static void warn(String tag, String msg, Throwable t) {
        android.util.Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
