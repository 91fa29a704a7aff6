/*
 * Fetches one organization's banner advertisements and reports a click on one of them. Through
 * StubServerTest, each test gets a fresh server, so the recorded events start empty. The login
 * token is saved to shared preferences before each test.
 */
package com.selnotro.atwork.api.sdk.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The organization's advertisements of a kind, and the events reported about them. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementNetSyncServiceTest extends StubServerTest {

    private Application app;

    @Before
    public void loginDemo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestLogin.saveLogin("demo", "demo1234");
    }

    @Test
    public void bannersShowingNowComeInOrderAndTheirEventsAreKept() {
        HttpResult result = AdvertisementNetSyncService.INSTANCE.getAdvertisements(app, "org-demo", "BANNER");
        assertTrue(result.isRequestSuccess());
        List<AdvertisementConfig> banners = ((GetAdvertisesListResponse) result.resultResponse).getResult();
        // the expired banner is left out; the rest come by their sort
        assertEquals(2, banners.size());
        // ad-banner-2 comes first, so the order follows the server's sort and not the ids.
        assertEquals("ad-banner-2", banners.get(0).getId());
        assertEquals("ad-banner-1", banners.get(1).getId());

        // The event names the second banner, and the final 0 is passed through as given.
        AdvertisementEvent event = new AdvertisementEvent(banners.get(1).getId(), "org-demo", AdvertisementEvent.TYPE_CLICK, 0);
        assertTrue(AdvertisementNetSyncService.INSTANCE.postAdvertisementEvent(app, event).isRequestSuccess());
        // The server's workbench records each accepted event body, and with a fresh server this
        // click is the only one.
        assertEquals(1, server.workbench.advertisementEvents.size());
        // TYPE_CLICK goes over the wire as the string CLICK.
        assertEquals("CLICK", server.workbench.advertisementEvents.get(0).get("type").getAsString());
    }

    @Test
    public void anotherOrganizationAndAnUnknownAdvertisementAreRefused() {
        assertFalse(AdvertisementNetSyncService.INSTANCE.getAdvertisements(app, "org-other", "BANNER").isRequestSuccess());
        AdvertisementEvent event = new AdvertisementEvent("ad-none", "org-demo", AdvertisementEvent.TYPE_VIEW, 0);
        assertFalse(AdvertisementNetSyncService.INSTANCE.postAdvertisementEvent(app, event).isRequestSuccess());
        // Neither refused call adds an event, and the fresh server keeps the other test's click
        // out of this list.
        assertTrue(server.workbench.advertisementEvents.isEmpty());
    }
}
