package com.selnotro.atwork.api.sdk.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.advertisement.model.response.GetAdvertisesListResponse;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig;
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementEvent;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The organization's advertisements of a kind, and the events reported about them. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementNetSyncServiceTest {

    private StubServer server;
    private Application app;

    @Before
    public void loginDemo() throws Exception {
        server = StubServer.start(0);
        System.setProperty(BeeWorks.API_URL_PROPERTY, server.apiUrl());
        app = RuntimeEnvironment.getApplication();
        String token = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getLoginUrl(),
                "{\"client_id\":\"demo\",\"client_secret\":\"demo1234\"}").result;
        NetGsonHelper.fromNetJson(token, LoginTokenResponseJSON.class).saveToShared(app);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
    }

    @Test
    public void bannersShowingNowComeInOrderAndTheirEventsAreKept() {
        HttpResult result = AdvertisementNetSyncService.INSTANCE.getAdvertisements(app, "org-demo", "BANNER");
        assertTrue(result.isRequestSuccess());
        List<AdvertisementConfig> banners = ((GetAdvertisesListResponse) result.resultResponse).getResult();
        // the expired banner is left out; the rest come by their sort
        assertEquals(2, banners.size());
        assertEquals("ad-banner-2", banners.get(0).getId());
        assertEquals("ad-banner-1", banners.get(1).getId());

        AdvertisementEvent event = new AdvertisementEvent(banners.get(1).getId(), "org-demo", AdvertisementEvent.TYPE_CLICK, 0);
        assertTrue(AdvertisementNetSyncService.INSTANCE.postAdvertisementEvent(app, event).isRequestSuccess());
        assertEquals(1, server.workbench.advertisementEvents.size());
        assertEquals("CLICK", server.workbench.advertisementEvents.get(0).get("type").getAsString());
    }

    @Test
    public void anotherOrganizationAndAnUnknownAdvertisementAreRefused() {
        assertFalse(AdvertisementNetSyncService.INSTANCE.getAdvertisements(app, "org-other", "BANNER").isRequestSuccess());
        AdvertisementEvent event = new AdvertisementEvent("ad-none", "org-demo", AdvertisementEvent.TYPE_VIEW, 0);
        assertFalse(AdvertisementNetSyncService.INSTANCE.postAdvertisementEvent(app, event).isRequestSuccess());
        assertTrue(server.workbench.advertisementEvents.isEmpty());
    }
}
