package com.selnotro.atwork.api.sdk.behaviorLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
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
        server = StubServer.start(0);
        System.setProperty(BeeWorks.API_URL_PROPERTY, server.apiUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplicationLike.baseApplication = app;
        LoginUserInfo.getInstance().clear(app);
        server.clientReleaseLogs.clear();
    }

    @Test
    public void installLogIsStoredForTheLoginUser() throws Exception {
        final boolean[] done = new boolean[1];
        new LoginAsyncNetService(app).login(app, "demo", "demo1234", new com.selnotro.atwork.modules.login.listener.LoginNetListener() {
            @Override public void loginSuccess(String data, boolean isRobot) { done[0] = true; }
            @Override public void loginDeviceNeedAuth(com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult result) { }
            @Override public void networkFail(int errorCode, String errorMsg) { }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        HttpResult result = new ClientReleaseLogSyncNetService().installLog(app);

        assertTrue(result.isRequestSuccess());
        JsonObject log = server.clientReleaseLogs.get(0);
        assertEquals("u-demo-0001", log.get("user_id").getAsString());
        assertEquals("install", log.get("type").getAsString());
        assertEquals("android", log.get("platform").getAsString());
    }

    @Test
    public void installLogWithoutLoginIsRefused() {
        HttpResult result = new ClientReleaseLogSyncNetService().installLog(app);
        assertFalse(result.isRequestSuccess());
        assertEquals(401, result.status);
        assertTrue(server.clientReleaseLogs.isEmpty());
    }
}
