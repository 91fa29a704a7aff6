package com.selnotro.atwork.modules.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountEwsSetup;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * workplus://email opens the mailbox set-up of a new Exchange account once the contacts and
 * calendar permissions are there and the mail needs no VPN; before that the system is asked for them.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailRouteTest {

    private static RouteParams email() {
        return RouteParams.newRouteParams().uri(Uri.parse("workplus://email")).build();
    }

    @Test
    public void emailRouteOpensTheMailboxSetup() {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();

        // permissions not given yet: the system is asked for them, no mailbox opens
        assertTrue(RouteActionConsumer.route(main, email()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        assertTrue(RouteActionConsumer.route(main, email()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent mailbox = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountEwsSetup.class.getName(), mailbox.getComponent().getClassName());
        // a new account was kept for the set-up
        assertEquals(1, Preferences.getPreferences(app).getAccounts().size());
    }
}
