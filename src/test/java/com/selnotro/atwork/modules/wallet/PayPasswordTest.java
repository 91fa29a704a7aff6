/*
 * Takes alice from a red envelope she grabbed into her wallet, against the stub server. She binds
 * a mobile, sets a pay password and then changes it. First demo sets his own pay password and
 * gives her an envelope through WalletTestSupport. Then the session switches to alice, who
 * receives the message, grabs it and goes detail, wallet, bind, set, manager, change. Each screen
 * is built from the Intent the previous one started. TestLogin.await waits until server replies
 * show in the views. tearDown forgets the chat with demo.
 */
package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.component.editText.InputInfoEditText;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.ChatDetailTest;
import com.selnotro.atwork.modules.wallet.activity.ChangeWalletPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletForcedSetPayPasswordActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.fragment.GrabRedEnvelopeDiaLogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.stubserver.WalletEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My wallet and the pay password, as a receiver of a red envelope reaches them: the detail of the
 * envelope she grabbed in her chat opens her wallet (the fortune the server keeps); its pay password row
 * binds a first mobile with its secure code, which leads to setting the pay password, then
 * opens the pay manager, where it is changed; a wrong code, differing entries and a wrong old
 * password are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest extends StubServerTest {

    /**
     * The mobile alice binds. It differs from the one demo binds for himself at the start of the
     * test.
     */
    private static final String MOBILE = "13800138000";

    /**
     * demo's user id, which is also the chat identifier alice's received message and opened chat
     * use.
     */
    private static final String DEMO = "u-demo-0001";

    @After
    public void tearDown() {
        WalletTestSupport.forgetChats(DEMO);
    }

    /**
     * Sets text on the EditText held inside the InputInfoEditText with the given id, which is
     * where those screens read their input.
     */
    private static void type(Activity activity, int inputInfoId, String text) {
        ((InputInfoEditText) activity.findViewById(inputInfoId)).getEtInput().setText(text);
    }

    /**
     * Asks the server for the current user's wallet account and waits until onSuccess stores it.
     * The one-element array is how the anonymous listener hands the account back. networkFail
     * stores nothing, so the await condition stays false.
     */
    private static WalletAccount remoteAccount() throws InterruptedException {
        WalletAccount[] account = new WalletAccount[1];
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override public void onSuccess(WalletAccount walletAccount) { account[0] = walletAccount; }
            @Override public void networkFail(int errorCode, String errorMsg) { }
        });
        TestLogin.await(() -> null != account[0]);
        return account[0];
    }

    @Test
    public void bindMobileSetsThenChangesThePayPassword() throws Exception {
        // demo gives alice 8.88 in their chat
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        // demo needs his own bound mobile and pay password before he can give an envelope.
        WalletTestSupport.setPayPassword(app, "13900139000", "135790");
        HttpResult given = WalletTestSupport.giveAlice(app, "Welcome");
        // The transaction id from demo's give reply is what ties the message alice receives to the
        // envelope on the server.
        String transactionId = ((GiveRedEnvelopeResponseJson) given.resultResponse).mResult.mTransactionId;

        // alice grabs it in her chat with demo; its detail opens her wallet
        TestLogin.loginAfresh("alice", "alice1234");
        // alice's user id, read after her login. The stub server keeps secure codes per user and
        // mobile under this id.
        String userId = LoginUserInfo.getInstance().getLoginUserId(app);
        // demo's envelope message, taken by the server and received by alice's phone
        ChatDetailTest.received(app, DEMO, userId, "m-" + transactionId, "RED_ENVELOP", "{\"transaction_id\":\"" + transactionId
                + "\",\"envelop_type\":\"EQUIVALENT\",\"envelop_remark\":\"Welcome\"}");
        // Opens alice's chat with demo through the chat route from the main screen.
        ChatDetailActivity chat = RedEnvelopeJobTest.openChat(DEMO);
        RedEnvelopeJobTest.envelopeIn(chat).performClick();
        GrabRedEnvelopeDiaLogFragment grabbed = RedEnvelopeJobTest.shown(RedEnvelopeJobTest.chatFragment(chat).getChildFragmentManager(), "grabRedEnvelope");
        // Earlier started activities are dropped so that nextStarted returns the one opened by the
        // detail link.
        shadowOf(chat).clearNextStartedActivities();
        grabbed.requireView().findViewById(R.id.tv_check_detail).performClick();
        Activity detail = Robolectric.buildActivity(RedEnvelopeDetailActivity.class, RedEnvelopeJobTest.nextStarted(chat)).setup().get();
        View checkAccount = detail.findViewById(R.id.tv_check_account);
        // The check-account link is hidden until the detail has loaded, so the test waits for it
        // before clicking.
        TestLogin.await(() -> View.VISIBLE == checkAccount.getVisibility());
        checkAccount.performClick();
        Intent walletIntent = RedEnvelopeJobTest.nextStarted(detail);
        assertEquals(MyWalletActivity.class.getName(), walletIntent.getComponent().getClassName());

        // my wallet: the fortune the server keeps (cents), and the pay password row
        Activity wallet = Robolectric.buildActivity(MyWalletActivity.class, walletIntent).setup().get();
        TextView fortune = wallet.findViewById(R.id.tv_my_fortune);
        // The expected 1008.88 is the 1000.00 every account holds in these tests (100000 cents in
        // RedEnvelopeJobTest) plus the 8.88 alice just grabbed.
        TestLogin.await(() -> "1008.88".equals(fortune.getText().toString()));
        RecyclerView functions = wallet.findViewById(R.id.rv_wallet_functions);
        // Lays the list out so its rows exist before getChildAt. Row 0 is the pay password row.
        WalletTestSupport.layout(functions);
        functions.getChildAt(0).performClick();
        // no mobile bound yet: binding one comes first
        TestLogin.await(() -> null != shadowOf(wallet).peekNextStartedActivity());
        Intent bindIntent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WalletBindMobileActivity.class.getName(), bindIntent.getComponent().getClassName());

        Activity bind = Robolectric.buildActivity(WalletBindMobileActivity.class, bindIntent).setup().get();
        assertEquals(app.getString(R.string.bind_mobile), ((TextView) bind.findViewById(R.id.title_bar_common_title)).getText().toString());
        type(bind, R.id.et_input_mobile, MOBILE);
        bind.findViewById(R.id.tv_send_secure_code).performClick();
        // The stub server records the code it issued for this user and mobile, and the test reads
        // that code back.
        TestLogin.await(() -> null != WalletEndpoints.secureCode(userId, MOBILE));
        String code = WalletEndpoints.secureCode(userId, MOBILE);

        // a wrong code is refused and the screen stays
        EditText secureCode = bind.findViewById(R.id.et_input_secure_code);
        // The wrong code must never match the issued one. If the issued code is 000000, 111111 is
        // typed instead.
        secureCode.setText("000000".equals(code) ? "111111" : "000000");
        // Toasts are cleared so the await below can only see the refusal.
        ShadowToast.reset();
        bind.findViewById(R.id.title_bar_common_right_text).performClick();
        TestLogin.await(() -> null != ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        // The issued code is still held after the failed try, so the right one can be entered
        // next.
        assertNotNull(WalletEndpoints.secureCode(userId, MOBILE));

        secureCode.setText(code);
        bind.findViewById(R.id.title_bar_common_right_text).performClick();
        // Once the code is accepted, the bind screen closes and starts the forced set-password
        // screen.
        TestLogin.await(bind::isFinishing);
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(WalletForcedSetPayPasswordActivity.class.getName(), next.getComponent().getClassName());

        Activity set = Robolectric.buildActivity(WalletForcedSetPayPasswordActivity.class, next).setup().get();
        assertEquals(app.getString(R.string.set_pay_password), ((TextView) set.findViewById(R.id.title_bar_common_title)).getText().toString());
        // setting it anew asks for no secure code
        assertFalse(set.findViewById(R.id.et_input_secure_code).isShown() || set.findViewById(R.id.tv_send_secure_code).isShown());
        type(set, R.id.et_input_password, "135790");
        // The second entry differs in its last digit. The toast is asserted with no await, so this
        // mismatch is reported during the click itself.
        type(set, R.id.et_input_password_again, "135791");
        set.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(app.getString(R.string.new_pwd_input_different), ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_input_password_again, "135790");
        set.findViewById(R.id.title_bar_common_right_text).performClick();
        TestLogin.await(set::isFinishing);
        // The server account confirms both results: the password is set and MOBILE is bound.
        WalletAccount account = remoteAccount();
        assertTrue(account.mPasswordSet);
        assertEquals(MOBILE, account.mMobile);

        // bound now: my wallet's row opens the pay manager, which shows the mobile and opens the change screen
        functions.getChildAt(0).performClick();
        // The same wallet row now leads to the pay manager, because the account has a mobile.
        TestLogin.await(() -> null != shadowOf(wallet).peekNextStartedActivity());
        Intent managerIntent = shadowOf(wallet).getNextStartedActivity();
        assertEquals(WalletPayManagerActivity.class.getName(), managerIntent.getComponent().getClassName());
        Activity manager = Robolectric.buildActivity(WalletPayManagerActivity.class, managerIntent).setup().get();
        TextView mobile = manager.findViewById(R.id.tv_mobile);
        // The manager fills in the mobile only after its load, so the test waits for the text.
        TestLogin.await(() -> MOBILE.equals(mobile.getText().toString()));
        manager.findViewById(R.id.rl_modify_pay_password).performClick();
        Intent changeIntent = shadowOf(manager).getNextStartedActivity();
        assertEquals(ChangeWalletPayPasswordActivity.class.getName(), changeIntent.getComponent().getClassName());

        Activity change = Robolectric.buildActivity(ChangeWalletPayPasswordActivity.class, changeIntent).setup().get();
        // 111111 is not the password set above (135790), so the server refuses the change, a toast
        // appears and the screen stays open.
        type(change, R.id.et_input_original_password, "111111");
        type(change, R.id.et_input_password, "246800");
        type(change, R.id.et_input_password_again, "246800");
        // Toasts are cleared again so the await below can only see the reply to this attempt.
        ShadowToast.reset();
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        TestLogin.await(() -> null != ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // Only the old password is corrected. The new password typed twice above is kept, so the
        // next click succeeds.
        type(change, R.id.et_input_original_password, "135790");
        change.findViewById(R.id.title_bar_common_right_text).performClick();
        TestLogin.await(change::isFinishing);
        assertEquals(app.getString(R.string.modify_pay_pwd_successfully), ShadowToast.getTextOfLatestToast());
    }
}
