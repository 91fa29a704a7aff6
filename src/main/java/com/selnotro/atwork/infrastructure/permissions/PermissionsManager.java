package com.selnotro.atwork.infrastructure.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an action that needs runtime permissions: at once when they are granted, else after the
 * system asked the user (the screens hand the answer over through notifyPermissionsChange).
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 0x7A5;

    private static final PermissionsManager sInstance = new PermissionsManager();

    /** the actions waiting for the user's answer, with the permissions each still needs */
    private final Map<PermissionsResultAction, String[]> mPending = new LinkedHashMap<>();

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    public boolean hasPermission(Context context, String permission) {
        return null != context && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }

    public void requestPermissionsIfNecessaryForResult(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        if (!(context instanceof Activity)) {
            // nobody to ask: only a screen can show the system's question
            action.onDenied(missing.get(0));
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        synchronized (mPending) {
            mPending.put(action, asked);
        }
        ActivityCompat.requestPermissions((Activity) context, asked, REQUEST_CODE);
    }

    /** The same for a fragment: its screen asks, and hands the answer over. */
    public void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions, PermissionsResultAction action) {
        requestPermissionsIfNecessaryForResult(fragment.getActivity(), permissions, action);
    }

    /**
     * The user's answer (Activity.onRequestPermissionsResult): every waiting action that asked for
     * these permissions learns it.
     */
    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        Map<String, Boolean> answers = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            answers.put(permissions[i], PackageManager.PERMISSION_GRANTED == grantResults[i]);
        }
        List<Runnable> calls = new ArrayList<>();
        synchronized (mPending) {
            Iterator<Map.Entry<PermissionsResultAction, String[]>> it = mPending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<PermissionsResultAction, String[]> entry = it.next();
                String denied = null;
                boolean answered = true;
                for (String permission : entry.getValue()) {
                    Boolean granted = answers.get(permission);
                    if (null == granted) {
                        answered = false;
                    } else if (!granted && null == denied) {
                        denied = permission;
                    }
                }
                if (!answered && null == denied) {
                    continue;
                }
                it.remove();
                PermissionsResultAction action = entry.getKey();
                String firstDenied = denied;
                calls.add(() -> {
                    if (null == firstDenied) {
                        action.onGranted();
                    } else {
                        action.onDenied(firstDenied);
                    }
                });
            }
        }
        for (Runnable call : calls) {
            call.run();
        }
    }
}
