/*
 * Sends one text message through ChatService to a stub server that TestLogin starts once for the
 * class and stops after it. The test logs in, enters a user session and sends on the background
 * path. It waits for the message's status to leave Sending. It then checks the server's recorded
 * copy, the session's summary fields, a round trip of that copy through MessageCovertUtil, and the
 * row kept in MessageRepository.
 */
package com.selnotro.atwork.modules.chat.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.JsonObject;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap;
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest;
import com.selnotro.atwork.stubserver.MessageEndpoints;
import com.selnotro.atwork.stubserver.StubServer;
import com.velbevan.db.service.repository.MessageRepository;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A text sent into a session reaches the server, is kept locally, and comes back as the same message. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts once for every test in the class, and TestLogin.login in the test
        // relies on it already running.
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    @Test
    public void textIsSentStoredAndParsedBack() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");

        // Entering the session first gives the send a Session object, and the test later reads
        // that object's lastMessageText and unread fields.
        Session session = ChatSessionDataWrap.getInstance().entrySessionSafely(EntrySessionRequest.newRequest()
                .setChatType(SessionType.User).setIdentifier("u-demo-0002").setName("alice"));
        TextChatMessage text = TextChatMessage.newSendTextMessage(app, "hello alice", null, null, ParticipantType.User,
                null, null, false, -1, -1, null);
        ChatService.sendMessageOnBackground(session, text);

        List<JsonObject> sent = MessageEndpoints.sentMessages(server);
        // Sending is the in-flight state, and the wait ends on any other status. The next
        // assertion can then tell a successful send (Sended) from a failed one instead of timing
        // out.
        TestLogin.waitFor(() -> ChatStatus.Sending != text.chatStatus);
        assertEquals(ChatStatus.Sended, text.chatStatus);
        assertEquals(1, sent.size());
        assertEquals("u-demo-0002", sent.get(0).get("to").getAsString());
        // The sender id is the logged-in account's, and the send path fills it in, because the
        // test never sets it on the message.
        assertEquals("u-demo-0001", sent.get(0).get("from").getAsString());
        assertEquals("hello alice", session.lastMessageText);
        // The session is updated by an outgoing message, but its unread count must stay at zero.
        assertEquals(0, session.unread);

        // the server's copy parses back into the same text message; the local row holds it too
        ChatPostMessage parsed = (ChatPostMessage) MessageCovertUtil.covertJsonToMessage(sent.get(0).toString());
        // The cast expects the parser to give back a TextChatMessage; any other message type fails
        // the test with a ClassCastException.
        assertEquals("hello alice", ((TextChatMessage) parsed).text);
        // The delivery id survives the round trip, and the local query below looks up the stored
        // row by it.
        assertEquals(text.deliveryId, parsed.deliveryId);
        ChatPostMessage[] stored = new ChatPostMessage[1];
        // A one-element array lets the lambda hand out the row it found. Long.MAX_VALUE as the
        // time bound means every row older than now qualifies, so only the session id and delivery
        // id select it.
        TestLogin.waitFor(200, () -> null != (stored[0] = MessageRepository.getInstance().queryMessageBeforeTime(app, "u-demo-0002", text.deliveryId, Long.MAX_VALUE)));
        assertEquals("hello alice", ((TextChatMessage) stored[0]).text);
    }
}
