/*
 * Shows a text as an Android Toast, briefly or for longer; each call makes and shows a new Toast.
 */
package com.melletix.k9;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
