/*
 * Checks two parts of the HTTP layer: where the base of the login URL comes from, and how a failed
 * request becomes an error code and message. The first test reads the URL with the system property
 * cleared and then with it set. The second asks a running server for a path it does not serve,
 * then repeats the request after stopping the server to reach the network-error case.
 */
package com.selnotro.atwork.api.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API URL setting and how failed requests turn into error codes. */
@RunWith(RobolectricTestRunner.class)
public class HttpURLConnectionComponentTest {

    @Test
    public void apiUrlComesFromTheAssetsUnlessThePropertyIsSet() {
        BaseApplicationLike.baseApplication = RuntimeEnvironment.getApplication();
        // Cleared first so a value left by another test cannot override the URL from the assets.
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
        assertEquals("http://127.0.0.1:18080/token", UrlConstantManager.getInstance().getLoginUrl());

        System.setProperty(BeeWorks.API_URL_PROPERTY, "http://127.0.0.1:1234");
        try {
            assertEquals("http://127.0.0.1:1234/token", UrlConstantManager.getInstance().getLoginUrl());
        } finally {
            System.clearProperty(BeeWorks.API_URL_PROPERTY);
        }
    }

    @Test
    public void failuresGiveTheServersCodeOrTheNetworkErrorCode() throws Exception {
        StubServer server = StubServer.start(0);
        String url = server.apiUrl() + "no/such/endpoint";
        try {
            // A served-but-unknown path counts as a net fail, and the handler takes the code 404
            // and the message from the server's answer.
            HttpResult refused = HttpURLConnectionComponent.getInstance().getHttp(url);
            assertTrue(refused.isNetFail());
            assertEquals(404, NetworkHttpResultErrorHandler.getErrorCode(refused));
            assertEquals("no such endpoint", NetworkHttpResultErrorHandler.getErrorMsg(refused));
        } finally {
            server.stop();
        }
        // The same URL after stop cannot connect at all, so the result is a network error carrying
        // NET_ERROR_CODE instead of an HTTP status.
        HttpResult unreachable = HttpURLConnectionComponent.getInstance().getHttp(url);
        assertTrue(unreachable.isNetError());
        assertEquals(HttpResult.NET_ERROR_CODE, NetworkHttpResultErrorHandler.toException(unreachable).getErrorCode());
    }
}
