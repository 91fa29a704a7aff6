// Stand-in for mediastreamer2's MediastreamerAndroidContext (Linphone's media engine, not served
// by Maven Central): keeps the Android context that the media engine runs in.
package org.linphone.mediastream;

import android.content.Context;

public class MediastreamerAndroidContext {
    private static Context context;

    public static void setContext(Object c) {
        context = c instanceof Context ? (Context) c : null;
    }

    public static Context getContext() {
        return context;
    }
}
