package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeRule;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.stubserver.StubServer;
import com.selnotro.atwork.stubserver.WalletEndpoints;
import com.velbevan.db.service.repository.MessageRepository;

import org.robolectric.RuntimeEnvironment;

/** The wallet tests' shared steps: the pay password set, the wallet turned off, chats and lists made ready. */
public final class WalletTestSupport {

    private WalletTestSupport() {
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

    /** the login user gives alice one envelope of 8.88, paid with the pay password 135790 */
    public static HttpResult giveAlice(Application app, String remark) {
        return WalletSyncNetService.giveRedEnvelope(app, GiveRedEnvelopeRequestJson.newInstance()
                .setRedEnvelopeRule(RedEnvelopeRule.EQUIVALENT).setTotalMoney(888).setTotalNum(1).setPwd("135790")
                .setTo("u-demo-0002").setToDomainId(LoginUserInfo.getInstance().getLoginUserDomainId(app))
                .setToType(ParticipantType.User).setToName("alice").setRemark(remark));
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
