/*
 * Builds wallet notices from JSON maps shaped like pushed deliveries, hands them to
 * WalletNoticeService and checks the chat sessions they change. A stub server is started once for
 * the whole class, since login needs it. payload wraps each notice body in the delivery fields the
 * parsers read, and each message is made by its static FromJson factory before it is received. The
 * grab notice must change the session with u-demo-0002 without raising its unread count. The
 * rollback notice must become the last text of the session named real_workplus_system.
 */
package com.selnotro.atwork.modules.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeHandleNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.wallet.RedEnvelopeRollbackNotifyMessage;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.wallet.service.WalletNoticeService;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Wallet notices: a grab of the login user's envelope and a rolled-back envelope show in their chat sessions. */
@RunWith(RobolectricTestRunner.class)
public class WalletNoticeTest {
    /**
     * Shared by every test of the class: started before the first test and stopped after the last,
     * so all tests talk to the same server instance.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /**
     * Wraps a notice body in the outer delivery fields, parsed by Gson into a generic map as the
     * factories take it. The delivery id comes from the body's hash, so the same body always
     * repeats its id; the time is the current clock in milliseconds. The body is spliced in raw,
     * so it must be valid JSON object text.
     */
    private static Map<String, Object> payload(String body) {
        return new Gson().fromJson("{\"delivery_id\":\"n-" + body.hashCode() + "\",\"delivery_time\":" + System.currentTimeMillis() + ",\"from\":\"WALLET\",\"body\":" + body + "}",
                new TypeToken<Map<String, Object>>() {}.getType());
    }

    @Test
    public void grabAndRollbackNoticesLandInTheirSessions() throws Exception {
        Application app = TestLogin.loginAfresh("demo", "demo1234");
        RedEnvelopeHandleNotifyMessage grab = RedEnvelopeHandleNotifyMessage.getRedEnvelopeHandleNotifyMessageFromJson(payload(
                "{\"operation\":\"RED_ENVELOPE\",\"envelop_ops\":\"GRAB\",\"envelop_id\":\"e1\",\"transaction_user_id\":\"u-demo-0001\","
                        + "\"transaction_domain_id\":\"atwork\",\"conversation_id\":\"u-demo-0002\",\"conversation_type\":\"USER\","
                        + "\"envelop_operator_id\":\"u-demo-0002\",\"envelop_operator_domain\":\"atwork\",\"last_envelop\":true}"));
        assertTrue(grab.isRedEnvelopeGrab());
        // the chat with alice may be kept from before, with its unread messages
        Session before = ChatSessionDataWrap.getInstance().getSession("u-demo-0002", null);
        // On a fresh store the session may not exist yet; the baseline unread count is then zero.
        int unread = null == before ? 0 : before.unread;
        // The session is read right after with no await, so the test relies on this call updating
        // it before returning.
        WalletNoticeService.receiveRedEnvelopeGrabNotify(app, grab, true);
        Session session = ChatSessionDataWrap.getInstance().getSession("u-demo-0002", null);
        // The notice carries no display name, so Alice must come from what the app knows of the
        // operator id; the giver is the localized word for you, because transaction_user_id is the
        // login user.
        assertEquals(app.getString(R.string.red_envelope_had_been_grabbed_chat_tip, "Alice", app.getString(R.string.you)), session.lastMessageText);
        // a notice never counts as unread
        assertEquals(unread, session.unread);

        // an operation the app does not know is no grab
        assertFalse(RedEnvelopeHandleNotifyMessage.getRedEnvelopeHandleNotifyMessageFromJson(payload(
                "{\"operation\":\"RED_ENVELOPE\",\"envelop_ops\":\"OPEN\"}")).isRedEnvelopeGrab());

        RedEnvelopeRollbackNotifyMessage rollback = RedEnvelopeRollbackNotifyMessage.getRedEnvelopeRollbackNotifyMessageFromJson(payload(
                "{\"operation\":\"RED_ENVELOPE_ROLLBACK\",\"envelop_id\":\"e2\",\"transaction_user_id\":\"u-demo-0001\",\"transaction_domain_id\":\"atwork\","
                        + "\"conversation_id\":\"u-demo-0003\",\"conversation_type\":\"USER\",\"transaction_amount\":250,\"transaction_remark\":\"2.50 back\"}"));
        // rollbacks are told by the system, in its own session
        WalletNoticeService.receiveRedEnvelopeRollbackNotify(app, rollback, false);
        // The field keeps the raw integer of transaction_amount, 250 for the 2.50 of the remark,
        // with no unit conversion on parsing.
        assertEquals(250, rollback.mTransactionAmount);
        // The rollback does not land in the chat with u-demo-0003 named by conversation_id; its
        // remark becomes the last text of the system session instead.
        assertEquals("2.50 back", ChatSessionDataWrap.getInstance().getSession("real_workplus_system", null).lastMessageText);
    }
}
