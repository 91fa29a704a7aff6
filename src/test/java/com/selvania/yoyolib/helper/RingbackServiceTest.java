/*
 * Checks how RingbackBackgroundService chooses and controls its sound, using Robolectric's
 * ShadowMediaPlayer. Every player's shadow is collected as it is created, so players.get(n) is the
 * n-th player the service made. Each source is given a 2000 ms length so that playback can start.
 */
package com.selvania.yoyolib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selvania.yoyolib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingbackServiceTest {
    @Test
    public void typeChoosesTheSoundWhichLoopsUntilAStopRequest() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Types 0, 1 and 2 map to ringback, callbusy and ringtone. The fourth run sends type 7,
        // which has no entry of its own, and expects ringtone.
        int[] sounds = {R.raw.ringback, R.raw.callbusy, R.raw.ringtone, R.raw.ringtone};
        for (int type = 0; type < sounds.length; type++) {
            Intent play = new Intent().putExtra("playing", true).putExtra("type", type == 3 ? 7 : type);
            Robolectric.buildService(RingbackBackgroundService.class, play).create().startCommand(0, 1);
            assertEquals(sounds[type], players.get(type).getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, players.get(type).getState());
        }
        // A play request without a type starts player 4. The later intent without "playing" stops
        // it, and its volume is still above zero.
        RingbackBackgroundService service = Robolectric.buildService(RingbackBackgroundService.class,
                new Intent().putExtra("playing", true)).create().startCommand(0, 1).get();
        service.onStartCommand(new Intent(), 0, 2);
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(4).getState());
        assertTrue(players.get(4).getLeftVolume() > 0);
        // a second play request while one loops: the earlier sound ends, and a stop stops the new one
        service.onStartCommand(new Intent().putExtra("playing", true), 0, 3);
        service.onStartCommand(new Intent().putExtra("playing", true).putExtra("type", 1), 0, 4);
        // Player 5 comes from the typeless play at startId 3 and player 6 from the type 1 play.
        // The first ends once the second starts, and the stop at startId 5 stops player 6.
        assertEquals(ShadowMediaPlayer.State.END, players.get(5).getState());
        service.onStartCommand(new Intent(), 0, 5);
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(6).getState());
    }
}
