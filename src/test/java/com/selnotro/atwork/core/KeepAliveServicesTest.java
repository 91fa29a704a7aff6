/*
 * Checks the app's keep-alive chain under Robolectric. InitializeService, started with the start's
 * intent, schedules an alarm whose broadcast targets ServiceGuardReceiver. That receiver starts
 * DaemonService and NotifyService, and DaemonService in turn starts ImSocketService. Separately, a
 * created NotifyService answers screen-off by showing KeepAliveActivity, ScreenReceiver passes
 * each screen action to its listener, and the manifest sends WeChat's refresh broadcast to
 * WXRegister.
 */
package com.selnotro.atwork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.broadcast.ScreenReceiver;
import com.selnotro.atwork.broadcast.WXRegister;
import com.selnotro.atwork.listener.ScreenActionListener;
import com.selnotro.atwork.services.DaemonService;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.services.InitializeService;
import com.selnotro.atwork.services.NotifyService;
import com.selnotro.atwork.services.support.AlarmMangerHelper;
import com.selnotro.atwork.services.support.KeepAliveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The service guard alarm that the start sets, the kept-alive services it starts, and the screen and WeChat receivers. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveServicesTest {

    @Test
    public void guardAlarmStartsTheServicesAndDaemonStartsTheImService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start hands its set-up to InitializeService, which sets the guard alarm
        Intent initialize = TestLogin.initializeServiceStart(app);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The set-up replaces the default uncaught-exception handler, so the test saves it and
        // restores it in finally for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        try {
            Robolectric.buildService(InitializeService.class, initialize).create().startCommand(0, 1);
            // The alarm is scheduled after the start command returns, so the test polls up to 200
            // × 50 ms for it.
            for (int i = 0; i < 200 && null == alarm; i++) {
                Thread.sleep(50);
                alarm = shadowOf(alarmManager).getNextScheduledAlarm();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNotNull(alarm);
        // Forgets the services the set-up started, so the checks below see only those started by
        // the receiver.
        shadowOf(app).clearStartedServices();

        // the alarm goes off: its broadcast reaches the guard receiver
        Intent guard = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmMangerHelper.ServiceGuardReceiver.class.getName(), guard.getComponent().getClassName());
        new AlarmMangerHelper.ServiceGuardReceiver().onReceive(app, guard);
        // The daemon is started first and NotifyService second; the checks read them in that
        // order.
        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        assertEquals(NotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // an alien broadcast starts nothing
        new AlarmMangerHelper.ServiceGuardReceiver().onReceive(app, new Intent("other"));
        // peek leaves the queue as it is; null means the foreign action started nothing.
        assertNull(shadowOf(app).peekNextStartedService());

        DaemonService service = Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1).get();
        Intent started = shadowOf(service).getNextStartedService();
        // The daemon may start several services, so they are skipped until ImSocketService
        // appears; running out ends the loop with null and fails the check below.
        while (null != started && !ImSocketService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(service).getNextStartedService();
        }
        assertNotNull(started);
    }

    @Test
    public void screenOffShowsTheKeepAliveScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating NotifyService is enough for the screen-off broadcast to reach it; no start
        // command is sent.
        Robolectric.buildService(NotifyService.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it is idled before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepAliveActivity.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void screenReceiverTellsEachActionAndIgnoresOthers() {
        StringBuilder told = new StringBuilder();
        ScreenReceiver receiver = new ScreenReceiver(new ScreenActionListener() {
            @Override public void onScreenOn() { told.append("on "); }
            @Override public void onScreenOff() { told.append("off "); }
            @Override public void onScreenUserPresent() { told.append("present "); }
        });
        Context app = RuntimeEnvironment.getApplication();
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        receiver.onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // An intent without an action, and a receiver with a null listener, must add nothing and
        // must not throw.
        receiver.onReceive(app, new Intent());
        new ScreenReceiver(null).onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("off on present ", told.toString());
    }

    @Test
    public void wechatsRefreshReachesTheRegisterReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        java.util.List<android.content.pm.ResolveInfo> receivers = app.getPackageManager()
                .queryBroadcastReceivers(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), 0);
        // Exactly one receiver in the manifest may match WeChat's refresh action, and it must be
        // WXRegister.
        assertEquals(1, receivers.size());
        assertEquals(WXRegister.class.getName(), receivers.get(0).activityInfo.name);
    }
}
