/*
 * Plays one looping sound chosen by the start intent, or stops it. When the boolean extra playing
 * is true, the int extra type selects a raw sound resource, and a new player for it starts at the
 * shared volume. When playing is false or missing, the current player is stopped. The player is
 * released in onDestroy.
 */
package com.selvania.yoyolib.helper;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.selvania.yoyolib.R;

public class RingbackBackgroundService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * Left and right volume for every player, on MediaPlayer's 0.0 to 1.0 scale.
     */
    private static float volume = 0.6f;
    private MediaPlayer player;
    public enum RingbackType {Normal, Beasy, Ringing}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean playing = intent.getBooleanExtra("playing", false);
        if (playing) {
            int i = intent.getIntExtra("type", 0);
            RingbackType type = RingbackType.Normal;
            // Maps the type extra: 0 or a missing extra gives Normal, 1 gives Beasy, and any other
            // value, e.g. 2 or -1, gives Ringing.
            if (i == 0) {
                type = RingbackType.Normal;
            } else if (i == 1) {
                type = RingbackType.Beasy;
            } else {
                type = RingbackType.Ringing;
            }
            int res = 0;
            switch(type) {
                case Normal:
                    res = R.raw.ringback;
                    break;
                case Beasy:
                    res = R.raw.callbusy;
                    break;
                case Ringing:
                    res = R.raw.ringtone;
                    break;
            }
            // Each play request creates a new player and overwrites the field, so the previous
            // player is stopped and released first.
            if (player != null) {
                player.stop();
                player.release();
            }
            player = MediaPlayer.create(RingbackBackgroundService.this, res);
            player.setVolume(volume, volume);
            // Looping keeps the sound repeating until a stop request or onDestroy.
            player.setLooping(true);
            player.start();
        } else {
            if (player != null) {
                // Only stopped here, not released; the next play request releases it before
                // creating a new player.
                player.stop();
            }
        }
        return START_NOT_STICKY;
    }
}
