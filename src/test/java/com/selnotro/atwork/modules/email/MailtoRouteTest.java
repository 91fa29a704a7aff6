/*
 * Checks that a mailto: URL routed from the application context starts a SENDTO intent carrying
 * the same mailto data.
 */
package com.selnotro.atwork.modules.email;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.route.UrlRouteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mailto: link goes to the registered mail app with its address. */
@RunWith(RobolectricTestRunner.class)
public class MailtoRouteTest {

    @Test
    public void mailtoOpensTheMailApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Routed from the application rather than an activity, so the started intent is read from
        // the application's shadow.
        UrlRouteHelper.routeUrl(app, WebViewControlAction.newAction().setUrl("mailto:bob@ews.test"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:bob@ews.test", mail.getDataString());
    }
}
