package com.selnotro.atwork.cordova.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;
import com.selnotro.atwork.modules.wallet.WalletTestSupport;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.modules.wallet.fragment.InputPayPasswordDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallet jobs a light app opens through the host's Wallet plugin: a payment in the wallet's
 * coin (a mobile bound first; a wrong pay password refused), the domain's asset settings, and the
 * detail screen of a red envelope named by its transaction id.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPluginTest extends StubServerTest {

    private static final String APP = "http://127.0.0.1:9/apps/canteen/index.html";

    /** the first answer to the calls made: in the bridge's reply when given at once, else queued */
    private static String[] answer(LightAppPage page, String atOnce) throws InterruptedException {
        if (!atOnce.isEmpty()) {
            return LightAppPage.first(atOnce);
        }
        String[] polled = new String[1];
        TestLogin.await(() -> !(polled[0] = page.poll()).isEmpty());
        return LightAppPage.first(polled[0]);
    }

    /** the pay password dialog the plugin shows over the light app, once it is up */
    private static PayPsdInputView payPasswordInput(FragmentActivity host) throws InterruptedException {
        InputPayPasswordDialogFragment[] dialog = new InputPayPasswordDialogFragment[1];
        TestLogin.await(() -> null != (dialog[0] = (InputPayPasswordDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("inputPayPassword")) && null != dialog[0].getView());
        return dialog[0].requireView().findViewById(R.id.v_input_pay);
    }

    @Test
    public void lightAppPaysInTheWalletsCoin() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        LightAppPage page = LightAppPage.open(APP);
        FragmentActivity host = page.activity();
        String payment = "[{\"amount\":250,\"display_name\":\"Canteen\"}]";

        // no mobile bound yet: binding one comes first, nothing is paid
        page.exec("Wallet", "transactions", payment);
        TestLogin.await(() -> null != shadowOf(host).peekNextStartedActivity());
        assertEquals(WalletBindMobileActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        WalletTestSupport.setPayPassword(app, "13800138000", "135790");

        // a wrong pay password: the server's refusal is handed to the light app, nothing is paid
        String atOnce = page.exec("Wallet", "transactions", payment);
        payPasswordInput(host).setText("000000");
        String[] refused = answer(page, atOnce);
        assertEquals("S", refused[0]);
        assertEquals(207006, new JSONObject(refused[1]).getInt("status"));

        atOnce = page.exec("Wallet", "transactions", payment);
        payPasswordInput(host).setText("135790");
        String[] paid = answer(page, atOnce);
        assertEquals("S", paid[0]);
        assertEquals(0, new JSONObject(paid[1]).getInt("status"));
        JSONObject transaction = new JSONObject(paid[1]).getJSONObject("result");
        assertEquals(250, transaction.getLong("amount"));
        assertEquals(100000 - 250, transaction.getLong("fortunes"));
        assertTrue(transaction.getString("transaction_id").length() > 0);
    }

    @Test
    public void lightAppReadsTheAssetSettingsAndOpensAnEnvelopesDetail() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        WalletTestSupport.setPayPassword(app, "13800138000", "135790");
        HttpResult given = WalletTestSupport.giveAlice(app, "Happy new year");
        assertTrue(given.isRequestSuccess());
        String transactionId = ((GiveRedEnvelopeResponseJson) given.resultResponse).mResult.mTransactionId;

        LightAppPage page = LightAppPage.open(APP);
        // the domain's settings as the server gives them
        String[] settings = answer(page, page.exec("Wallet", "getSettings", "[]"));
        assertEquals(settings[1], "S", settings[0]);
        // the seed's domain has no wallet asset
        assertFalse(settings[1], new JSONObject(settings[1]).getBoolean("asset"));

        FragmentActivity host = page.activity();
        page.exec("Wallet", "routeRedEnvelopeDetail", "[{\"transaction_id\":\"" + transactionId + "\"}]");
        TestLogin.await(() -> null != shadowOf(host).peekNextStartedActivity());
        Intent detailIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(RedEnvelopeDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        // the detail comes from the server: the giver's remark, and nobody has grabbed it yet
        RedEnvelopeDetailActivity detail = Robolectric.buildActivity(RedEnvelopeDetailActivity.class, detailIntent).setup().get();
        TextView remark = detail.findViewById(R.id.tv_congratulations);
        TestLogin.await(() -> "Happy new year".equals(remark.getText().toString()));
        TextView status = detail.findViewById(R.id.tv_grabbed_status);
        assertEquals(app.getString(R.string.user_red_envelope_peer_not_grab, "8.88", app.getString(R.string.coin)), status.getText().toString());
        assertNotNull(detail.findViewById(R.id.rv_grabbed_info));
    }
}
