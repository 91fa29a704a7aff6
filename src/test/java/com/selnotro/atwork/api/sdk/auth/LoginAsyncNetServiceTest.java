package com.selnotro.atwork.api.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.api.sdk.model.BasicWithAuthRequest;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login through LoginAsyncNetService against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginAsyncNetServiceTest {

    private static StubServer server;
    private Application app;

    /** what the listener was told: "ok:<data>" or "fail:<code>:<message>" */
    private String outcome;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /**
     * Setting baseApplication matches TestLogin.login. Clearing the login user stops a session
     * from an earlier test leaking through the shared server.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplicationLike.baseApplication = app;
        LoginUserInfo.getInstance().clear(app);
    }

    private final LoginNetListener listener = new LoginNetListener() {
        @Override
        public void loginSuccess(String data, boolean isRobot) {
            outcome = "ok:" + data;
        }

        @Override
        public void loginDeviceNeedAuth(LoginDeviceNeedAuthResult result) {
            // Marks the device-authorisation path, which no test here expects.
            outcome = "device";
        }

        @Override
        public void networkFail(int errorCode, String errorMsg) {
            outcome = "fail:" + errorCode + ":" + errorMsg;
        }
    };

    /**
     * waitFor gives up after 500 rounds, about 5 s, without failing. A null outcome then fails the
     * assertEquals that follows.
     */
    private void awaitOutcome() throws InterruptedException {
        TestLogin.waitFor(() -> null != outcome);
    }

    @Test
    public void loginWithSeedUserStoresTheSession() throws Exception {
        new LoginAsyncNetService(app).login(app, "demo", "demo1234", listener);
        awaitOutcome();

        // On success the listener gets the username as its data.
        assertEquals("ok:demo", outcome);
        LoginUserInfo info = LoginUserInfo.getInstance();
        assertTrue(info.isLogin(app));
        assertEquals("u-demo-0001", info.getLoginUserId(app));
        assertEquals("demo", info.getLoginUserUserName(app));
        assertEquals("Demo User", info.getLoginUserName(app));
        // Only the length is checked: the stub issues 48-character tokens.
        assertEquals(48, info.getLoginUserAccessToken(app).length());
        // the domain settings came with the login
        assertTrue(DomainSettingsManager.getInstance().handleFriendsRelationshipsFeature());
    }

    @Test
    public void authRequestCarriesTheLoggedInUsersTokenAndId() throws Exception {
        new LoginAsyncNetService(app).login(app, "demo", "demo1234", listener);
        awaitOutcome();

        // Built with no arguments, the request takes its token and user id from the stored login.
        BasicWithAuthRequest request = new BasicWithAuthRequest();
        assertEquals(LoginUserInfo.getInstance().getLoginUserAccessToken(app), request.getToken());
        assertEquals("u-demo-0001", request.getUserId());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersCode() throws Exception {
        new LoginAsyncNetService(app).login(app, "demo", "not-the-password", listener);
        awaitOutcome();

        // The listener gets the server's status code and message unchanged.
        assertEquals("fail:" + StubServer.STATUS_PASSWORD_WRONG + ":password wrong", outcome);
        assertFalse(LoginUserInfo.getInstance().isLogin(app));
    }

    @Test
    public void requestWithoutValidTokenIsRefused() throws Exception {
        // Called with no login in place, so the server rejects the token.
        new LoginAsyncNetService(app).auth(app, "demo1234", "", new LoginAsyncNetService.OnAuthListener() {
            @Override
            public void onAuth(boolean result) {
                outcome = "auth:" + result;
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                outcome = "fail:" + errorCode + ":" + errorMsg;
            }
        });
        awaitOutcome();

        assertEquals("fail:" + StubServer.STATUS_TOKEN_INVALID + ":access token invalid", outcome);
        // syncDomainSettings also returns false while no valid login is stored.
        assertFalse(DomainSettingsManager.getInstance().syncDomainSettings(app));
    }
}
