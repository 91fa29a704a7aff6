/*
 * Checks that routing the main uri starts MainActivity and, when a route was kept during login,
 * also starts that kept route once: the kept link is the first intent taken from the login
 * screen's shadow and the main screen the second, while a second main route starts only the main
 * screen.
 */
package com.selnotro.atwork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.service.HandleLoginService;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main route opens the main screen, with a route kept during login on top of it, once. */
@RunWith(RobolectricTestRunner.class)
public class MainRouteTest {

    private static RouteParams params(String uri) {
        return RouteParams.newRouteParams().uri(Uri.parse(uri)).build();
    }

    @Test
    public void keptRouteOpensOnTopOfTheMainScreenOnlyOnce() {
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        Intent meeting = new Intent(Intent.ACTION_VIEW, Uri.parse("wemeet://join?id=7"));
        // A resolvable activity for the meeting link is registered with the package manager;
        // without it the kept link would be claimed but nothing would start, as RouteTest shows.
        ResolveInfo meetingApp = new ResolveInfo();
        meetingApp.activityInfo = new ActivityInfo();
        meetingApp.activityInfo.packageName = "com.example.meeting";
        meetingApp.activityInfo.name = "Join";
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(meeting, meetingApp);

        // The action produced for the meeting link is stored as the route kept during login.
        HandleLoginService.getInstance().setSchemaRouteAction(RouteActionConsumer.produce(params("wemeet://join?id=7")));
        assertTrue(RouteActionConsumer.route(login, params("workplus://main")));
        Intent top = shadowOf(login).getNextStartedActivity();
        assertEquals("wemeet://join?id=7", top.getDataString());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Replaying the kept route consumes it, so nothing is kept any more.
        assertNull(HandleLoginService.getInstance().getSchemaRouteIntent(login));

        RouteActionConsumer.route(login, params("workplus://main"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The started intents are drained here, which shows the meeting link was not started a
        // second time.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
