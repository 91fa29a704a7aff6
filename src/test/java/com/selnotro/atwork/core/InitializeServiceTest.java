/*
 * Runs InitializeService under Robolectric and checks what it sets up. Given the intent from
 * TestLogin.initializeServiceStart, the service's work finishes later, so the test waits for the
 * default notification channel. It then checks the crash handler, the log folder and the cached 10
 * dp size. Given any other action, neither the channel nor a new crash handler appears. The first
 * test restores the default uncaught-exception handler in finally, so the CrashExceptionHandler it
 * installs does not reach later tests.
 */
package com.selnotro.atwork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.crash.CrashExceptionHandler;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.manager.BasicNotificationManager;
import com.selnotro.atwork.services.InitializeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start hands the rest of the set-up to InitializeService; run with the start's intent it lays
 * out the app's folders, the crash log handler, the notification channel and the cached sizes.
 */
@RunWith(RobolectricTestRunner.class)
public class InitializeServiceTest {

    @Test
    public void theStartRunsTheInitializeService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = TestLogin.initializeServiceStart(app);

        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Flags 0 and start id 1 hand the intent to onStartCommand, as the system would.
            Robolectric.buildService(InitializeService.class, started).create().startCommand(0, 1);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Waits up to 200 × 50 ms, about ten seconds, for the channel, the one step of the
            // set-up that is polled for.
            for (int i = 0; i < 200 && null == notifications.getNotificationChannel(BasicNotificationManager.DEFAULT_CHANNEL_ID); i++) {
                Thread.sleep(50);
            }
            // Only the channel was waited on, so a short pause gives the rest of the set-up time
            // before the checks.
            Thread.sleep(200);
            assertNotNull(notifications.getNotificationChannel(BasicNotificationManager.DEFAULT_CHANNEL_ID));
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashExceptionHandler);
            assertTrue(new File(AtWorkDirUtils.getInstance().LOG).isDirectory());
            // The cached DP_1O_TO_PX must equal a fresh conversion of 10 dp.
            assertEquals(DensityUtil.dip2px(10f), (int) DensityUtil.DP_1O_TO_PX);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void anotherActionDoesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.buildService(InitializeService.class, new Intent(app, InitializeService.class).setAction("OTHER")).create().startCommand(0, 1);
        // There is nothing to wait for when the action is ignored, so a fixed pause gives any
        // wrong handling time to show before the checks.
        Thread.sleep(500);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, notifications.getNotificationChannel(BasicNotificationManager.DEFAULT_CHANNEL_ID));
        assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
    }
}
