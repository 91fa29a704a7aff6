package com.selnotro.atwork.api.sdk.behaviorLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install log of the behaviour log reaches the server stand-in for the login user. */
@RunWith(RobolectricTestRunner.class)
public class ClientReleaseLogSyncNetServiceTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplicationLike.baseApplication = app;
        LoginUserInfo.getInstance().clear(app);
        // The list lives on the shared server, so clearing it makes index 0 this test's log.
        server.clientReleaseLogs.clear();
    }

    @Test
    public void installLogIsStoredForTheLoginUser() throws Exception {
        // TestLogin.login waits for the callback and asserts the login is stored before the log is
        // sent.
        TestLogin.login("demo", "demo1234");

        HttpResult result = new ClientReleaseLogSyncNetService().installLog(app);

        assertTrue(result.isRequestSuccess());
        // The fields read here are user_id, type and platform from the recorded request body.
        JsonObject log = server.clientReleaseLogs.get(0);
        assertEquals("u-demo-0001", log.get("user_id").getAsString());
        assertEquals("install", log.get("type").getAsString());
        assertEquals("android", log.get("platform").getAsString());
    }

    @Test
    public void installLogWithoutLoginIsRefused() {
        HttpResult result = new ClientReleaseLogSyncNetService().installLog(app);
        assertFalse(result.isRequestSuccess());
        // With no login, the result carries HTTP status 401 and the server records nothing.
        assertEquals(401, result.status);
        assertTrue(server.clientReleaseLogs.isEmpty());
    }
}
