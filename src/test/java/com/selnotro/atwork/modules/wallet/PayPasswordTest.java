package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.stubserver.StubServer;
import com.selnotro.atwork.stubserver.WalletEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Pay password: a first mobile bound with its secure code leads to setting the pay password, which
 * is then changed on the pay manager's screen; a wrong code, differing entries and a wrong old
 * password are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    private static final String MOBILE = "13800138000";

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

    private static void type(Activity activity, int inputInfoId, String text) {
        ((InputInfoEditText) activity.findViewById(inputInfoId)).getEtInput().setText(text);
    }

    private static WalletAccount remoteAccount() throws InterruptedException {
        WalletAccount[] account = new WalletAccount[1];
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override public void onSuccess(WalletAccount walletAccount) { account[0] = walletAccount; }
            @Override public void networkFail(int errorCode, String errorMsg) { }
        });
        WalletTestSupport.await(() -> null != account[0]);
        return account[0];
    }

    @Test
    public void bindMobileSetsThenChangesThePayPassword() throws Exception {
        Application app = WalletTestSupport.login("demo", "demo1234");
        String userId = LoginUserInfo.getInstance().getLoginUserId(app);

        Activity bind = Robolectric.buildActivity(WalletBindMobileActivity.class,
                WalletBindMobileActivity.getIntent(app, WalletBindMobileActivity.Action.INIT)).setup().get();
        assertEquals(app.getString(R.string.bind_mobile), ((TextView) bind.findViewById(R.id.title_bar_common_title)).getText().toString());
        type(bind, R.id.et_input_mobile, MOBILE);
        bind.findViewById(R.id.tv_send_secure_code).performClick();
        WalletTestSupport.await(() -> null != WalletEndpoints.secureCode(userId, MOBILE));
        String code = WalletEndpoints.secureCode(userId, MOBILE);

        // a wrong code is refused and the screen stays
        EditText secureCode = bind.findViewById(R.id.et_input_secure_code);
        secureCode.setText("000000".equals(code) ? "111111" : "000000");
        ShadowToast.reset();
        bind.findViewById(R.id.title_bar_common_right_text).performClick();
        WalletTestSupport.await(() -> null != ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertNotNull(WalletEndpoints.secureCode(userId, MOBILE));

        secureCode.setText(code);
        bind.findViewById(R.id.title_bar_common_right_text).performClick();
        WalletTestSupport.await(bind::isFinishing);
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(WalletForcedSetPayPasswordActivity.class.getName(), next.getComponent().getClassName());

        Activity set = Robolectric.buildActivity(WalletForcedSetPayPasswordActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.set_pay_password), ((TextView) set.findViewById(R.id.title_bar_common_title)).getText().toString());
        type(set, R.id.et_input_password, "135790");
        type(set, R.id.et_input_password_again, "135791");
        set.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(app.getString(R.string.new_pwd_input_different), ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_input_password_again, "135790");
        set.findViewById(R.id.title_bar_common_right_text).performClick();
        WalletTestSupport.await(set::isFinishing);
        WalletAccount account = remoteAccount();
        assertTrue(account.mPasswordSet);
        assertEquals(MOBILE, account.mMobile);

        // the pay manager shows the bound mobile and opens the change screen
        Activity manager = Robolectric.setupActivity(WalletPayManagerActivity.class);
        TextView mobile = manager.findViewById(R.id.tv_mobile);
        WalletTestSupport.await(() -> MOBILE.equals(mobile.getText().toString()));
        manager.findViewById(R.id.rl_modify_pay_password).performClick();
        Intent changeIntent = shadowOf(manager).getNextStartedActivity();
        assertEquals(ChangeWalletPayPasswordActivity.class.getName(), changeIntent.getComponent().getClassName());

        Activity change = Robolectric.buildActivity(ChangeWalletPayPasswordActivity.class, changeIntent).setup().get();
        type(change, R.id.et_input_original_password, "111111");
        type(change, R.id.et_input_password, "246800");
        type(change, R.id.et_input_password_again, "246800");
        ShadowToast.reset();
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        WalletTestSupport.await(() -> null != ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        type(change, R.id.et_input_original_password, "135790");
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        WalletTestSupport.await(change::isFinishing);
        assertEquals(app.getString(R.string.modify_pay_pwd_successfully), ShadowToast.getTextOfLatestToast());
    }
}
