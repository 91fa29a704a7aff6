/*
 * Tests schedule shares in chats, and both tests run against one server started for the class. The
 * first test has a peer send a SHARE of type SCHEDULE_INVITE, checks that the left-side schedule
 * row shows its summary and place, and checks that tapping the row's content starts
 * SchedulesDetailActivity with that schedule as a SchedulesListData extra. The second test creates
 * a calendar and a schedule for today through the API, then walks the screens in order, each built
 * from the intent the previous one started: main screen to calendar, the day's list, schedule
 * detail, the "more" dialog's share, and the transfer screen. There it ticks two chats and sends,
 * then checks that the server got a SCHEDULE_INVITE for each and that one of those chats shows the
 * schedule on the right side. The chats the second test uses differ from the peer of the first
 * test.
 */
package com.selnotro.atwork.modules.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.calendar.ScheduleJobTest;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.RightScheduleShareChatItemView;
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity;
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;
import com.selnotro.atwork.stubserver.MessageEndpoints;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * A schedule shared into a chat: the chat route shows it in the schedule row (its summary and
 * place), and a tap opens the schedule's detail screen with that schedule; one of the login user's
 * is shared from its detail into chats.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleShareChatTest {
    /**
     * Both tests share this field: startServer starts it before any test and stopServer stops it
     * after all of them.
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

    @Test
    public void aSharedScheduleShowsInTheChatAndOpensItsDetail() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // The share_message id joins the schedule id and the owner's user id with a colon, and the
        // dates are yyyyMMdd numbers.
        ChatDetailTest.fromUser(app, "u-demo-0003", "m-schedule-1", "SHARE", "{\"share_type\":\"SCHEDULE_INVITE\",\"share_message\":"
                + "{\"id\":\"s-1:u-demo-0003\",\"schedule_id\":\"s-1\",\"calendar_id\":\"c-bob\",\"summary\":\"Sprint review\",\"location\":\"Room 4\","
                + "\"begin_date\":20261215,\"end_date\":20261215,\"begin_time\":900,\"end_time\":1000,\"owner\":{\"user_id\":\"u-demo-0003\",\"name\":\"bob\"}}}");
        ChatDetailActivity chat = ChatDetailTest.openChat(app, "u-demo-0003");
        List<View> rows = ChatDetailTest.rows(chat);
        assertEquals(1, rows.size());
        // The sender is the peer, so the row must be the left-side schedule view; the class name
        // is the failure message.
        assertTrue(rows.get(0).getClass().getName(), rows.get(0) instanceof LeftScheduleShareChatItemView);
        String shown = TestLogin.shownTexts(rows.get(0));
        assertTrue(shown, shown.contains("Sprint review"));
        assertTrue(shown, shown.contains("Room 4"));

        // The tap goes to the schedule content view inside the row, found by its id, not to the
        // row itself.
        rows.get(0).findViewById(R.id.chat_left_share_content_schedule).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(SchedulesDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen receives the shared schedule as a parcelable under "SCHEDULES_DATA",
        // and its id and summary come from the share.
        SchedulesListData schedule = open.getParcelableExtra("SCHEDULES_DATA");
        assertEquals("s-1", schedule.scheduleId);
        assertEquals("Sprint review", schedule.summary);

    }

    /**
     * demo's schedule with alice and bob as members and a reminder, shared from its detail into the
     * chats with alice and carol (bob's chat is the other test's): each gets the invite on the
     * server, and demo's chat shows it in its row.
     */
    @Test
    public void aScheduleWithMembersAndAReminderIsSharedIntoTwoChats() throws Exception {
        Application app = TestLogin.login("demo", "demo1234");
        // the chats with alice and carol, opened by the chat route
        ChatDetailTest.openChat(app, "u-demo-0002");
        ChatDetailTest.openChat(app, "u-lab-0001");
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(app);
        // Today's date in the same yyyyMMdd form puts the schedule on the day whose list the
        // calendar screen shows below.
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The default calendar is created before the schedule is posted.
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "calendars?access_token=" + token,
                "{\"summary\":\"Demo's calendar\",\"color\":\"#1A98FF\",\"is_default\":true}");
        // The schedule has two attendees and a reminder 900 seconds ahead, and the shared invite
        // is later checked for both.
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "schedules?access_token=" + token, "{\"calendar_id\":\"u-demo-0001\","
                + "\"summary\":\"Launch plan\",\"location\":\"Room 7\",\"full_time\":false,\"begin_date\":" + day + ",\"end_date\":" + day
                + ",\"begin_time\":1500,\"end_time\":1600,\"span_days\":0,\"repeat_type\":\"none\",\"reminder\":{\"remind\":true,\"remind_before_seconds\":900},"
                + "\"attendees\":[{\"user_id\":\"u-demo-0002\"},{\"user_id\":\"u-demo-0003\"}]}");

        // the calendar from the main screen, the day's schedule, its detail: "more", share
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The calendar entry may start other activities too, so the loop below skips intents until
        // it reaches CalendarActivity.
        MainFabPopupHelper.handleItemClick(main, MainFlowEntryAction.CALENDAR);
        Intent open = shadowOf(main).getNextStartedActivity();
        while (!CalendarActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, open).setup().get();
        // Advancing the main looper by one second lets posted and delayed work of the calendar
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView daySchedules = calendar.findViewById(R.id.rvSchedules);
        // await polls until the day list's summary texts include the new schedule.
        TestLogin.await(() -> TestLogin.texts(daySchedules, R.id.tvSummary).contains("Launch plan"));
        // The tap goes to the item area of the list's first child.
        daySchedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        FragmentActivity detail = Robolectric.buildActivity(SchedulesDetailActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
        View attendees = detail.findViewById(R.id.rlAttendees);
        // Waiting until the attendees row is visible means the detail has loaded the schedule
        // before its menu is used.
        TestLogin.await(() -> View.VISIBLE == attendees.getVisibility());
        detail.findViewById(R.id.tvScheduleMore).performClick();
        // Idling lets the dialog opened by "more" be shown before the helper looks it up by name.
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleJobTest.shownDialog(detail, "QuitSchedulesPopDialog").getView().findViewById(R.id.tvShare).performClick();
        Intent[] share = new Intent[1];
        // The array holds the intent so the lambda can set it; the share intent is taken from the
        // application's started activities.
        TestLogin.await(() -> null != (share[0] = shadowOf(app).getNextStartedActivity()));
        TransferMessageActivity transfer = Robolectric.buildActivity(TransferMessageActivity.class, share[0]).setup().get();
        // the invite holds the schedule's members and reminder
        ScheduleItem shared = ((ShareChatMessage) ((TransferMessageControlAction) share[0].getSerializableExtra("DATA_TRANSFER_MESSAGE"))
                .getSendMessageList().get(0)).mScheduleItem;
        // The invite lists three attendees, one more than the two posted.
        assertEquals(3, shared.attendees.size());
        assertEquals(900, shared.reminder.remindBeforeSeconds);

        // the chats with alice and carol ticked, sent
        ViewGroup chats = (ViewGroup) transfer.findViewById(R.id.transfer_message_send).getParent();
        for (int i = 0; i < transfer.getSessions().size(); i++) {
            if (List.of("u-demo-0002", "u-lab-0001").contains(transfer.getSessions().get(i).identifier)) {
                // Each tap ticks the chat of one of the two partners.
                chats.getChildAt(i).performClick();
            }
        }
        transfer.findViewById(R.id.transfer_message_send).performClick();
        // The toast and finishing happen on the send tap itself, so no wait is needed here.
        assertEquals(transfer.getString(R.string.transfer_message_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(transfer.isFinishing());
        for (String partner : List.of("u-demo-0002", "u-lab-0001")) {
            JsonObject[] invite = new JsonObject[1];
            // Polls the server's sent messages for a SHARE addressed to this partner; if there are
            // several, the last match is kept.
            TestLogin.await(() -> {
                for (JsonObject message : MessageEndpoints.sentMessages(server)) {
                    if (partner.equals(message.get("to").getAsString()) && "SHARE".equals(message.get("body_type").getAsString())) {
                        invite[0] = message.getAsJsonObject("body");
                    }
                }
                return null != invite[0];
            });
            assertEquals("SCHEDULE_INVITE", invite[0].get("share_type").getAsString());
            assertEquals("Launch plan", invite[0].getAsJsonObject("share_message").get("summary").getAsString());
        }

        // the chat with alice shows the shared schedule
        View row = ChatDetailTest.rowWith(ChatDetailTest.rows(ChatDetailTest.openChat(app, "u-demo-0002")), "Launch plan");
        assertTrue(String.valueOf(row), row instanceof RightScheduleShareChatItemView);
        assertTrue(TestLogin.shownTexts(row).contains("Room 7"));
    }
}
