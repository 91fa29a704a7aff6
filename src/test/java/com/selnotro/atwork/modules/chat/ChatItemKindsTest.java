package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The chat rows of the kinds no other chat test shows: bing voices of both sides, the user's own
 * bing text and shared schedule, each drawn by the row of its kind and side.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatItemKindsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    private static final String PEER = "u-demo-0017";

    @Test
    public void eachKindShowsInItsRow() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // sender, body type, body, the row that draws it, a text the row shows
        String[][] kinds = {
                {PEER, "BING_VOICE", "{\"media_id\":\"voice-k1\",\"duration\":4,\"bing_id\":\"b-k1\",\"members\":[{\"user_id\":\"u-demo-0001\"}]}", "LeftBingVoiceChatItemView", "4\""},
                {"u-demo-0001", "BING_TEXT", "{\"content\":\"call me back\",\"bing_id\":\"b-k2\",\"members\":[{\"user_id\":\"" + PEER + "\"}]}", "RightBingTextChatItemView", "call me back"},
                {"u-demo-0001", "BING_VOICE", "{\"media_id\":\"voice-k3\",\"duration\":6,\"bing_id\":\"b-k3\",\"members\":[{\"user_id\":\"" + PEER + "\"}]}", "RightBingVoiceChatItemView", "6\""},
                {"u-demo-0001", "SHARE", "{\"share_type\":\"SCHEDULE_INVITE\",\"share_message\":{\"id\":\"s-k4:u-demo-0001\",\"schedule_id\":\"s-k4\","
                        + "\"calendar_id\":\"c-demo\",\"summary\":\"Design sync\",\"location\":\"Room 7\",\"begin_date\":20261216,\"end_date\":20261216,"
                        + "\"begin_time\":1400,\"end_time\":1500,\"owner\":{\"user_id\":\"u-demo-0001\",\"name\":\"demo\"}}}", "RightScheduleShareChatItemView", "Design sync"},
        };
        // each sent through the server stand-in (demo's own from another phone) and received by the app's im service
        for (int i = 0; i < kinds.length; i++) {
            String from = kinds[i][0];
            ChatDetailTest.received(app, from, PEER.equals(from) ? "u-demo-0001" : PEER, "m-kind-" + i, kinds[i][1], kinds[i][2]);
        }

        ChatDetailActivity chat = ChatDetailTest.openChat(app, PEER);
        List<View> rows = ChatDetailTest.rows(chat);
        assertEquals(kinds.length, rows.size());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i][1], kinds[i][3], rows.get(i).getClass().getSimpleName());
            if (null != kinds[i][4]) {
                String shown = TestLogin.shownTexts(rows.get(i));
                assertTrue(shown, shown.contains(kinds[i][4]));
            }
        }
    }
}
