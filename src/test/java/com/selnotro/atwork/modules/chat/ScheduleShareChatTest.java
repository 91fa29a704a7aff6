package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A schedule shared into a chat: the chat route shows it in the schedule row (its summary and
 * place), and a tap opens the schedule's detail screen with that schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleShareChatTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    @Test
    public void aSharedScheduleShowsInTheChatAndOpensItsDetail() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        ChatDetailTest.fromUser(app, "u-demo-0003", "m-schedule-1", "SHARE", "{\"share_type\":\"SCHEDULE_INVITE\",\"share_message\":"
                + "{\"id\":\"s-1:u-demo-0003\",\"schedule_id\":\"s-1\",\"calendar_id\":\"c-bob\",\"summary\":\"Sprint review\",\"location\":\"Room 4\","
                + "\"begin_date\":20261215,\"end_date\":20261215,\"begin_time\":900,\"end_time\":1000,\"owner\":{\"user_id\":\"u-demo-0003\",\"name\":\"bob\"}}}");
        ChatDetailActivity chat = ChatDetailTest.openChat(app, "u-demo-0003");
        List<View> rows = ChatDetailTest.rows(chat);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getClass().getName(), rows.get(0) instanceof LeftScheduleShareChatItemView);
        String shown = TestLogin.shownTexts(rows.get(0));
        assertTrue(shown, shown.contains("Sprint review"));
        assertTrue(shown, shown.contains("Room 4"));

        rows.get(0).findViewById(R.id.chat_left_share_content_schedule).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(SchedulesDetailActivity.class.getName(), open.getComponent().getClassName());
        SchedulesListData schedule = open.getParcelableExtra("SCHEDULES_DATA");
        assertEquals("s-1", schedule.scheduleId);
        assertEquals("Sprint review", schedule.summary);

    }
}
