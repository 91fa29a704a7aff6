package com.selnotro.atwork.api.sdk.faceBio;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizTokenResponse;
import com.selnotro.atwork.api.sdk.faceBio.responseModel.FaceBioTokenResult;
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult;
import com.selnotro.atwork.api.sdk.faceBio.responseModel.SetFaceBioFilmResult;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Face login set up for the login user: enrol a face, turn face login on and off. */
@RunWith(RobolectricTestRunner.class)
public class FaceBioSyncNetServiceTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /** asks the server, on the thread pool, whether face login is on for the username */
    private static Object[] isOpen(String username) throws InterruptedException {
        // One-element arrays act as mutable holders that the anonymous listener can write to.
        boolean[] done = new boolean[1];
        Object[] answer = new Object[1];
        FaceBioAsyncNetService.INSTANCE.isFaceBioAuthOpen(username, new OnFaceBioResultListener<IsFaceBioAuthResult>() {
            // answer[0] holds a Boolean on success and an Integer error code on failure, so
            // callers compare it with either.
            @Override public void onSuccess(IsFaceBioAuthResult result) { answer[0] = result.getResult().getEnabled(); done[0] = true; }
            @Override public void onFailure(int errorCode, String errorMsg) { answer[0] = errorCode; done[0] = true; }
        });
        // waitFor does not fail on timeout; answer[0] then stays null and the caller's assertion
        // fails.
        waitFor(() -> done[0]);
        return answer;
    }

    @Test
    public void enrolTurnOnAndOff() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        FaceBioSyncNetService sync = FaceBioSyncNetService.INSTANCE;
        // assertEquals(Object, Object) boxes false, so it fails if an error code came back
        // instead.
        assertEquals(false, isOpen("demo")[0]);
        // face login can't be turned on before a face is enrolled
        assertEquals(StubServer.STATUS_MISSING_FIELD, sync.enableFaceIdAuth(app, "{}").statusCode);

        // The body carries provider, face id and password; the refusals test shows that leaving
        // out the password is refused.
        HttpResult film = sync.setFaceBioFilm(app, "{\"provider\":\"faceplusplus\",\"face_id\":\"AAAA\",\"password\":\"secret\"}");
        assertTrue(film.isRequestSuccess());
        // The stub's enrolment result gets a face id that starts with face-.
        assertTrue(((SetFaceBioFilmResult) film.resultResponse).getResult().getFaceId().startsWith("face-"));
        assertTrue(sync.enableFaceIdAuth(app, "{}").isRequestSuccess());
        assertEquals(true, isOpen("demo")[0]);

        // logged out, a detection token is had by username while face login is on
        HttpResult token = sync.getUnAuthorizeFaceBioTokenUrl("demo");
        // Only a non-empty token is required, not any particular value.
        assertFalse(((FaceBioTokenResult) token.resultResponse).getResult().getToken().isEmpty());
        BizTokenResponse biz = (BizTokenResponse) sync.getBizToken(app).resultResponse;
        // The business token's result reports biometric auth as on while it is enabled.
        assertTrue(biz.result.mBiologicalAuthEnabled);

        assertTrue(sync.disableFaceIdAuth(app, "{}").isRequestSuccess());
        // After disabling, the by-username token request is refused with this status code.
        assertEquals(201060, sync.getUnAuthorizeFaceBioTokenUrl("demo").statusCode);
    }

    @Test
    public void refusals() throws Exception {
        // alice has enrolled no face yet
        Application app = TestLogin.loginAfresh("alice", "alice1234");
        // An unknown username reaches onFailure, so answer[0] is the user-not-found code.
        assertEquals(StubServer.STATUS_USER_NOT_FOUND, isOpen("nobody")[0]);
        // the first enrolment goes with the password
        assertEquals(StubServer.STATUS_MISSING_FIELD, FaceBioSyncNetService.INSTANCE.setFaceBioFilm(app, "{\"face_id\":\"AAAA\"}").statusCode);
        // Clearing the login drops the stored token, so the next authorised call is refused as
        // token invalid.
        LoginUserInfo.getInstance().clear(app);
        assertEquals(StubServer.STATUS_TOKEN_INVALID, FaceBioSyncNetService.INSTANCE.getBizToken(app).statusCode);
    }
}
