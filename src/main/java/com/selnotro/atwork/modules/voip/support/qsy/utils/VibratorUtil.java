/*
 * Vibrates the device once for the given time, and does nothing when the context is null or the
 * device has no vibrator.
 */
package com.selnotro.atwork.modules.voip.support.qsy.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** A short vibration (used when a record button starts recording). */
public class VibratorUtil {

    public static void Vibrate(Context context, long milliseconds) {
        if (null == context) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (null == vibrator || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 on, a one-shot VibrationEffect at default amplitude is used, which needs a
        // positive duration; older versions take the length directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
