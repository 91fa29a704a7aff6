// Stand-in for AndPermission (com.yanzhenjie.permission), the runtime-permission helper: hasPermissions asks
// the system whether each permission is granted; a runtime request tells its listeners what the system
// holds granted (no permission dialog is shown).
package com.yanzhenjie.permission;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.yanzhenjie.permission.runtime.PermissionRequest;

/**
 * Holds only a Context; its requests never leave this process, whereas the library opens its own
 * screen to ask the user for permissions not yet granted.
 */
public class AndPermission {

    private final Context mContext;

    private AndPermission(Context context) {
        mContext = context;
    }

    public static AndPermission with(Context context) {
        return new AndPermission(context);
    }

    public static AndPermission with(Fragment fragment) {
        return new AndPermission(fragment.getContext());
    }

    public PermissionRequest runtime() {
        return new PermissionRequest(mContext);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String[]... permissions) {
        for (String[] group : permissions) {
            if (!hasPermissions(context, group)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Fragment fragment, String... permissions) {
        return hasPermissions(fragment.getContext(), permissions);
    }

    public static boolean hasPermissions(Fragment fragment, String[]... permissions) {
        return hasPermissions(fragment.getContext(), permissions);
    }
}
