package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.utils.FileProviderUtil;
import com.selnotro.atwork.infrastructure.utils.UriCompat;

import java.io.File;

/** Intents to the system's own screens: the dialer, the phone call, the camera, the email app, settings. */
public class IntentUtil {

    /** how a screen opened for the user shows that it is loading: not at all */
    public static final int LOADING_RHYTHM_NONE = 0;

    /** the opener showed a loading dialog, which the opening closes */
    public static final int LOADING_RHYTHM_LOADING_DIALOG = 1;

    /**
     * Opens the dialer with the number of a tel: uri, or of the "number" query of a route uri
     * (no call is made without the user).
     */
    public static void callPhoneJump(Context context, Uri uri) {
        Uri telUri = uri;
        if (!"tel".equalsIgnoreCase(uri.getScheme())) {
            String number = uri.isHierarchical() ? uri.getQueryParameter("number") : null;
            telUri = Uri.parse("tel:" + (null == number ? "" : number));
        }
        start(context, new Intent(Intent.ACTION_DIAL, telUri));
    }

    /** Calls the number at once (needs CALL_PHONE). */
    public static void callPhoneDirectly(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /** Opens the email app registered for mailto: links, with the route's uri when it is one. */
    public static void startRegisteredEmail(Context context, Uri uri) {
        Uri mailUri = null != uri && "mailto".equalsIgnoreCase(uri.getScheme()) ? uri : Uri.parse("mailto:");
        start(context, new Intent(Intent.ACTION_SENDTO, mailUri));
    }

    /** Opens the camera for a photo written to a new file of the app's cache; returns that file's path. */
    public static String camera(Activity activity, int requestCode) {
        String path = newPhotoPath(activity);
        activity.startActivityForResult(cameraIntent(activity, path), requestCode);
        return path;
    }

    public static String camera(Fragment fragment, int requestCode) {
        String path = newPhotoPath(fragment.requireContext());
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), path), requestCode);
        return path;
    }

    public static void startAppSettings(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
    }

    public static void startBLESetting(Context context) {
        start(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public static void startLocationSetting(Context context) {
        start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static Intent cameraIntent(Context context, String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.getUriForFile(context, new File(path)));
        FileProviderUtil.grantRWPermission(intent);
        return intent;
    }

    private static String newPhotoPath(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AtworkToastCompat.show(context);
        }
    }

    /** tells the user no app can open it */
    private static final class AtworkToastCompat {
        static void show(Context context) {
            android.widget.Toast.makeText(context, "No app can open it", android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
