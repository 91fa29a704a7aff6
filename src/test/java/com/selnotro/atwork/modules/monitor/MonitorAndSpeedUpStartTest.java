/*
 * Checks that running the start service turns on the Tingyun monitor with the configured key and
 * location on, and the Wangsu speed-up for the app's package. The test writes the monitor section
 * and the developer switch, takes the service's intent from those the application recorded, runs
 * it, polls both presenters and restores what it changed.
 */
package com.selnotro.atwork.modules.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTinYun;
import com.selnotro.atwork.infrastructure.shared.dev.DevCommonShareInfo;
import com.selnotro.atwork.services.InitializeService;
import com.velbevan.workplus.tingyun.TingyunPresenter;
import com.velbevan.workplus.wangsu.WangsuPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start's InitializeService starts the performance monitor the configuration names (Tingyun, with
 * its key) and, when the developer settings turn it on, the network speed-up (Wangsu), each through
 * its plugin interface.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorAndSpeedUpStartTest {

    @Test
    public void theStartStartsTheConfiguredMonitorAndTheSpeedUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gson reads this text leniently, accepting unquoted names and single quotes, so it parses
        // as an enabled section carrying the key the assertion below expects.
        BeeWorks.getInstance().config.beeWorksTinYun = new Gson().fromJson("{enabled:true, appKey:'ty-7d21'}", BeeWorksTinYun.class);
        DevCommonShareInfo.setOpenWangsuSce(app, true);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Intent started = shadowOf(app).getNextStartedService();
            // Services started while the application came up are queued, so other services are
            // skipped until the start service's intent; if that intent never comes, the queue runs
            // out and the test fails here.
            while (!InitializeService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            // Runs onCreate and then onStartCommand with flags 0 and start id 1.
            Robolectric.buildService(InitializeService.class, started).create().startCommand(0, 1);
            // Polls at most 200 times, 50 ms apart (about ten seconds), because the plugins may
            // start after startCommand returns; it stops early once both presenters report.
            for (int i = 0; i < 200 && (!TingyunPresenter.getStarted() || null == WangsuPresenter.getStartedFor()); i++) {
                Thread.sleep(50);
            }
            assertTrue(TingyunPresenter.getStarted());
            assertEquals("ty-7d21", TingyunPresenter.getLicenseKey());
            assertTrue(TingyunPresenter.getLocationEnabled());
            assertEquals(app.getPackageName(), WangsuPresenter.getStartedFor());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            BeeWorks.getInstance().config.beeWorksTinYun = null;
            DevCommonShareInfo.setOpenWangsuSce(app, false);
        }
    }
}
