// Stand-in for AndPermission's permission names (com.yanzhenjie.permission.runtime.Permission): the groups
// the app asks for.
package com.yanzhenjie.permission.runtime;

public final class Permission {

    public static final class Group {
        public static final String[] STORAGE = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        public static final String[] CAMERA = new String[]{"android.permission.CAMERA"};
        public static final String[] MICROPHONE = new String[]{"android.permission.RECORD_AUDIO"};
    }
}
