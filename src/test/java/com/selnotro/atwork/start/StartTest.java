/*
 * Uses the Application that Robolectric creates for the test. It checks that this is an
 * AtworkApplication, that it is the instance held in BaseApplicationLike.baseApplication, and that
 * the domain id was taken from the configuration. With nobody logged in, building MainActivity
 * from the launcher intent must finish it and start AccountLoginActivity. The login screen is then
 * built to show that it sets up from that intent.
 */
package com.selnotro.atwork.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher: the Application sets the program up; nobody logged in gets the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNobodyLoggedInOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AtworkApplication);
        // assertSame checks that the static field holds the very same Application object, not an
        // equal one.
        assertSame(app, BaseApplicationLike.baseApplication);
        // the BeeWorks configuration of the assets was read at the start
        assertEquals("atwork", AtworkConfig.DOMAIN_ID);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        // MainActivity finishes right away, so it does not stay on the back stack beneath the
        // login screen.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        // This step has no assertion, so it passes as long as building the login screen from the
        // forwarded intent does not throw.
        Robolectric.buildActivity(AccountLoginActivity.class, next).setup();
    }
}
