package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.stubserver.StubServer;
import com.selnotro.atwork.stubserver.WalletEndpoints;
import com.velbevan.db.service.repository.MessageRepository;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Login against the server stand-in and waiting for the app's background work, for the wallet tests. */
public final class WalletTestSupport {

    private WalletTestSupport() {
    }

    public static Application login(String username, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplicationLike.baseApplication = app;
        LoginUserInfo.getInstance().clear(app);
        final boolean[] done = new boolean[1];
        new LoginAsyncNetService(app).login(app, username, password, new com.selnotro.atwork.modules.login.listener.LoginNetListener() {
            @Override public void loginSuccess(String data, boolean isRobot) { done[0] = true; }
            @Override public void loginDeviceNeedAuth(com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult result) { }
            @Override public void networkFail(int errorCode, String errorMsg) { done[0] = true; }
        });
        await(() -> done[0]);
        assertTrue(LoginUserInfo.getInstance().isLogin(app));
        return app;
    }

    /** runs the main looper until the condition holds (the app's requests run on worker threads) */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** binds a mobile and sets the pay password of the login user, as the pay password screens do */
    public static void setPayPassword(Application app, String mobile, String password) {
        String userId = LoginUserInfo.getInstance().getLoginUserId(app);
        assertTrue(WalletSyncNetService.sendMobileSecureCode(app, SendMobileSecureCodeRequestJson.newInstance().setMobile(mobile)).isNetSuccess());
        HttpResult verified = WalletSyncNetService.verifyWalletMobileSecureCode(app,
                VerifyWalletMobileSecureCodeRequestJson.newInstance().setMobile(mobile).setCode(WalletEndpoints.secureCode(userId, mobile)));
        assertTrue(verified.isRequestSuccess());
        String captchaKey = ((VerifyWalletMobileSecureCodeResponseJson) verified.resultResponse).mResult.mCaptchaKey;
        assertTrue(WalletSyncNetService.forcedSetPayPassword(app,
                ForcedSetPayPasswordRequestJson.newInstance().setCaptchaKey(captchaKey).setNewPassword(password)).isRequestSuccess());
    }

    /** turns the domain's wallet off again and lets the app know (it keeps the domain settings past a test) */
    public static void walletOff(StubServer server) {
        WalletEndpoints.setAssetEnabled(server, false);
        DomainSettingsManager.getInstance().syncDomainSettings(RuntimeEnvironment.getApplication());
    }

    /** forgets the stored messages of the chats (the app's store outlives a test, and other tests count the rows of these chats) */
    public static void forgetChats(String... identifiers) {
        for (String identifier : identifiers) {
            MessageRepository.getWritableDatabase().execSQL("DROP TABLE IF EXISTS \"" + Message.getMessageTableName(identifier) + "\"");
        }
    }

    /** lays a list out so that its rows exist */
    static void layout(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
