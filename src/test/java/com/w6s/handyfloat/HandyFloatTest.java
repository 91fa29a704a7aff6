/*
 * Runs InitializeService to completion under Robolectric, then registers one floating window in
 * HandyFloatService's static floatMap and drives activity lifecycles to check that window's
 * visibility. Each lifecycle step is followed by idling the main looper before its assertion.
 */
package com.w6s.handyfloat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.services.InitializeService;
import com.w6s.handyfloat.enums.ShowMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The start's InitializeService sets up the floating windows; a window shown in the foreground then
 * hides when the app leaves it, and on the screens it filters.
 */
@RunWith(RobolectricTestRunner.class)
public class HandyFloatTest {

    public static class FilteredActivity extends Activity {
    }

    @Test
    public void foregroundWindowFollowsTheAppAndItsFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = TestLogin.initializeServiceStart(app);
        // Saved here and put back in finally, so no default handler set while the service runs
        // outlives this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // startCommand(0, 1) gives start id 1, which is the id the loop below waits for the
            // service to pass to stopSelf.
            ServiceController<InitializeService> service = Robolectric.buildService(InitializeService.class, started).create().startCommand(0, 1);
            // the service's worker stops it once its set-up is done
            for (int i = 0; i < 400 && 1 != shadowOf(service.get()).getStopSelfId(); i++) {
                Thread.sleep(50);
            }
            // Reached after stopSelf(1) or after 400 polls of 50 ms, about 20 seconds; only the
            // first passes.
            assertEquals(1, shadowOf(service.get()).getStopSelfId());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        View view = new View(app);
        HandyFloatService.FloatConfig config = new HandyFloatService.FloatConfig(ShowMode.Foreground, new java.util.HashSet<>(), true);
        // Entries are class names as getName() gives them, here
        // com.w6s.handyfloat.HandyFloatTest$FilteredActivity for the nested class.
        config.getFilterSet().add(FilteredActivity.class.getName());
        HandyFloatService.floatMap.put("call", new HandyFloatService.FloatWindow(view, config));
        try {
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            // Runs everything queued on the main looper, so changes posted there by lifecycle
            // callbacks land before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, view.getVisibility());

            screen.pause().stop();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, view.getVisibility());

            // Brings the app back to the foreground, yet the window must stay GONE because this
            // screen is filtered.
            Robolectric.buildActivity(FilteredActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, view.getVisibility());
            // the next screen that is not filtered shows it again
            Robolectric.buildActivity(Activity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, view.getVisibility());
        } finally {
            // floatMap is static, so the entry is removed even when an assertion fails.
            HandyFloatService.floatMap.clear();
        }
    }
}
