package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.wallet.WalletSyncNetService;
import com.selnotro.atwork.infrastructure.model.SourceInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.dao.ChatDaoService;
import com.selnotro.atwork.modules.chat.ChatDetailTest;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.stubserver.WalletEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules red envelopes rest on: the chat's envelope entry shows only with the domain's wallet on
 * and opens binding a mobile while none is bound; the giving button stays off beyond the configured most money of
 * one giving (200) and beyond the balance, each told once; an envelope the server no longer knows
 * shows as expired to its receiver, and is not asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeRulesTest extends StubServerTest {

    @After
    public void tearDown() {
        WalletTestSupport.forgetChats("u-demo-0003");
        WalletTestSupport.walletOff(server);
    }

    @Test
    public void givingStaysOffBeyondTheLimitAndTheBalance() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        WalletTestSupport.setPayPassword(app, "13800138000", "135790");
        SourceInfo alice = new SourceInfo();
        alice.mSourceId = "u-demo-0002";
        alice.mName = "alice";

        // 1000.00 kept (the account fetched as the giving screen's openers do): more than 200 at once is refused
        assertEquals(100000, RedEnvelopeJobTest.fortunes());
        GiveRedEnvelopeActivity give = Robolectric.buildActivity(GiveRedEnvelopeActivity.class,
                GiveRedEnvelopeActivity.getIntent(app, alice)).setup().get();
        TextView balance = give.findViewById(R.id.tv_balance_area);
        TestLogin.await(() -> balance.getText().toString().contains("1000.00"));
        EditText money = give.findViewById(R.id.et_input_envelope_money);
        TextView giveButton = give.findViewById(R.id.tv_give);
        ShadowToast.reset();
        money.setText("200.01");
        assertFalse(giveButton.isEnabled());
        assertEquals(app.getString(R.string.red_envelope_give_amount_limit, 200), ShadowToast.getTextOfLatestToast());
        money.setText("0");
        assertFalse(giveButton.isEnabled());
        money.setText("200");
        assertTrue(giveButton.isEnabled());

        // a light app's payment leaves 0.50: more than that is refused
        assertTrue(WalletSyncNetService.makeTransaction(app, "{\"amount\":99950,\"password\":\"135790\"}").isNetSuccess());
        assertEquals(50, RedEnvelopeJobTest.fortunes());
        GiveRedEnvelopeActivity again = Robolectric.buildActivity(GiveRedEnvelopeActivity.class,
                GiveRedEnvelopeActivity.getIntent(app, alice)).setup().get();
        TextView balanceNow = again.findViewById(R.id.tv_balance_area);
        TestLogin.await(() -> balanceNow.getText().toString().contains("0.50"));
        EditText moneyNow = again.findViewById(R.id.et_input_envelope_money);
        TextView giveNow = again.findViewById(R.id.tv_give);
        ShadowToast.reset();
        moneyNow.setText("0.51");
        assertFalse(giveNow.isEnabled());
        assertEquals(app.getString(R.string.wallet_balance_not_enough, ""), ShadowToast.getTextOfLatestToast());
        moneyNow.setText("0.5");
        assertTrue(giveNow.isEnabled());
    }

    @Test
    public void anEnvelopeTheServerNoLongerKnowsShowsAsExpired() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        ChatDetailTest.fromUser(app, "u-demo-0003", "m-gone", "RED_ENVELOP", "{\"transaction_id\":\"t-gone\",\"envelop_type\":\"EQUIVALENT\",\"envelop_remark\":\"Old one\"}");
        ChatDetailActivity chat = RedEnvelopeJobTest.openChat("u-demo-0003");

        ShadowToast.reset();
        RedEnvelopeJobTest.envelopeIn(chat).performClick();
        TestLogin.await(() -> null != ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.red_envelope_expired), ShadowToast.getTextOfLatestToast());
        // kept as expired, so the next tap tells so at once without asking the server
        TestLogin.await(() -> ((RedEnvelopeChatMessage) ChatDaoService.getInstance()
                .queryMessagesBySession("u-demo-0003").get(0)).mRedEnvelopeExpired);
        ShadowToast.reset();
        RedEnvelopeJobTest.envelopeIn(chat).performClick();
        assertEquals(app.getString(R.string.red_envelope_expired), ShadowToast.getTextOfLatestToast());
        assertEquals(100000, RedEnvelopeJobTest.fortunes());
    }

    @Test
    public void theChatsEnvelopeEntryNeedsTheWalletAndABoundMobile() throws Exception {
        TestLogin.loginAfresh("demo", "demo1234");
        // the seed's domain keeps no wallet: the chat's more panel has no envelope entry
        assertNull(RedEnvelopeJobTest.moreEntry(RedEnvelopeJobTest.openChat("u-demo-0003"), R.string.give_red_envelope));

        // the wallet on (the settings are fetched at login), but no mobile bound yet: binding one opens first
        WalletEndpoints.setAssetEnabled(server, true);
        TestLogin.loginAfresh("demo", "demo1234");
        ChatDetailActivity chat = RedEnvelopeJobTest.openChat("u-demo-0003");
        RedEnvelopeJobTest.moreEntry(chat, R.string.give_red_envelope).performClick();
        assertEquals(WalletBindMobileActivity.class.getName(), RedEnvelopeJobTest.nextStarted(chat).getComponent().getClassName());
    }
}
