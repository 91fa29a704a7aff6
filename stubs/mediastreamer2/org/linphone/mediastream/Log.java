// Stand-in for mediastreamer2's Log: joins its arguments into one android.util.Log line.
package org.linphone.mediastream;

public final class Log {
    private static final String TAG = "Mediastreamer";

    public static void i(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) sb.append(o);
        android.util.Log.i(TAG, sb.toString());
    }
}
