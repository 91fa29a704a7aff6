package com.selnotro.atwork.modules.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Domain auth of a light app through the Dev plugin's "config": the app's access key and secret,
 * signed with the device key the server hands out, pass; a wrong secret fails the integrity check.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainAuthTest {

    private static final String APP = "http://127.0.0.1:9/apps/dev/index.html";

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(BeeWorks.API_URL_PROPERTY, server.apiUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
    }

    private static void login() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplicationLike.baseApplication = app;
        final boolean[] done = new boolean[1];
        new LoginAsyncNetService(app).login(app, "demo", "demo1234", new com.selnotro.atwork.modules.login.listener.LoginNetListener() {
            @Override public void loginSuccess(String data, boolean isRobot) { done[0] = true; }
            @Override public void loginDeviceNeedAuth(com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult result) { }
            @Override public void networkFail(int errorCode, String errorMsg) { done[0] = true; }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LoginUserInfo.getInstance().isLogin(app));
    }

    private static String[] answer(LightAppPage page) throws InterruptedException {
        String polled = "";
        for (int i = 0; i < 500 && polled.isEmpty(); i++) {
            Thread.sleep(10);
            polled = page.poll();
        }
        return LightAppPage.first(polled);
    }

    @Test
    public void lightAppIsAuthorizedWithItsSecretOnly() throws Exception {
        login();
        LightAppPage page = LightAppPage.open(APP);
        page.exec("Dev", "config", "[{\"access_key\":\"lightapp-demo\",\"access_secret\":\"lightapp-demo-secret\"}]");
        String[] granted = answer(page);
        assertEquals("S", granted[0]);
        assertTrue(granted[1], granted[1].contains("\"code\":0"));

        // a wrong secret: the server refuses the signature
        Boolean[] result = new Boolean[1];
        DomainAuthManager.INSTANCE.doDomainAuthInCallback(page.activity(), "lightapp-demo", "guessed", authorized -> {
            result[0] = authorized;
            return kotlin.Unit.INSTANCE;
        });
        for (int i = 0; i < 500 && null == result[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.FALSE, result[0]);
    }
}
