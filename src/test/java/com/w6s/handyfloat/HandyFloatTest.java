package com.w6s.handyfloat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.w6s.handyfloat.enums.ShowMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A floating window shown in the foreground hides when the app leaves it, and on the screens it filters. */
@RunWith(RobolectricTestRunner.class)
public class HandyFloatTest {

    public static class FilteredActivity extends Activity {
    }

    @Test
    public void foregroundWindowFollowsTheAppAndItsFilter() {
        Application app = RuntimeEnvironment.getApplication();
        HandyFloat.init(app);
        View view = new View(app);
        HandyFloatService.FloatConfig config = new HandyFloatService.FloatConfig(ShowMode.Foreground, new java.util.HashSet<>(), true);
        config.getFilterSet().add(FilteredActivity.class.getName());
        HandyFloatService.floatMap.put("call", new HandyFloatService.FloatWindow(view, config));

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());

        Robolectric.buildActivity(FilteredActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        // the next screen that is not filtered shows it again
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        HandyFloatService.floatMap.clear();
    }
}
