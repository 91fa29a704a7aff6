/*
 * Sends urls through UrlRouteHelper.routeUrl on the Robolectric application and reads back the
 * intent it started, checking that tel links and the phone route open the dialer and that web
 * pages open WebViewActivity with the url in its control action. RouteActionConsumer is then
 * called directly to show which uris it refuses and which it claims.
 */
package com.selnotro.atwork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.app.route.UrlRouteHelper;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Urls go through the route dispatcher: routes it knows open their target, the rest the web view. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when the routing started nothing, since each call takes the started intent off
     * the application's shadow.
     */
    private Intent route(String url) {
        UrlRouteHelper.routeUrl(app, WebViewControlAction.newAction().setUrl(url));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void phoneRoutesOpenTheDialerAndWebPagesTheWebView() {
        Intent dial = route("tel:10086");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The phone route's number parameter becomes the dialer's data: number=10010 gives
        // tel:10010.
        assertEquals("tel:10010", route("workplus://phone?number=10010").getDataString());

        Intent page = route("https://example.org/pay/order");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewControlAction action = page.getParcelableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION);
        assertEquals("https://example.org/pay/order", action.mUrl);
    }

    @Test
    public void unknownRoutesAreNotClaimedAndEmptyUrlsDropped() {
        // route answers false for a host that no producer handles, and produce answers null for a
        // uri of null.
        assertFalse(RouteActionConsumer.route(app, RouteParams.newRouteParams().uri(Uri.parse("workplus://nothing")).build()));
        assertNull(RouteActionConsumer.produce(RouteParams.newRouteParams().uri(null).build()));
        assertNull(route(""));
        // another app's white-listed link is claimed, but nothing opens without that app installed
        assertTrue(RouteActionConsumer.route(app, RouteParams.newRouteParams().uri(Uri.parse("wemeet://join?id=1")).build()));
        // No package manager entry resolves the meeting link here, unlike in MainRouteTest, so the
        // claim starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // the pay producer only takes the app's own links, never a web page
        assertNull(RouteActionConsumer.produce(RouteParams.newRouteParams().uri(Uri.parse("http://x/pay")).build()));
    }
}
