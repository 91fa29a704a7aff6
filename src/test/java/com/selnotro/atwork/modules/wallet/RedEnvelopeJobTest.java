/*
 * Drives red envelopes end to end against the stub server. The wallet is switched on before each
 * test and off after it. The static helpers open a chat through the route from MainActivity and
 * find the envelope card, a more-panel entry or a dialog fragment once it is shown. Others return
 * the next started activity and the server balance in cents, which starts at 100000.
 * PayPasswordTest reuses several of them. The main test gives as demo, retrying after a wrong
 * password, and grabs as alice. Back as demo, it sees the grab notice and an expired envelope's
 * refund. The other tests check the exact amount taken and the group-chat type choices.
 */
package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.BaseNetWorkListener;
import com.selnotro.atwork.infrastructure.model.wallet.WalletAccount;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.chat.ChatDetailTest;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.component.PayPsdInputView;
import com.selnotro.atwork.modules.wallet.fragment.GrabRedEnvelopeDiaLogFragment;
import com.selnotro.atwork.modules.wallet.fragment.InputPayPasswordDialogFragment;
import com.selnotro.atwork.modules.wallet.service.WalletService;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.stubserver.MessageEndpoints;
import com.selnotro.atwork.stubserver.WalletEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A red envelope given in a chat and grabbed by its receiver: the chat's more panel opens the giving
 * screen (the domain's wallet on), the giver types the amount, a wrong
 * pay password is refused (and typed again), the server takes the money and the envelope message
 * goes out to the chat; the receiver's tap on its card in her chat grabs it, the grab dialog shows the amount and opens the
 * detail, and a second tap only opens the detail again.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeJobTest extends StubServerTest {

    /**
     * alice's user id. It also serves as the identifier for demo's chat route to her and as the
     * "to" field of messages sent to her.
     */
    private static final String ALICE = "u-demo-0002";
    private static final String DEMO = "u-demo-0001";
    /** the session of the system's notices */
    private static final String SYSTEM = "real_workplus_system";

    @Before
    public void setUp() throws Exception {
        // Turns the wallet feature on at the stub server before each test, so the more panel can
        // offer the give entry.
        WalletEndpoints.setAssetEnabled(server, true);
    }

    @After
    public void tearDown() {
        // Removes the chats these tests create and switches the wallet back off.
        WalletTestSupport.forgetChats(ALICE, DEMO, SYSTEM);
        WalletTestSupport.walletOff(server);
    }

    /** the chat route, taken from the main screen */
    static ChatDetailActivity openChat(String identifier) throws InterruptedException {
        // A fresh main screen hosts the route. Its started activities are cleared so that only the
        // one the route starts can be found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        // route returns true when it handled the chat URI. The identifier goes in as the from
        // parameter.
        assertTrue(RouteActionConsumer.route(main, RouteParams.newRouteParams().uri(Uri.parse("workplus://chat?from=" + identifier)).build()));
        Intent[] started = new Intent[1];
        // Takes started activities one by one, skipping any that are not ChatDetailActivity, until
        // the chat turns up. The array lets the lambda hand it back.
        TestLogin.await(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (null != next && ChatDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return null != started[0];
        });
        // visible() attaches the window, so views get real widths and heights. envelopeIn's bounds
        // check depends on them.
        return Robolectric.buildActivity(ChatDetailActivity.class, started[0]).setup().visible().get();
    }

    /** the red envelope card among the chat's rows (shown whole, on its background) */
    static View envelopeIn(ChatDetailActivity chat) {
        // The list is laid out first so its rows exist. The first row holding an envelope card is
        // the one returned.
        RecyclerView list = chat.findViewById(R.id.rv_chat_detail_messages);
        WalletTestSupport.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i).findViewById(R.id.view_red_envelope_in_chat);
            if (null != card) {
                // The card's own bounds are mapped into the list's coordinates. For example, a
                // card 600 wide at left 30 in a 1080-wide list passes, while one shifted to left
                // -20 fails with the rectangle in the message.
                android.graphics.Rect shown = new android.graphics.Rect(0, 0, card.getWidth(), card.getHeight());
                list.offsetDescendantRectToMyCoords(card, shown);
                assertTrue(shown.toString(), 0 <= shown.left && shown.right <= list.getWidth());
                // The card's first child must have a background drawable set.
                assertNotNull(((ViewGroup) card).getChildAt(0).getBackground());
                return card;
            }
        }
        // Fails when no row holds a card, so callers never receive null.
        throw new AssertionError("no red envelope in the chat");
    }

    /** the entry of the chat's more panel with the title given, once the panel is open; null when it has none */
    static View moreEntry(ChatDetailActivity chat, int title) {
        // Each call clicks the more button first, and the panel must then be visible.
        chat.findViewById(R.id.iv_chat_input_more).performClick();
        ViewGroup more = chat.findViewById(R.id.chat_detail_chat_more_view);
        assertEquals(View.VISIBLE, more.getVisibility());
        for (int i = 0; i < more.getChildCount(); i++) {
            View entry = more.getChildAt(i);
            // Matches by the full text of the string resource. Children that are not TextViews are
            // skipped, and null is returned when nothing matches.
            if (entry instanceof TextView && chat.getString(title).contentEquals(((TextView) entry).getText())) {
                return entry;
            }
        }
        return null;
    }

    static ChatDetailFragment chatFragment(ChatDetailActivity chat) {
        // The chat's fragment sits in fragmentContainer. Its child fragment manager hosts the grab
        // dialog.
        return (ChatDetailFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Waits until a fragment with the tag is added and has its view, then returns it. The cast to
     * the caller's type is unchecked, so a wrong type only fails where the result is used.
     */
    static <T extends Fragment> T shown(FragmentManager fragmentManager, String tag) throws InterruptedException {
        Fragment[] found = new Fragment[1];
        TestLogin.await(() -> null != (found[0] = fragmentManager.findFragmentByTag(tag)) && null != found[0].getView());
        @SuppressWarnings("unchecked") T fragment = (T) found[0];
        return fragment;
    }

    /**
     * Same pattern as the account query in PayPasswordTest. Returns mFortunes in cents, so a
     * balance of 1000.00 comes back as 100000.
     */
    static long fortunes() throws InterruptedException {
        WalletAccount[] account = new WalletAccount[1];
        WalletService.queryMyWalletAccountRemote(new BaseNetWorkListener<WalletAccount>() {
            @Override public void onSuccess(WalletAccount walletAccount) { account[0] = walletAccount; }
            @Override public void networkFail(int errorCode, String errorMsg) { }
        });
        TestLogin.await(() -> null != account[0]);
        return account[0].mFortunes;
    }

    /**
     * peek waits without consuming. The get that follows then removes the intent, so a later call
     * sees the next one.
     */
    static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        TestLogin.await(() -> null != shadowOf(activity).peekNextStartedActivity());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anEnvelopeGivenInAChatIsGrabbedByItsReceiver() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        // demo needs a bound mobile and a pay password before he can give.
        WalletTestSupport.setPayPassword(app, "13800138000", "135790");

        // the chat with alice: its more panel's red envelope entry opens the giving screen (a mobile is bound)
        ChatDetailActivity chat = openChat(ALICE);
        // If the panel lacks the entry, moreEntry returns null and this click throws, failing the
        // test.
        moreEntry(chat, R.string.give_red_envelope).performClick();
        GiveRedEnvelopeActivity give = Robolectric.buildActivity(GiveRedEnvelopeActivity.class, nextStarted(chat)).setup().get();
        TextView balance = give.findViewById(R.id.tv_balance_area);
        // The balance arrives from the server, so the test waits until it reads 1000.00.
        TestLogin.await(() -> balance.getText().toString().contains("1000.00"));
        // the red title bar holds the title and the back with its word; one to one, there is no normal or lucky choice
        TestLogin.assertShowsWord(give.findViewById(R.id.v_title_bar_common), give.getString(R.string.give_red_envelope));
        TestLogin.assertShowsWord(give.findViewById(R.id.title_bar_common_back), give.getString(R.string.control_back));
        assertFalse(give.findViewById(R.id.tv_normal_red_envelope_type).isShown() || give.findViewById(R.id.tv_lucky_red_envelope_type).isShown());

        TextView giveButton = give.findViewById(R.id.tv_give);
        // Giving is disabled until an amount is entered.
        assertFalse(giveButton.isEnabled());
        ((EditText) give.findViewById(R.id.et_input_envelope_money)).setText("12.345");
        // two decimals kept
        assertEquals("12.34", ((TextView) give.findViewById(R.id.tv_give_money)).getText().toString());
        // Typed 12.345 is shown as 12.34, so the third decimal is dropped rather than rounded up.
        // The button is now enabled.
        assertTrue(giveButton.isEnabled());
        ((EditText) give.findViewById(R.id.et_input_congratulations)).setText("For the team lunch");

        // The password dialog is a child of the giving fragment, so it is found through that
        // fragment's child manager.
        Fragment giveFragment = give.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        giveButton.performClick();
        InputPayPasswordDialogFragment password = shown(giveFragment.getChildFragmentManager(), "inputPayPassword");
        // a wrong pay password: the server refuses, the screen offers to type it again
        ((PayPsdInputView) password.requireView().findViewById(R.id.v_input_pay)).setText("000000");
        // Waits for the error dialog together with its bright button, the one that offers typing
        // the password again.
        TestLogin.await(() -> null != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing()
                && null != ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color));
        assertEquals(app.getString(R.string.input_password_wrong),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // The refused payment leaves demo's balance at 100000 cents.
        assertEquals(100000, fortunes());
        // The bright button brings the password input back. Idling the main looper runs that
        // fragment transaction before the dialog is looked up again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The password dialog shown again under the same tag is looked up afresh.
        InputPayPasswordDialogFragment again = shown(giveFragment.getChildFragmentManager(), "inputPayPassword");
        ((PayPsdInputView) again.requireView().findViewById(R.id.v_input_pay)).setText("135790");
        // given: the envelope message went out to alice and the screen closes
        TestLogin.await(give::isFinishing);
        assertEquals(app.getString(R.string.send_red_envelope_successfully), ShadowToast.getTextOfLatestToast());
        // 12.34 is 1234 cents, so 100000 - 1234 = 98766 remain.
        assertEquals(100000 - 1234, fortunes());
        // Scans every message the stub server received and keeps the last one addressed to alice.
        JsonObject sent = null;
        for (JsonObject message : MessageEndpoints.sentMessages(server)) {
            if (ALICE.equals(message.get("to").getAsString())) {
                sent = message;
            }
        }
        assertNotNull(sent);
        assertEquals("RED_ENVELOP", sent.get("body_type").getAsString());
        // and shows in demo's chat with alice
        assertNotNull(envelopeIn(openChat(ALICE)));

        // alice's phone receives the message and she taps it in her chat with demo: she grabs the envelope
        TestLogin.loginAfresh("alice", "alice1234");
        // Waits until alice's phone has stored the message from demo with the delivery id of the
        // one demo sent.
        RedEnvelopeChatMessage received = (RedEnvelopeChatMessage) ChatDetailTest.awaitReceived(app, DEMO, sent.get("delivery_id").getAsString());
        assertEquals("For the team lunch", received.mRemark);
        // The chat is opened by the sender's id, so this is alice's chat with demo.
        ChatDetailActivity aliceChat = openChat(received.from);
        ChatDetailFragment aliceChatFragment = chatFragment(aliceChat);
        View envelope = envelopeIn(aliceChat);
        envelope.performClick();
        // The grab dialog is added to alice's chat fragment, not to the activity.
        GrabRedEnvelopeDiaLogFragment grabbed = shown(aliceChatFragment.getChildFragmentManager(), "grabRedEnvelope");
        assertEquals("12.34", ((TextView) grabbed.requireView().findViewById(R.id.tv_money_info)).getText().toString());
        // alice gains the 1234 cents: 100000 + 1234 = 101234.
        assertEquals(100000 + 1234, fortunes());

        // the grab dialog opens the envelope's detail: alice's hand
        shadowOf(aliceChat).clearNextStartedActivities();
        // Earlier started activities were cleared just above, so nextStarted returns the detail
        // this link opens.
        grabbed.requireView().findViewById(R.id.tv_check_detail).performClick();
        RedEnvelopeDetailActivity detail = Robolectric.buildActivity(RedEnvelopeDetailActivity.class, nextStarted(aliceChat)).setup().get();
        TextView status = detail.findViewById(R.id.tv_grabbed_status);
        String coin = app.getString(R.string.coin);
        // The status is the self-grabbed string formatted with the amount and the coin word. It
        // appears after the detail loads.
        TestLogin.await(() -> app.getString(R.string.user_red_envelope_self_grabbed_status, "12.34", coin).equals(status.getText().toString()));
        assertEquals("12.34", ((TextView) detail.findViewById(R.id.tv_money_info)).getText().toString());

        // tapped again: grabbed already, only the detail opens and the balance stays
        envelopeIn(aliceChat).performClick();
        // A card already grabbed opens the detail directly, with no grab dialog.
        assertEquals(RedEnvelopeDetailActivity.class.getName(), nextStarted(aliceChat).getComponent().getClassName());
        // No second grab happens, so the balance stays at 101234.
        assertEquals(100000 + 1234, fortunes());

        // demo's phone hears of the grab from the server: his chat with alice tells it
        TestLogin.loginAfresh("demo", "demo1234");
        // Creating and starting ImSocketService by hand is what brings the server's grab notice to
        // demo's phone here.
        Robolectric.buildService(ImSocketService.class).create().startCommand(0, 1);
        // The exact tip the stub server sends about alice's grab. The session's last message text
        // must equal it.
        String grabTip = "Red envelope from you grabbed by Alice";
        // (demo's chats come back from his stored messages at his login; the notice is the chat's last)
        TestLogin.await(Duration.ofMillis(100), () -> null != ChatSessionDataWrap.getInstance().getSession(ALICE, null)
                && grabTip.equals(ChatSessionDataWrap.getInstance().getSession(ALICE, null).lastMessageText));
        // The row showing the tip has to be drawn by the notice view class, not as a plain text
        // row.
        View notice = ChatDetailTest.rowWith(ChatDetailTest.rows(openChat(ALICE)), grabTip);
        assertTrue(notice instanceof com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeNoticeChatItemView);

        // an envelope alice leaves a day: its money comes back to demo with the wallet's notice
        String left = ((GiveRedEnvelopeResponseJson) WalletTestSupport.giveAlice(app, "Left alone").resultResponse).mResult.mTransactionId;
        // giveAlice takes 8.88, that is 888 cents, so 98766 - 888 = 97878.
        assertEquals(100000 - 1234 - 888, fortunes());
        // passDay moves that envelope a day forward on the stub server. alice never grabbed it, so
        // it expires.
        WalletEndpoints.passDay(server, left);
        TestLogin.await(Duration.ofMillis(100), () -> null != ChatSessionDataWrap.getInstance().getSession(SYSTEM, null)
                && "Red envelope expired: 8.88 returned".equals(ChatSessionDataWrap.getInstance().getSession(SYSTEM, null).lastMessageText));
        // The 888 cents come back, and the balance returns to 98766.
        assertEquals(100000 - 1234, fortunes());
        // The refund row in the system chat must be drawn by the rollback notice view and show
        // 8.88. The shown texts serve as the failure message.
        View rollback = ChatDetailTest.rowWith(ChatDetailTest.rows(openChat(SYSTEM)), "8.88");
        assertTrue(rollback instanceof com.selnotro.atwork.modules.chat.component.chat.RedEnvelopeRollbackNoticeView);
        assertTrue(TestLogin.shownTexts(rollback), TestLogin.shownTexts(rollback).contains("8.88"));
    }

    /**
     * Checks that 0.29 is shown as 0.29 and takes exactly 29 cents, leaving 99971.
     */
    @Test
    public void theAmountGivenIsTheAmountShown() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        WalletTestSupport.setPayPassword(app, "13800138000", "135790");
        ChatDetailActivity chat = openChat(ALICE);
        moreEntry(chat, R.string.give_red_envelope).performClick();
        GiveRedEnvelopeActivity give = Robolectric.buildActivity(GiveRedEnvelopeActivity.class, nextStarted(chat)).setup().get();
        TestLogin.await(() -> ((TextView) give.findViewById(R.id.tv_balance_area)).getText().toString().contains("1000.00"));
        ((EditText) give.findViewById(R.id.et_input_envelope_money)).setText("0.29");
        assertEquals("0.29", ((TextView) give.findViewById(R.id.tv_give_money)).getText().toString());
        give.findViewById(R.id.tv_give).performClick();
        Fragment giveFragment = give.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        InputPayPasswordDialogFragment password = shown(giveFragment.getChildFragmentManager(), "inputPayPassword");
        ((PayPsdInputView) password.requireView().findViewById(R.id.v_input_pay)).setText("135790");
        TestLogin.await(give::isFinishing);
        assertEquals(100000 - 29, fortunes());
    }

    @Test
    public void inAGroupChatTheNormalAndLuckyChoicesBothRead() throws Exception {
        // Group case: only the normal and lucky type choices are checked here, and nothing is
        // given.
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        WalletTestSupport.setPayPassword(app, "13800138000", "135790");
        // a group of demo, alice and bob: alice's word in it brings its chat to demo's phone
        String token = com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserAccessToken(app);
        // Creates a discussion of demo, alice and u-demo-0003 directly through the stub server's
        // API. Its id is read from result.discussion_id in the JSON reply.
        String group = com.google.gson.JsonParser.parseString(com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl()
                + "discussions?access_token=" + token, "{\"name\":\"Lunch club\",\"members\":[{\"user_id\":\"" + ALICE + "\"},{\"user_id\":\"u-demo-0003\"}]}").result)
                .getAsJsonObject().getAsJsonObject("result").get("discussion_id").getAsString();
        // alice's text to the discussion goes through the stub server. awaitReceived waits until
        // demo's phone has it, so the group chat exists before it is routed to.
        MessageEndpoints.send(server, com.google.gson.JsonParser.parseString("{\"delivery_id\":\"m-lunch\",\"from\":\"" + ALICE + "\",\"from_type\":\"USER\",\"to\":\""
                + group + "\",\"to_type\":\"DISCUSSION\",\"body_type\":\"TEXT\",\"body\":{\"content\":\"Lunch?\"}}").getAsJsonObject());
        ChatDetailTest.awaitReceived(app, group, "m-lunch");
        ChatDetailActivity chat = openChat(group);
        moreEntry(chat, R.string.give_red_envelope).performClick();
        GiveRedEnvelopeActivity give = Robolectric.buildActivity(GiveRedEnvelopeActivity.class, nextStarted(chat)).setup().get();
        // Normal, then Lucky picked: the choice not taken shows its red word on white
        TextView normal = give.findViewById(R.id.tv_normal_red_envelope_type);
        TextView lucky = give.findViewById(R.id.tv_lucky_red_envelope_type);
        TestLogin.assertShowsWord(normal, give.getString(R.string.normal_red_envelope));
        TestLogin.assertShowsWord(lucky, give.getString(R.string.lucky_red_envelope));
        normal.performClick();
        // After normal is picked, lucky's background colour must be white. The cast expects a
        // GradientDrawable background.
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.GradientDrawable) lucky.getBackground()).getColor().getDefaultColor());
        lucky.performClick();
        // After lucky is picked, the white background moves to normal.
        assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.GradientDrawable) normal.getBackground()).getColor().getDefaultColor());
    }
}
