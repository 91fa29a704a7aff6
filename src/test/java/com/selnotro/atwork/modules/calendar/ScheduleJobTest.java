/*
 * Drives the calendar screens end to end under Robolectric, against the stub server inherited from
 * StubServerTest. Each test logs in as demo, opens the month view through the main screen's
 * calendar action, taps views, and checks both the server's schedules and the device's schedule
 * table. Screens are built one at a time with Robolectric.buildActivity from the intent the
 * previous screen started, and results between screens are handed back by hand with receiveResult.
 * Asynchronous work is usually awaited with TestLogin.waitFor and then asserted with the same
 * condition. Each save is preceded by a 900 ms sleep so the tap falls outside the 0.8 s double-tap
 * window.
 */
package com.selnotro.atwork.modules.calendar;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity;
import com.selnotro.atwork.modules.calendar.activity.ScheduleRepeatActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.velbevan.db.service.repository.calendar.CalendarRepository;
import com.velbevan.db.service.repository.calendar.ScheduleRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The calendar's month view opened from the main screen: a schedule made there, opened in its detail
 * and shown on its day; schedules of others synced into the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest extends StubServerTest {

    /**
     * The application Robolectric provides for each test; it is used to set the current
     * organization, to read the login user's name and to catch activities started from the
     * application context.
     */
    private Application app;
    /**
     * demo's access token, saved by loginDemo and appended as access_token to every direct server
     * read and post made for demo.
     */
    private String token;

    /**
     * Runs before each test, so every test starts with demo's saved login, its token in hand and
     * an organization set before any screen is built.
     */
    @Before
    public void loginDemo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        token = TestLogin.saveLogin("demo", "demo1234");
        // the organization the login makes current (the picker finds its colleagues)
        com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().setCurrentOrg(app, "org-demo");
    }

    /**
     * Sends a POST as another user: the login answer from TestLogin.loginAnswer is turned into
     * that user's token, the token is appended as the access_token query, and the reply text is
     * parsed as JSON. The schedule posts read their schedule_id from its "result" object.
     */
    private JSONObject post(String loginAnswer, String path, String body) throws Exception {
        String userToken = TestLogin.accessToken(loginAnswer);
        return new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + path + "?access_token=" + userToken, body).result);
    }

    /**
     * The main screen's calendar action (MainFabPopupHelper; MainLayoutFlowEntryFactory keeps its
     * entry out of the row above the chats) opens the month view; at the user's first visit it makes
     * the default calendar on the server, which reaches the device's calendar list at once.
     */
    private ActivityController<CalendarActivity> openCalendarFromMain() throws Exception {
        // setup() runs create, start and resume, so the main screen is fully up before its
        // calendar action is handled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFabPopupHelper.handleItemClick(main, MainFlowEntryAction.CALENDAR);
        // The action may start more than one activity, so started intents are drained until the
        // one for CalendarActivity comes up. A null means the queue ran out without it, and the
        // assert below turns that into a failure.
        Intent open = shadowOf(main).getNextStartedActivity();
        while (null != open && !CalendarActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(null != open);
        // The month view is built from that exact intent, so any extras the main screen put on it
        // reach the screen.
        ActivityController<CalendarActivity> calendarScreen = Robolectric.buildActivity(CalendarActivity.class, open).setup();
        // the month view picks today a moment after it opens
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Returns once the device's calendar list is non-empty, so callers start from a month view
        // whose default calendar is already stored.
        waitFor(3000, Duration.ofMillis(10), () -> !CalendarRepository.getInstance().queryAllCalendarList().isEmpty());
        return calendarScreen;
    }

    /** the login user's schedules on the server */
    private JSONArray serverSchedules() throws Exception {
        // Reads demo's schedules straight from the server, not through the app. A deleted schedule
        // stays in this array marked disabled, which is why the first test counts two after
        // deleting one schedule and making another.
        return new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "schedules?access_token=" + token).result)
                .getJSONArray("result");
    }

    @Test
    public void aScheduleIsMadeFromTheMonthViewOpenedInItsDetailAndShownOnItsDay() throws Exception {
        ActivityController<CalendarActivity> calendarScreen = openCalendarFromMain();
        FragmentActivity calendar = calendarScreen.get();
        // on a phone's screen it reads as a month: a week's days side by side, the month above the day's schedules
        View screen = calendar.getWindow().getDecorView();
        // The decor view is measured and laid out at a fixed 720 by 1280, so the position checks
        // below compare known bounds.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // The first child of the month list is taken as one week row, and its children as that
        // week's seven days.
        android.view.ViewGroup week = (android.view.ViewGroup) ((android.view.ViewGroup) calendar.findViewById(R.id.listView)).getChildAt(0);
        // For days 1 to 6, each day must share day 0's top and start at or after the previous
        // day's right edge, so the seven sit in one row from left to right without overlapping.
        for (int day = 1; day < 7; day++) {
            assertEquals(week.getChildAt(0).getTop(), week.getChildAt(day).getTop());
            assertTrue(week.getChildAt(day - 1).getRight() <= week.getChildAt(day).getLeft());
        }
        // The month grid must end above the day's schedule list, that list must have some height,
        // and the month title must sit above the grid.
        assertTrue(calendar.findViewById(R.id.listView).getBottom() <= calendar.findViewById(R.id.rvSchedules).getTop());
        assertTrue(0 < calendar.findViewById(R.id.rvSchedules).getHeight());
        assertTrue(calendar.findViewById(R.id.tv_month).getBottom() <= calendar.findViewById(R.id.listView).getTop());
        // Each pair is a control's view id and the string id of the word it must show;
        // assertShowsWord checks the view against the localized string.
        int[][] words = {{R.id.buttonBack, R.string.control_back}, {R.id.btn_today, R.string.calendar_today}, {R.id.rlChange, R.string.control_fold},
                {R.id.ivMenu, R.string.control_calendars}, {R.id.ivNewCalendar, R.string.control_new_schedule}, {R.id.btNewSchedules, R.string.control_new_schedule}};
        // Checks all six controls in turn; the first one that shows a different word fails the
        // test.
        for (int[] control : words) TestLogin.assertShowsWord(calendar.findViewById(control[0]), calendar.getString(control[1]));
        // Fold makes the month shorter, a second tap makes it as tall as it was
        View month = calendar.findViewById(R.id.listView);
        // The unfolded height is kept so the heights after each tap can be compared with it.
        int unfolded = month.getHeight();
        calendar.findViewById(R.id.rlChange).performClick();
        // The screen is measured and laid out again after each tap, so getHeight reflects the fold
        // instead of the old layout.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // The message reports both heights when the folded month is not strictly between zero and
        // its unfolded height.
        assertTrue(unfolded + " folded to " + month.getHeight(), 0 < month.getHeight() && month.getHeight() < unfolded);
        calendar.findViewById(R.id.rlChange).performClick();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // The second tap must restore exactly the unfolded height, not just a taller one.
        assertEquals(unfolded, month.getHeight());

        calendar.findViewById(R.id.btNewSchedules).performClick();
        // The create screen is expected as the next started activity; its class name is checked
        // before it is built from the same intent.
        Intent open = shadowOf(calendar).getNextStartedActivity();
        assertEquals(NewSchedulesActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity create = Robolectric.buildActivity(NewSchedulesActivity.class, open).setup().get();
        TextView calendarName = create.findViewById(R.id.tvCalendarName);
        TextView begin = create.findViewById(R.id.tvBeginTime);
        // The screen fills in its calendar name and start time after it opens, so both are awaited
        // before the form is filled and saved.
        waitFor(3000, Duration.ofMillis(10), () -> !TextUtils.isEmpty(calendarName.getText()) && !TextUtils.isEmpty(begin.getText()));
        assertTrue(!TextUtils.isEmpty(calendarName.getText()) && !TextUtils.isEmpty(begin.getText()));

        ((EditText) create.findViewById(R.id.etTitle)).setText("Design review");
        ((EditText) create.findViewById(R.id.etLocation)).setText("Room 3");
        // the remind choice: an hour before
        create.findViewById(R.id.rlRemind).performClick();
        // idle() runs the posted main-thread work, so the remind dialog fragment is added before
        // it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment remind = create.getSupportFragmentManager().findFragmentByTag("RemindPopDialog");
        RecyclerView choices = remind.getView().findViewById(R.id.rvChoice);
        // A RecyclerView makes views only for the rows that fit, so the list is laid out 4000
        // pixels tall to make row 4 exist. Row 4 is the one-hour choice, as the tvRemindType check
        // confirms.
        choices.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 720, 4000);
        choices.getChildAt(4).findViewById(R.id.rlItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(create.getString(R.string.remind_one_hour), ((TextView) create.findViewById(R.id.tvRemindType)).getText().toString());
        // taps closer than 0.8 s to an earlier one are taken as one
        Thread.sleep(900);
        // a harmless mistake: save tapped twice at once; one schedule is made
        create.findViewById(R.id.btSave).performClick();
        // The second click comes right after the first, inside the 0.8 s window, so the server
        // must still hold exactly one schedule.
        create.findViewById(R.id.btSave).performClick();
        // The screen finishing after the save is the sign that the server accepted the schedule.
        waitFor(3000, Duration.ofMillis(10), create::isFinishing);
        assertTrue(create.isFinishing());
        JSONArray made = serverSchedules();
        assertEquals(1, made.length());
        assertEquals("Design review", made.getJSONObject(0).getString("summary"));
        assertEquals("Room 3", made.getJSONObject(0).getString("location"));
        // 3600 seconds is 60 times 60, the one-hour choice made in the dialog.
        assertEquals(3600, made.getJSONObject(0).getJSONObject("reminder").getLong("remind_before_seconds"));
        // in the default calendar the first visit made (its id is the user's)
        assertEquals("u-demo-0001", made.getJSONObject(0).getString("calendar_id"));

        // back on the month view: the chosen day lists the schedule
        calendarScreen.pause().resume();
        RecyclerView daySchedules = calendar.findViewById(R.id.rvSchedules);
        waitFor(3000, Duration.ofMillis(10), () -> TestLogin.texts(daySchedules, R.id.tvSummary).contains("Design review"));
        // singletonList checks both that the schedule is listed and that the double tap added no
        // second row.
        assertEquals(java.util.Collections.singletonList("Design review"), TestLogin.texts(daySchedules, R.id.tvSummary));

        // its detail
        daySchedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        // Tapping the row must start the detail screen, which is built from that intent.
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        assertEquals(SchedulesDetailActivity.class.getName(), detail.getComponent().getClassName());
        FragmentActivity shown = Robolectric.buildActivity(SchedulesDetailActivity.class, detail).setup().get();
        TextView title = shown.findViewById(R.id.tvTitle);
        // The detail loads the schedule after it opens, so the title is awaited before it is read.
        waitFor(3000, Duration.ofMillis(10), () -> "Design review".contentEquals(title.getText()));
        assertEquals("Design review", title.getText().toString());

        // its maker edits it from the detail: the new title reaches the server, the same schedule
        View edit = shown.findViewById(R.id.tvScheduleEdit);
        // The edit action becomes visible after the detail has loaded; clicking it earlier would
        // hit a hidden view.
        waitFor(3000, Duration.ofMillis(10), () -> View.VISIBLE == edit.getVisibility());
        edit.performClick();
        Intent editing = shadowOf(shown).getNextStartedActivity();
        assertEquals(NewSchedulesActivity.class.getName(), editing.getComponent().getClassName());
        // Editing opens the same create screen filled with the schedule; the old title is awaited
        // before it is replaced.
        FragmentActivity change = Robolectric.buildActivity(NewSchedulesActivity.class, editing).setup().get();
        EditText newTitle = change.findViewById(R.id.etTitle);
        waitFor(3000, Duration.ofMillis(10), () -> "Design review".contentEquals(newTitle.getText()));
        newTitle.setText("Design review II");
        Thread.sleep(900);
        change.findViewById(R.id.btSave).performClick();
        waitFor(3000, Duration.ofMillis(10), change::isFinishing);
        assertTrue(change.isFinishing());
        made = serverSchedules();
        // There is still one schedule and its location is unchanged, so the save updated the
        // existing schedule instead of making a new one.
        assertEquals(1, made.length());
        assertEquals("Design review II", made.getJSONObject(0).getString("summary"));
        assertEquals("Room 3", made.getJSONObject(0).getString("location"));

        // deleted from its detail ("more", delete): the server and the device's table drop it
        FragmentActivity deleting = Robolectric.buildActivity(SchedulesDetailActivity.class, detail).setup().get();
        TextView renamed = deleting.findViewById(R.id.tvTitle);
        waitFor(3000, Duration.ofMillis(10), () -> "Design review II".contentEquals(renamed.getText()));
        deleting.findViewById(R.id.tvScheduleMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // shownDialog searches the child managers of the detail's fragments, where the "more"
        // panel is added.
        View quitPanel = shownDialog(deleting, "QuitSchedulesPopDialog").getView();
        // the panel lists its actions by name; delete asks once more in place of them
        int[][] actions = {{R.id.tvShare, R.string.control_share}, {R.id.tvDeleteFirst, R.string.delete}, {R.id.tvCancel, R.string.cancel}};
        // The panel is laid out so its rows have bounds before their words are checked; it is laid
        // out again after the first delete tap, because its rows change.
        layOut(quitPanel);
        for (int[] action : actions) TestLogin.assertShowsWord(quitPanel.findViewById(action[0]), deleting.getString(action[1]));
        quitPanel.findViewById(R.id.tvDeleteFirst).performClick();
        layOut(quitPanel);
        // After the first delete tap the share row is no longer shown and the second delete row
        // asks for confirmation in its place.
        assertFalse(quitPanel.findViewById(R.id.tvShare).isShown());
        TestLogin.assertShowsWord(quitPanel.findViewById(R.id.tvDeleteSecond), deleting.getString(R.string.delete));
        quitPanel.findViewById(R.id.tvDeleteSecond).performClick();
        waitFor(3000, Duration.ofMillis(10), deleting::isFinishing);
        assertTrue(deleting.isFinishing());
        // The server keeps the deleted schedule and marks it disabled instead of dropping it from
        // the list.
        assertTrue(serverSchedules().getJSONObject(0).getBoolean("disabled"));
        // storedSummaries leaves out disabled rows, so the schedule counts as dropped once the
        // device row is gone or marked disabled.
        waitFor(3000, Duration.ofMillis(10), () -> !storedSummaries().contains("Design review II"));
        assertFalse(storedSummaries().contains("Design review II"));

        // one saved without a title lists as having no subject
        calendar.findViewById(R.id.btNewSchedules).performClick();
        // No title is set on this form; only the awaited defaults are saved.
        FragmentActivity untitled = Robolectric.buildActivity(NewSchedulesActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
        TextView untitledBegin = untitled.findViewById(R.id.tvBeginTime);
        TextView untitledCalendar = untitled.findViewById(R.id.tvCalendarName);
        waitFor(3000, Duration.ofMillis(10), () -> !TextUtils.isEmpty(untitledCalendar.getText()) && !TextUtils.isEmpty(untitledBegin.getText()));
        Thread.sleep(900);
        untitled.findViewById(R.id.btSave).performClick();
        waitFor(3000, Duration.ofMillis(10), untitled::isFinishing);
        // The count is two: the disabled schedule from before and the untitled one.
        assertEquals(2, serverSchedules().length());
        calendarScreen.pause().resume();
        // "No subject" is the text the day list shows for a schedule saved with an empty title.
        waitFor(3000, Duration.ofMillis(10), () -> TestLogin.texts(daySchedules, R.id.tvSummary).contains("No subject"));
        assertTrue(TestLogin.texts(daySchedules, R.id.tvSummary).contains("No subject"));
    }

    @Test
    public void aScheduleWithNoReminderKeepsNoneWhenItsMakerEditsIt() throws Exception {
        ActivityController<CalendarActivity> calendarScreen = openCalendarFromMain();
        // The server takes dates as yyyyMMdd numbers, so today is formatted that way.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The schedule goes into demo's default calendar: the replace swaps the calendar id for
        // "u-demo-0001", which the first test shows is that calendar's id. Its reminder has remind
        // false.
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "schedules?access_token=" + token,
                aliceSchedule("Quiet hour", today, 1000).replace("u-demo-0002", "u-demo-0001"));
        calendarScreen.pause().resume();
        RecyclerView daySchedules = calendarScreen.get().findViewById(R.id.rvSchedules);
        waitFor(3000, Duration.ofMillis(10), () -> TestLogin.texts(daySchedules, R.id.tvSummary).contains("Quiet hour"));
        // The first row is the only schedule of the day, the one just posted.
        daySchedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        FragmentActivity shown = Robolectric.buildActivity(SchedulesDetailActivity.class, shadowOf(calendarScreen.get()).getNextStartedActivity()).setup().get();
        View edit = shown.findViewById(R.id.tvScheduleEdit);
        waitFor(3000, Duration.ofMillis(10), () -> View.VISIBLE == edit.getVisibility());
        edit.performClick();
        // The edit screen is built from the intent the detail started, and the title is awaited
        // before it is replaced.
        FragmentActivity change = Robolectric.buildActivity(NewSchedulesActivity.class, shadowOf(shown).getNextStartedActivity()).setup().get();
        EditText newTitle = change.findViewById(R.id.etTitle);
        waitFor(3000, Duration.ofMillis(10), () -> "Quiet hour".contentEquals(newTitle.getText()));
        newTitle.setText("Quiet hour II");
        Thread.sleep(900);
        change.findViewById(R.id.btSave).performClick();
        waitFor(3000, Duration.ofMillis(10), change::isFinishing);
        // The only schedule on the server; after the title edit, its reminder must still have
        // remind false.
        JSONObject saved = serverSchedules().getJSONObject(0);
        assertEquals("Quiet hour II", saved.getString("summary"));
        assertFalse(saved.getJSONObject("reminder").getBoolean("remind"));
    }

    /**
     * Builds the JSON of a timed, non-repeating, one-day schedule in calendar "u-demo-0002", with
     * "u-demo-0001" as attendee and no reminder. The day goes in as a bare number, and end_time is
     * begin plus 100: begin 1000 ends at 1100, and begin 1400 ends at 1500.
     */
    private static String aliceSchedule(String summary, String day, int begin) {
        return "{\"calendar_id\":\"u-demo-0002\",\"summary\":\"" + summary + "\",\"full_time\":false,\"begin_date\":" + day
                + ",\"end_date\":" + day + ",\"begin_time\":" + begin + ",\"end_time\":" + (begin + 100) + ",\"span_days\":0,"
                + "\"repeat_type\":\"none\",\"reminder\":{\"remind\":false},\"attendees\":[{\"user_id\":\"u-demo-0001\",\"domain_id\":\"atwork\"}]}";
    }

    /** lays a view out on a phone's screen */
    private static void layOut(View view) {
        // The width is exactly 720 and the height at most 1280, so the view takes only the height
        // it needs and is laid out at that measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }

    /** the dialog of that tag a screen's fragment shows */
    public static androidx.fragment.app.Fragment shownDialog(FragmentActivity screen, String tag) {
        for (androidx.fragment.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            androidx.fragment.app.Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag(tag);
            if (null != dialog) {
                return dialog;
            }
        }
        throw new AssertionError("no " + tag + " shown");
    }

    /** demo's answer to the schedule, as the server keeps it */
    private String demoStatusOf(String scheduleId) {
        // Reads demo's answer with demo's token. Any failure, including a reply without a result,
        // gives an empty string, so the waits comparing with "accepted" or "rejected" keep polling
        // instead of throwing.
        try {
            return new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "calendars/" + scheduleId
                    + "/schedules/schedule_id?access_token=" + token).result).getJSONObject("result").optString("status");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Collects the summaries of device rows not marked disabled, in the order the repository
     * returns them.
     */
    private static List<String> storedSummaries() {
        List<String> stored = new ArrayList<>();
        for (SchedulesListData schedule : ScheduleRepository.getInstance().queryAllSchedulesList()) {
            if (!schedule.disabled) {
                stored.add(schedule.summary);
            }
        }
        return stored;
    }

    @Test
    public void schedulesOthersInviteToAreSyncedIntoTheDeviceACalledOffOneDropsOutAndOneIsAnswered() throws Exception {
        // alice logs in and makes her own default calendar before her two schedules are posted.
        String alice = TestLogin.loginAnswer("alice", "alice1234");
        post(alice, "calendars", "{\"summary\":\"Alice\",\"is_default\":true,\"color\":\"#FB0055\"}");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Both schedules are today with demo as attendee; their ids are kept so the server can be
        // asked about them later.
        String budget = post(alice, "schedules", aliceSchedule("Budget talk", today, 1000)).getJSONObject("result").getString("schedule_id");
        String offsite = post(alice, "schedules", aliceSchedule("Offsite plan", today, 1400)).getJSONObject("result").getString("schedule_id");

        // The month view is opened only after alice's posts, so its first sync finds both
        // invitations.
        ActivityController<CalendarActivity> calendarScreen = openCalendarFromMain();
        RecyclerView daySchedules = calendarScreen.get().findViewById(R.id.rvSchedules);
        // The device table is checked first, then the day list the table feeds.
        waitFor(3000, Duration.ofMillis(10), () -> storedSummaries().containsAll(List.of("Budget talk", "Offsite plan")));
        assertTrue(storedSummaries().containsAll(List.of("Budget talk", "Offsite plan")));
        waitFor(3000, Duration.ofMillis(10), () -> TestLogin.texts(daySchedules, R.id.tvSummary).containsAll(List.of("Budget talk", "Offsite plan")));
        assertTrue(TestLogin.texts(daySchedules, R.id.tvSummary).containsAll(List.of("Budget talk", "Offsite plan")));

        // alice calls the offsite off; the next visit drops it from the device and the day
        String aliceToken = TestLogin.accessToken(alice);
        // The delete is sent with alice's token. demo's app learns of it only on its next sync,
        // which pause().resume() starts.
        HttpURLConnectionComponent.getInstance().deleteHttp(server.apiUrl() + "calendars/" + offsite + "/schedules/schedule_id?access_token=" + aliceToken);
        calendarScreen.pause().resume();
        waitFor(3000, Duration.ofMillis(10), () -> !storedSummaries().contains("Offsite plan"));
        // Exactly "Budget talk" remains, both in the table and in the day list.
        assertEquals(java.util.Collections.singletonList("Budget talk"), storedSummaries());
        waitFor(3000, Duration.ofMillis(10), () -> !TestLogin.texts(daySchedules, R.id.tvSummary).contains("Offsite plan"));
        assertEquals(java.util.Collections.singletonList("Budget talk"), TestLogin.texts(daySchedules, R.id.tvSummary));

        // its detail: demo accepts the invitation, the server keeps it
        daySchedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        ActivityController<SchedulesDetailActivity> detailScreen = Robolectric.buildActivity(SchedulesDetailActivity.class,
                shadowOf(calendarScreen.get()).getNextStartedActivity()).setup();
        FragmentActivity detail = detailScreen.get();
        View accept = detail.findViewById(R.id.tvScheduleAccept);
        // The accept action and the bottom bar must both show before the tap.
        waitFor(3000, Duration.ofMillis(10), () -> View.VISIBLE == accept.getVisibility() && detail.findViewById(R.id.btBottom).getVisibility() == View.VISIBLE);
        accept.performClick();
        // The accept is sent in the background, so demo's status on the server is polled until it
        // reads "accepted".
        waitFor(3000, Duration.ofMillis(10), () -> "accepted".equals(demoStatusOf(budget)));
        assertEquals("accepted", demoStatusOf(budget));
        // the detail shown again (it reloads the schedule) marks the answer
        detailScreen.pause().resume();
        waitFor(3000, Duration.ofMillis(10), accept::isSelected);
        assertTrue(accept.isSelected());

        // then refuses it: a harmless mistake first, the refusal called off in its dialog, nothing sent
        detail.findViewById(R.id.tvScheduleRefuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the refusal dialog must send nothing: the status stays "accepted" and the
        // detail stays open.
        androidx.fragment.app.Fragment refusal = shownDialog(detail, "RefuseSchedulesPopDialog");
        refusal.getView().findViewById(R.id.tvCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("accepted", demoStatusOf(budget));
        assertTrue(!detail.isFinishing());
        detail.findViewById(R.id.tvScheduleRefuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up again because the second tap shows a new one.
        refusal = shownDialog(detail, "RefuseSchedulesPopDialog");
        refusal.getView().findViewById(R.id.tvDeleteSecond).performClick();
        waitFor(3000, Duration.ofMillis(10), detail::isFinishing);
        assertTrue(detail.isFinishing());
        // Confirming the refusal finishes the detail and sets demo's status to "rejected".
        assertEquals("rejected", demoStatusOf(budget));
    }

    /**
     * Lays a list out at 720 by 4000 so a RecyclerView binds rows at higher indexes, then returns
     * the list so calls can chain.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    @Test
    public void aWeeklyScheduleClashesWithAChosenMembersOneIsRebuiltSharedAndLeftOutForADay() throws Exception {
        ActivityController<CalendarActivity> calendarScreen = openCalendarFromMain();
        FragmentActivity calendar = calendarScreen.get();
        calendar.findViewById(R.id.btNewSchedules).performClick();
        FragmentActivity create = Robolectric.buildActivity(NewSchedulesActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
        TextView begin = create.findViewById(R.id.tvBeginTime);
        waitFor(3000, Duration.ofMillis(10), () -> !TextUtils.isEmpty(begin.getText()));
        ((EditText) create.findViewById(R.id.etTitle)).setText("Weekly sync");

        // the repeat choice: weekly, handed back when the repeat screen is left
        create.findViewById(R.id.rlRepeat).performClick();
        Intent repeatOpen = shadowOf(create).getNextStartedActivity();
        // The repeat action must start ScheduleRepeatActivity; that screen is built from the
        // intent.
        assertEquals(ScheduleRepeatActivity.class.getName(), repeatOpen.getComponent().getClassName());
        FragmentActivity repeat = Robolectric.buildActivity(ScheduleRepeatActivity.class, repeatOpen).setup().get();
        // Row 2 of the repeat list is the weekly choice, as the saved repeat_type confirms.
        laidOut(repeat.findViewById(R.id.rlList)).getChildAt(2).findViewById(R.id.rlItem).performClick();
        repeat.findViewById(R.id.title_bar_common_back).performClick();
        assertTrue(repeat.isFinishing());
        // The two screens are built separately, so the repeat screen's result code and intent are
        // handed to the create screen by hand, as on a normal return.
        shadowOf(create).receiveResult(repeatOpen, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        assertTrue(((TextView) create.findViewById(R.id.tvRepeatType)).getText().length() > 0);
        Thread.sleep(900);
        create.findViewById(R.id.btSave).performClick();
        waitFor(3000, Duration.ofMillis(10), create::isFinishing);
        JSONArray made = serverSchedules();
        assertEquals(1, made.length());
        // The server stores the repeat as "weekly".
        assertEquals("weekly", made.getJSONObject(0).getString("repeat_type"));

        // a second schedule at the same time: the new screen tells of the clash and lists the weekly one
        calendar.findViewById(R.id.btNewSchedules).performClick();
        FragmentActivity second = Robolectric.buildActivity(NewSchedulesActivity.class, shadowOf(calendar).getNextStartedActivity()).setup().get();
        // the member choice: the contact picker hands back alice; the members row names her and the
        // clash of the chosen people at that time is asked for
        second.findViewById(R.id.rlPlayers).performClick();
        Intent pick = shadowOf(second).getNextStartedActivity();
        assertEquals(com.selnotro.atwork.modules.contact.activity.ContactSelectActivity.class.getName(), pick.getComponent().getClassName());
        android.app.Activity picker = Robolectric.buildActivity(com.selnotro.atwork.modules.contact.activity.ContactSelectActivity.class, pick).setup().get();
        // The all-discussion-members entry must not be shown in this picker.
        assertFalse(picker.findViewById(R.id.at_all_discussion_members_text).isShown());
        TestLogin.tick(picker, "alice", "Alice Wang");
        picker.findViewById(R.id.tv_sure).performClick();
        // The picker's result comes back the same way; the shared selection is then cleared so
        // later picks start empty.
        shadowOf(second).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // "Alice ..." is the exact text the members row shows for the one chosen person.
        assertEquals("Alice ...", ((TextView) second.findViewById(R.id.tvPlayersName)).getText().toString());
        com.selnotro.atwork.infrastructure.model.user.SelectedContactList.clear();
        TextView clash = second.findViewById(R.id.tvHasClash);
        // Choosing a member starts the clash check for the chosen people, so the label is awaited
        // until it shows the conflict string.
        waitFor(3000, Duration.ofMillis(10), () -> second.getString(R.string.schedules_conflict).contentEquals(clash.getText()));
        assertEquals(second.getString(R.string.schedules_conflict), clash.getText().toString());
        // answers to earlier asks of the screen may still come in (each clears the list); open it once they have
        long[] asked = {0};
        // The condition turns true only on its 51st check, so this wait just spends time, giving
        // late answers their chance to clear and refill the list before it is opened.
        waitFor(3000, Duration.ofMillis(10), () -> ++asked[0] > 50);
        second.findViewById(R.id.llHasClash).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The conflict dialog's list is laid out so its rows exist and can be counted.
        RecyclerView conflicts = laidOut(second.getSupportFragmentManager().findFragmentByTag("ConflictsListDialog").getView().findViewById(R.id.rlList));
        // one clash, the weekly one, of its maker (alice has none)
        assertEquals(1, conflicts.getChildCount());
        String maker = com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserName(app);
        String busy = ((TextView) conflicts.getChildAt(0).findViewById(R.id.tvMembers)).getText().toString();
        // The row names the clash's owner through the schedules_conflict_name format, filled with
        // demo's login name.
        assertEquals(String.format(second.getString(R.string.schedules_conflict_name), maker), busy);
        assertTrue(busy, busy.contains(maker));
        // the row tells the clash's time after its label
        String time = ((TextView) conflicts.getChildAt(0).findViewById(R.id.tvTime)).getText().toString();
        // The time label formatted with an empty string gives the bare label's length; the real
        // row must be longer, so some time text follows the label.
        assertTrue(time, time.length() > String.format(second.getString(R.string.schedules_conflict_time), "").length());
        // Cancel finishes the screen without saving, so alice never becomes a member of any
        // schedule.
        second.findViewById(R.id.btCancel).performClick();
        assertTrue(second.isFinishing());

        // edited from its detail: a repeating schedule asks whether the change is for all days
        calendarScreen.pause().resume();
        RecyclerView daySchedules = calendar.findViewById(R.id.rvSchedules);
        // The day list is reloaded and the weekly schedule awaited before its row is tapped.
        waitFor(3000, Duration.ofMillis(10), () -> TestLogin.texts(daySchedules, R.id.tvSummary).contains("Weekly sync"));
        daySchedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        Intent detailOpen = shadowOf(calendar).getNextStartedActivity();
        FragmentActivity detail = Robolectric.buildActivity(SchedulesDetailActivity.class, detailOpen).setup().get();
        View edit = detail.findViewById(R.id.tvScheduleEdit);
        waitFor(3000, Duration.ofMillis(10), () -> View.VISIBLE == edit.getVisibility());
        edit.performClick();
        FragmentActivity change = Robolectric.buildActivity(NewSchedulesActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText newTitle = change.findViewById(R.id.etTitle);
        waitFor(3000, Duration.ofMillis(10), () -> "Weekly sync".contentEquals(newTitle.getText()));
        newTitle.setText("Weekly sync (all)");
        Thread.sleep(900);
        // Saving a repeating schedule shows the rebuild dialog instead of saving at once;
        // tvRebuildAll applies the change to every occurrence.
        change.findViewById(R.id.btSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment rebuild = change.getSupportFragmentManager().findFragmentByTag("RebuildSchedulesPopDialog");
        rebuild.getView().findViewById(R.id.tvRebuildAll).performClick();
        waitFor(3000, Duration.ofMillis(10), change::isFinishing);
        assertTrue(change.isFinishing());
        made = serverSchedules();
        // There is still one schedule, renamed and still weekly.
        assertEquals(1, made.length());
        assertEquals("Weekly sync (all)", made.getJSONObject(0).getString("summary"));
        assertEquals("weekly", made.getJSONObject(0).getString("repeat_type"));

        // its members
        detail = Robolectric.buildActivity(SchedulesDetailActivity.class, detailOpen).setup().get();
        View attendees = detail.findViewById(R.id.rlAttendees);
        TextView title = detail.findViewById(R.id.tvTitle);
        // the detail shows (and shares) what the server answers, not what it was opened with
        waitFor(3000, Duration.ofMillis(10), () -> View.VISIBLE == attendees.getVisibility() && "Weekly sync (all)".equals(title.getText().toString()));
        attendees.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView members = laidOut(shownDialog(detail, "ShowMembersDialog").getView().findViewById(R.id.rlList));
        List<String> names = new ArrayList<>();
        // Reads the username of each bound member row; the list was laid out tall enough to bind
        // every row.
        for (int i = 0; i < members.getChildCount(); i++) {
            names.add(((TextView) members.getChildAt(i).findViewById(R.id.tvUsername)).getText().toString());
        }
        // the maker is its only member
        assertEquals(java.util.Collections.singletonList("Demo User"), names);

        // "more", share: the schedule goes to the transfer screen as a schedule invite message,
        // also when the login user is not kept in memory and comes from the server after the panel closed
        detail.findViewById(R.id.tvScheduleMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // UserManager's private mUsers map is cleared through reflection, so the share has to
        // fetch the login user from the server after the panel has closed.
        java.lang.reflect.Field users = com.selnotro.atwork.manager.UserManager.class.getDeclaredField("mUsers");
        users.setAccessible(true);
        ((java.util.Map<?, ?>) users.get(com.selnotro.atwork.manager.UserManager.getInstance())).clear();
        shownDialog(detail, "QuitSchedulesPopDialog").getView().findViewById(R.id.tvShare).performClick();
        Intent[] sent = new Intent[1];
        // The transfer screen is started from the application context, so its intent is read from
        // the application's shadow and polled until one appears; the assignment inside the lambda
        // keeps it in the array.
        waitFor(3000, Duration.ofMillis(10), () -> null != (sent[0] = shadowOf(app).getNextStartedActivity()));
        assertEquals(com.selnotro.atwork.modules.group.activity.TransferMessageActivity.class.getName(), sent[0].getComponent().getClassName());
        // The DATA_TRANSFER_MESSAGE extra holds a TransferMessageControlAction whose first message
        // to send is the schedule invite.
        com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage invite = (com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage)
                ((com.selnotro.atwork.modules.group.module.TransferMessageControlAction) sent[0].getSerializableExtra("DATA_TRANSFER_MESSAGE")).getSendMessageList().get(0);
        assertEquals("Weekly sync (all)", invite.mScheduleItem.summary);

        // "more", delete, only this day: the day is left out on the server, the schedule stays
        detail.findViewById(R.id.tvScheduleMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View quitPanel = shownDialog(detail, "QuitSchedulesPopDialog").getView();
        quitPanel.findViewById(R.id.tvDeleteFirst).performClick();
        // For a repeating schedule the first delete tap shows the repeat choices; tvRepeatDelete
        // leaves out only this day.
        assertEquals(View.VISIBLE, quitPanel.findViewById(R.id.llRepeat).getVisibility());
        quitPanel.findViewById(R.id.tvRepeatDelete).performClick();
        FragmentActivity quitting = detail;
        waitFor(3000, Duration.ofMillis(10), quitting::isFinishing);
        assertTrue(quitting.isFinishing());
        made = serverSchedules();
        assertEquals(1, made.length());
        // The schedule stays, with one exclude whose begin_date is today as a yyyyMMdd number.
        JSONArray leftOut = made.getJSONObject(0).getJSONArray("excludes");
        assertEquals(1, leftOut.length());
        assertEquals(Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())), leftOut.getJSONObject(0).getLong("begin_date"));
    }

    /** the new schedule screen, opened from the month view, once it shows its calendar and time */
    private ActivityController<NewSchedulesActivity> openNewSchedule() throws Exception {
        // Each call opens a fresh month view from the main screen.
        FragmentActivity calendar = openCalendarFromMain().get();
        calendar.findViewById(R.id.btNewSchedules).performClick();
        ActivityController<NewSchedulesActivity> create = Robolectric.buildActivity(NewSchedulesActivity.class, shadowOf(calendar).getNextStartedActivity()).setup();
        TextView calendarName = create.get().findViewById(R.id.tvCalendarName);
        TextView begin = create.get().findViewById(R.id.tvBeginTime);
        TextView clash = create.get().findViewById(R.id.tvHasClash);
        // the conflict check asked on opening has answered, so no answer comes in after a recreate
        waitFor(3000, Duration.ofMillis(10), () -> !TextUtils.isEmpty(calendarName.getText()) && !TextUtils.isEmpty(begin.getText()) && !TextUtils.isEmpty(clash.getText()));
        return create;
    }

    @Test
    public void dialogsShownWhenTheScreenIsRecreatedAreClosed() throws Exception {
        ActivityController<NewSchedulesActivity> create = openNewSchedule();
        // This row opens the color choice dialog on the create screen.
        create.get().findViewById(R.id.rl_item_0_layout_flow_above_chat_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(null != create.get().getSupportFragmentManager().findFragmentByTag("ColorChoicePopDialog"));
        // the screen turned while the choice is shown: recreated without its listener, it is closed
        create.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, create.get().getSupportFragmentManager().findFragmentByTag("ColorChoicePopDialog"));
        TextView clash = create.get().findViewById(R.id.tvHasClash);
        // The recreated screen runs its clash check again; waiting for the answer keeps it from
        // arriving during the next recreate.
        waitFor(3000, Duration.ofMillis(10), () -> !TextUtils.isEmpty(clash.getText()));
        // so is a text change dialog
        new com.selnotro.atwork.modules.calendar.component.TextChangePopDialog("Room 3", "Location").show(create.get().getSupportFragmentManager(), "TextChangePopDialog");
        shadowOf(Looper.getMainLooper()).idle();
        create.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, create.get().getSupportFragmentManager().findFragmentByTag("TextChangePopDialog"));
    }

    @Test
    public void aDiscussionAskedForWithNoOneChosenOrRefusedLeavesSaveWorking() throws Exception {
        FragmentActivity create = openNewSchedule().get();
        // The form fragment is found by type among the activity's fragments; if several match, the
        // last one wins.
        com.selnotro.atwork.modules.calendar.fragment.NewSchedulesFragment form = null;
        for (androidx.fragment.app.Fragment fragment : create.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.selnotro.atwork.modules.calendar.fragment.NewSchedulesFragment) {
                form = (com.selnotro.atwork.modules.calendar.fragment.NewSchedulesFragment) fragment;
            }
        }
        // The listener is built directly on the form, so the discussion request can be made
        // without its button being shown.
        View.OnClickListener askDiscussion = new com.selnotro.atwork.modules.calendar.fragment.CreateDiscussionClickListener(form);
        // asked for with no one chosen: nothing is sent
        Thread.sleep(900);
        // With no members chosen, the click must send nothing and leave the form usable.
        askDiscussion.onClick(create.findViewById(R.id.btSend));
        // alice and bob chosen, the server refuses their discussion
        create.findViewById(R.id.rlPlayers).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        android.app.Activity picker = Robolectric.buildActivity(com.selnotro.atwork.modules.contact.activity.ContactSelectActivity.class, pick).setup().get();
        TestLogin.tick(picker, "alice", "Alice Wang");
        TestLogin.tick(picker, "bob", "Bob Li");
        picker.findViewById(R.id.tv_sure).performClick();
        shadowOf(create).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        com.selnotro.atwork.infrastructure.model.user.SelectedContactList.clear();
        // From here on the stub server answers every POST to /discussions with HTTP status 500 and
        // error "down".
        server.on("POST", "/discussions", request -> com.selnotro.atwork.stubserver.StubServer.Reply.error(500, "down").httpStatus(500));
        Thread.sleep(900);
        // The refused request must not block the form: once the main looper drains, save still
        // finishes the screen, leaving one schedule on the server.
        askDiscussion.onClick(create.findViewById(R.id.btSend));
        Thread.sleep(900);
        shadowOf(Looper.getMainLooper()).idle();
        create.findViewById(R.id.btSave).performClick();
        waitFor(3000, Duration.ofMillis(10), create::isFinishing);
        assertTrue(create.isFinishing());
        assertEquals(1, serverSchedules().length());
    }

    @Test
    public void todaysSchedulesAreAllReadForTheCalendarsDotInTheOrderTheyBegin() throws Exception {
        ActivityController<CalendarActivity> calendarScreen = openCalendarFromMain();
        // the sync that the opening started ends first, so it can't store a list older than the resume's
        com.velbevan.threadGear.AsyncTaskThreadPool pool = com.velbevan.threadGear.AsyncTaskThreadPool.getInstance();
        // Waits until the thread pool has no active or queued tasks and the main looper is idle,
        // so the sync started on opening cannot finish after the resume's sync.
        waitFor(3000, Duration.ofMillis(10), () -> 0 == pool.getActiveCount() && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
        // two of demo's schedules today, the later one made first
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The later schedule (1600) is posted before the earlier one (900), so ordering by
        // creation would list them in the wrong order.
        for (String[] made : new String[][]{{"Late call", "1600"}, {"Early call", "900"}}) {
            HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "schedules?access_token=" + token,
                    aliceSchedule(made[0], today, Integer.parseInt(made[1])).replace("u-demo-0002", "u-demo-0001"));
        }
        calendarScreen.pause().resume();
        // The resume's sync must store both schedules before the repository is asked for today's
        // list.
        waitFor(3000, Duration.ofMillis(10), () -> storedSummaries().containsAll(List.of("Late call", "Early call")));
        List<String> todays = new ArrayList<>();
        for (SchedulesListData schedule : ScheduleRepository.getInstance().querySchedulesListByToday()) {
            todays.add(schedule.summary);
        }
        // The repository's list for today must come back ordered by begin time: 900 before 1600.
        assertEquals(List.of("Early call", "Late call"), todays);
    }

    @Test
    public void aWeeklyScheduleThirtyDaysOnIsNotTodays() {
        // Thirty days back is four weeks and two days, so today does not fall on the weekly
        // schedule's weekday and must not count as today's.
        java.util.Calendar begun = java.util.Calendar.getInstance();
        begun.add(java.util.Calendar.DAY_OF_MONTH, -30);
        SchedulesListData weekly = new SchedulesListData();
        weekly.id = "weekly-30";
        weekly.repeatType = "weekly";
        weekly.status = "all_accepted";
        weekly.beginDate = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(begun.getTime()));
        // An end date far ahead keeps today in range, so only the weekday rule can leave the
        // schedule out.
        weekly.endDate = 20991231;
        // Inserted straight into the device table, without the server.
        ScheduleRepository.getInstance().insertScheduleData(weekly, false);
        assertTrue(ScheduleRepository.getInstance().querySchedulesListByToday().isEmpty());
    }

    @Test
    public void theScheduleScreensCloseTheirDialogsWhenRecreatedUnderThem() throws Exception {
        ActivityController<CalendarActivity> calendarScreen = openCalendarFromMain();
        FragmentActivity calendar = calendarScreen.get();
        // the remind choice of a new schedule
        calendar.findViewById(R.id.btNewSchedules).performClick();
        // The controller is kept so this same screen can be recreated.
        ActivityController<NewSchedulesActivity> create = Robolectric.buildActivity(NewSchedulesActivity.class, shadowOf(calendar).getNextStartedActivity()).setup();
        TextView clash = create.get().findViewById(R.id.tvHasClash);
        // Waits for the clash check's answer so it does not arrive across the recreate.
        waitFor(3000, Duration.ofMillis(10), () -> !TextUtils.isEmpty(clash.getText()));
        create.get().findViewById(R.id.rlRemind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(null != create.get().getSupportFragmentManager().findFragmentByTag("RemindPopDialog"));
        create.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, create.get().getSupportFragmentManager().findFragmentByTag("RemindPopDialog"));

        // the members and "more" panels of a schedule's detail
        HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "schedules?access_token=" + token,
                aliceSchedule("Quiet hour", new SimpleDateFormat("yyyyMMdd").format(new Date()), 1000).replace("u-demo-0002", "u-demo-0001"));
        // The posted schedule is in demo's default calendar; the resume syncs it into the day
        // list.
        calendarScreen.pause().resume();
        RecyclerView daySchedules = calendar.findViewById(R.id.rvSchedules);
        waitFor(3000, Duration.ofMillis(10), () -> TestLogin.texts(daySchedules, R.id.tvSummary).contains("Quiet hour"));
        daySchedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        ActivityController<SchedulesDetailActivity> detail = Robolectric.buildActivity(SchedulesDetailActivity.class, shadowOf(calendar).getNextStartedActivity()).setup();
        // Each pair is the view that opens a panel of the detail and the tag that panel is shown
        // under.
        for (Object[] panel : new Object[][]{{R.id.rlAttendees, "ShowMembersDialog"}, {R.id.tvScheduleMore, "QuitSchedulesPopDialog"}}) {
            // The wait runs on every pass because the detail was recreated at the end of the
            // previous pass and reloads its schedule.
            waitFor(3000, Duration.ofMillis(10), () -> View.VISIBLE == detail.get().findViewById(R.id.rlAttendees).getVisibility());
            detail.get().findViewById((Integer) panel[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Fails with AssertionError if the panel is not shown before the recreate.
            shownDialog(detail.get(), (String) panel[1]);
            detail.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // After the recreate the panel is looked for under the fragment in fragmentContainer,
            // where shownDialog found it, and it must be gone.
            assertEquals(null, detail.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager().findFragmentByTag((String) panel[1]));
        }
    }
}
