/*
 * Plays the device's default ringtone, found through RingtoneManager, while the service is
 * started. Later starts reuse the same Ringtone and call play only when it is not already playing,
 * so repeated starts do not restart the sound. onDestroy stops it if it is still playing.
 */
package com.selvania.yoyolib.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class RingtoneBackgroundService extends Service {
    private Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Ringtone getRingtone(Context context) {
        return RingtoneManager.getRingtone(context, getDefaultRingtoneUri());
    }

    private Uri getDefaultRingtoneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Expects onStartCommand to have run already, since that is the only place the ringtone
        // field is set.
        if (ringtone.isPlaying())
            ringtone.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Ringtone is looked up on the first start only, so a ringtone started earlier
        // stays referenced and can be stopped later.
        if (ringtone == null)
            ringtone = getRingtone(getApplicationContext());
        if (!ringtone.isPlaying()) {
            ringtone.play();
        }
        return START_NOT_STICKY;
    }


}
