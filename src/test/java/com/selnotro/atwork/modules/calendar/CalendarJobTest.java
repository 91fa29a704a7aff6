/*
 * Drives the calendar screens as the logged-in user and checks both the server reached through
 * server.apiUrl() and the device's CalendarRepository. Data are seeded with post and read back
 * with serverCalendar or serverCalendarNamed. texts lays a RecyclerView out at a fixed size so its
 * rows exist, then returns one text per row. Screens one activity started are picked out with
 * started and built with Robolectric, so each step's intent comes from the screen before it. The
 * last test holds a transaction on one thread while another thread adds tables, and checks that a
 * read inside the transaction still returns.
 */
package com.selnotro.atwork.modules.calendar;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData;
import com.selnotro.atwork.modules.calendar.activity.CalendarDetailActivity;
import com.selnotro.atwork.modules.calendar.activity.CalendarListActivity;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.calendar.activity.NewCalendarActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.helper.MainFabPopupHelper;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;
import com.velbevan.db.service.repository.calendar.CalendarRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Calendar jobs from the login user's start, against the server stand-in's calendars and schedules. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobTest extends StubServerTest {

    /**
     * Set in loginDemo before each test.
     */
    private Application app;

    @Before
    public void loginDemo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from a saved login of this user; tokens for direct server calls come
        // from separate login answers.
        TestLogin.saveLogin("demo", "demo1234");
    }

    /** posts as the user of the login answer */
    private JSONObject post(String loginAnswer, String path, String body) throws Exception {
        // The token comes from the given login answer, so the call acts as that answer's user,
        // which need not be the saved one.
        String token = TestLogin.accessToken(loginAnswer);
        // path is relative to the API root; for example, "calendars" gives apiUrl +
        // "calendars?access_token=" + token.
        return new JSONObject(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + path + "?access_token=" + token, body).result);
    }

    private static List<String> texts(RecyclerView list, int id) {
        // A RecyclerView has no children until it is measured and laid out; at 720 by 4000 pixels,
        // rows beyond that height would be missing from the returned list.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> texts = new ArrayList<>();
        // Only laid-out children are read, so an index in the result matches getChildAt for the
        // same row, which the tests use to click it.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void calendarsAreListedAndANewOneIsMade() throws Exception {
        String demo = TestLogin.loginAnswer("demo", "demo1234");
        // is_default marks this calendar as the user's default one.
        post(demo, "calendars", "{\"summary\":\"Demo\",\"is_default\":true,\"color\":\"#1A98FF\"}");
        // alice shares her team calendar with demo
        post(TestLogin.loginAnswer("alice", "alice1234"), "calendars", "{\"summary\":\"Team\",\"color\":\"#FB0055\","
                + "\"shares\":[{\"user_id\":\"u-demo-0001\",\"role\":\"viewer\"}]}");

        // The list screen is opened through its own getIntent factory.
        Activity list = Robolectric.buildActivity(CalendarListActivity.class, CalendarListActivity.Companion.getIntent(app)).setup().get();
        RecyclerView calendars = list.findViewById(R.id.rlMyCalendar);
        // Waits for at least two rows; containsAll then checks names, not order or exact count.
        waitFor(() -> null != calendars.getAdapter() && 2 <= calendars.getAdapter().getItemCount());
        assertTrue(texts(calendars, R.id.tvCalendarTitle).containsAll(Arrays.asList("Demo", "Team")));

        Activity create = Robolectric.buildActivity(NewCalendarActivity.class, NewCalendarActivity.Companion.getIntent(app)).setup().get();
        // a harmless mistake: a name of blanks can't be saved
        ((EditText) create.findViewById(R.id.etTitle)).setText("   ");
        // A title of blanks is refused, so the screen stays open.
        create.findViewById(R.id.btSave).performClick();
        assertFalse(create.isFinishing());

        // taps closer than 0.8 s are taken as one
        Thread.sleep(900);
        ((EditText) create.findViewById(R.id.etTitle)).setText("Sports");
        ((EditText) create.findViewById(R.id.etSummary)).setText("Weekend games");
        // With both title and summary set, save closes the screen once the calendar is made.
        create.findViewById(R.id.btSave).performClick();
        waitFor(create::isFinishing);
        // The assert checks the state itself once polling is over.
        assertTrue(create.isFinishing());
        // hasCalendar reads the device repository, so this shows the new calendar reached local
        // storage, not only the server.
        waitFor(() -> hasCalendar("Sports"));
        assertTrue(hasCalendar("Sports"));
    }

    @Test
    public void aCalendarIsRenamedAndRecolouredFromItsDetail() throws Exception {
        String demo = TestLogin.loginAnswer("demo", "demo1234");
        // The calendar_id from the create answer is used below to read this calendar back from the
        // server.
        String calendarId = post(demo, "calendars", "{\"summary\":\"Work\",\"color\":\"#1A98FF\"}").getJSONObject("result").getString("calendar_id");

        // The controller is kept so the list can be paused and resumed later to refresh its rows.
        ActivityController<CalendarListActivity> listScreen = Robolectric.buildActivity(CalendarListActivity.class, CalendarListActivity.Companion.getIntent(app)).setup();
        Activity list = listScreen.get();
        RecyclerView calendars = list.findViewById(R.id.rlMyCalendar);
        waitFor(() -> null != calendars.getAdapter() && texts(calendars, R.id.tvCalendarTitle).contains("Work"));
        // The row index from texts matches getChildAt, since both count the same laid-out
        // children.
        int row = texts(calendars, R.id.tvCalendarTitle).indexOf("Work");
        calendars.getChildAt(row).findViewById(R.id.rlItem).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CalendarDetailActivity.class.getName(), open.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(CalendarDetailActivity.class, open).setup().get();
        // the detail's fetch made at its opening lands before the user edits (it shows the same calendar)
        waitFor(100, () -> false);
        // Tapping the name row opens an editor; idling the main looper lets it show before
        // etContent is looked up.
        detail.findViewById(R.id.rlName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = detail.findViewById(R.id.etContent);
        // a harmless mistake: a blank name is refused and nothing is sent
        name.setText("  ");
        // The title bar's right text saves; a blank name gives the calednar_summary_null toast.
        detail.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(detail.getString(R.string.calednar_summary_null), ShadowToast.getTextOfLatestToast());
        name.setText("Projects");
        detail.findViewById(R.id.title_bar_common_right_text).performClick();
        // saved, the editor closes; the detail shows the new name
        waitFor(() -> null == detail.findViewById(R.id.etContent));
        // Polls the detail's name text until it shows the new name.
        TestLogin.await(() -> "Projects".contentEquals(((TextView) detail.findViewById(R.id.tvName)).getText()));
        assertEquals("Projects", serverCalendar(demo, calendarId).getString("summary"));
        // the colour keeps its value when only the name changes
        assertEquals("#1A98FF", serverCalendar(demo, calendarId).getString("color"));

        // a description given next keeps the new name
        detail.findViewById(R.id.rlSummary).performClick();
        // Idling lets the description editor show before its etContent is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.etContent)).setText("Quarterly plans");
        detail.findViewById(R.id.title_bar_common_right_text).performClick();
        // optString gives an empty string while no description exists, so polling does not throw
        // before the update arrives.
        waitFor(() -> "Quarterly plans".equals(serverCalendar(demo, calendarId).optString("description")));
        assertEquals("Quarterly plans", serverCalendar(demo, calendarId).getString("description"));
        // The description update must not undo the rename made before it.
        assertEquals("Projects", serverCalendar(demo, calendarId).getString("summary"));
        waitFor(() -> null == detail.findViewById(R.id.etContent));
        assertEquals("Projects", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Quarterly plans", ((TextView) detail.findViewById(R.id.tvSummary)).getText().toString());

        // deleted from its detail (confirmed), it leaves the list on return
        detail.findViewById(R.id.rlDelete).performClick();
        // Delete asks for confirmation in an AlertDialog; its positive button confirms.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        // The server keeps the deleted calendar with disabled set to true, so serverCalendar still
        // finds it.
        assertTrue(serverCalendar(demo, calendarId).getBoolean("disabled"));
        listScreen.pause().resume();
        // Neither the old name nor the new one may remain, because the row was renamed before it
        // was deleted.
        waitFor(() -> java.util.Collections.disjoint(texts(calendars, R.id.tvCalendarTitle), List.of("Work", "Projects")));
        // The list's texts serve as the failure message.
        assertTrue(texts(calendars, R.id.tvCalendarTitle).toString(), java.util.Collections.disjoint(texts(calendars, R.id.tvCalendarTitle), List.of("Work", "Projects")));
    }

    /**
     * Any failure, including a missing result, gives an empty object; pollers using optString see
     * no value, while getString on it would throw.
     */
    private JSONObject serverCalendar(String loginAnswer, String calendarId) {
        try {
            String token = TestLogin.accessToken(loginAnswer);
            return new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "calendars/" + calendarId + "?access_token=" + token).result).getJSONObject("result");
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Scans every calendar the device repository holds, with an exact, case-sensitive match on
     * summary.
     */
    private static boolean hasCalendar(String summary) {
        for (CalendarDetailData calendar : CalendarRepository.getInstance().queryAllCalendarList()) {
            if (summary.equals(calendar.summary)) {
                return true;
            }
        }
        return false;
    }

    /** the next screen the activity started, of the given class */
    private static Intent started(Activity from, Class<?> screen) {
        // Pops started intents in order and skips those of other classes; skipped intents are gone
        // for later calls.
        Intent open = shadowOf(from).getNextStartedActivity();
        while (null != open && !screen.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(from).getNextStartedActivity();
        }
        // Fails when none of the started screens is of the given class.
        assertTrue(null != open);
        return open;
    }

    /** the login user's calendar of that name on the server */
    private JSONObject serverCalendarNamed(String loginAnswer, String summary) {
        try {
            String token = TestLogin.accessToken(loginAnswer);
            // The list endpoint returns an array under result; the first calendar with that
            // summary is returned.
            JSONArray calendars = new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "calendars?access_token=" + token).result).getJSONArray("result");
            for (int i = 0; i < calendars.length(); i++) {
                if (summary.equals(calendars.getJSONObject(i).optString("summary"))) {
                    return calendars.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // not there yet
        }
        // An empty object when the calendar is not found or on error, so has("calendar_id") stays
        // false while polling.
        return new JSONObject();
    }

    @Test
    public void fromTheMonthViewACalendarIsMadeInAColourAndRecoloured() throws Exception {
        String demo = TestLogin.loginAnswer("demo", "demo1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen's calendar action opens the month view, whose menu lists the calendars
        MainFabPopupHelper.handleItemClick(main, MainFlowEntryAction.CALENDAR);
        // started picks the month view out of whatever else main started during its setup.
        Activity month = Robolectric.buildActivity(CalendarActivity.class, started(main, CalendarActivity.class)).setup().get();
        month.findViewById(R.id.ivMenu).performClick();
        // The controller is kept so the list can be paused and resumed after the new calendar is
        // saved.
        ActivityController<CalendarListActivity> listScreen = Robolectric.buildActivity(CalendarListActivity.class, started(month, CalendarListActivity.class)).setup();
        Activity list = listScreen.get();
        // the list's, the new calendar's and the detail's controls show their words
        TestLogin.assertShowsWord(list.findViewById(R.id.title_bar_common_back), list.getString(R.string.control_back));
        TestLogin.assertShowsWord(list.findViewById(R.id.btAddCalendar), list.getString(R.string.control_new_calendar));
        list.findViewById(R.id.btAddCalendar).performClick();

        Activity create = Robolectric.buildActivity(NewCalendarActivity.class, started(list, NewCalendarActivity.class)).setup().get();
        // Each pair is a control id and the string resource whose words that control must show.
        int[][] words = {{R.id.btCancel, R.string.cancel}, {R.id.rlColor, R.string.calednar_color}, {R.id.rlShare, R.string.control_share}, {R.id.btSave, R.string.save}};
        for (int[] control : words) TestLogin.assertShowsWord(create.findViewById(control[0]), create.getString(control[1]));
        ((EditText) create.findViewById(R.id.etTitle)).setText("Trips");
        // the colour row opens the colour grid; green is picked
        create.findViewById(R.id.rlColor).performClick();
        GridView colours = create.findViewById(R.id.gvColor);
        assertEquals(View.VISIBLE, colours.getVisibility());
        // The grid must be measured and laid out for its cells to exist as children.
        colours.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 720, 1000);
        // The fourth cell, at index 3, is the one whose colour the server should then hold as
        // #56D72B.
        colours.getChildAt(3).performClick();
        // Picking a colour hides the grid again.
        assertEquals(View.GONE, colours.getVisibility());
        // taps closer than 0.8 s are taken as one
        Thread.sleep(900);
        create.findViewById(R.id.btSave).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        // Polls the server until the new calendar appears, then checks its colour.
        waitFor(() -> serverCalendarNamed(demo, "Trips").has("calendar_id"));
        assertEquals("#56D72B", serverCalendarNamed(demo, "Trips").getString("color"));

        // back on the list: the new calendar's detail, its colour changed to purple
        listScreen.pause().resume();
        RecyclerView calendars = list.findViewById(R.id.rlMyCalendar);
        // The resumed list reloads; the test waits until the new calendar's row is laid out.
        waitFor(() -> null != calendars.getAdapter() && texts(calendars, R.id.tvCalendarTitle).contains("Trips"));
        calendars.getChildAt(texts(calendars, R.id.tvCalendarTitle).indexOf("Trips")).findViewById(R.id.rlItem).performClick();
        Activity detail = Robolectric.buildActivity(CalendarDetailActivity.class, started(list, CalendarDetailActivity.class)).setup().get();
        // Waits for the delete row's words before checking the words of all rows.
        waitFor(() -> detail.getString(R.string.calednar_delete).contentEquals(((TextView) detail.findViewById(R.id.tvDelete)).getText()));
        int[][] rows = {{R.id.title_bar_common_back, R.string.control_back}, {R.id.rlName, R.string.calednar_edit_name}, {R.id.rlColor, R.string.calednar_color},
                {R.id.rlSummary, R.string.calednar_edit_description}, {R.id.rlShare, R.string.control_share}, {R.id.rlDelete, R.string.calednar_delete}};
        for (int[] row : rows) TestLogin.assertShowsWord(detail.findViewById(row[0]), detail.getString(row[1]));
        detail.findViewById(R.id.rlColor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail's colour choices are a RecyclerView, laid out by hand as in texts.
        RecyclerView colourList = detail.findViewById(R.id.rvColor);
        colourList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        colourList.layout(0, 0, 720, 4000);
        // The item at index 5 should give #BF57DA on the server.
        colourList.getChildAt(5).findViewById(R.id.rlItem).performClick();
        waitFor(() -> "#BF57DA".equals(serverCalendarNamed(demo, "Trips").optString("color")));
        assertEquals("#BF57DA", serverCalendarNamed(demo, "Trips").getString("color"));
        // and the device keeps the new colour
        waitFor(() -> hasCalendarColoured("Trips", "#BF57DA"));
        assertTrue(hasCalendarColoured("Trips", "#BF57DA"));
    }

    /**
     * The calendar sync writes in a transaction while another thread adds a feature's tables (the
     * schedules' repository loads): the sync's next call goes on, and the tables are made once it ends.
     */
    @Test
    public void tablesAddedWhileTheSyncHoldsTheDatabaseDoNotStopIt() throws Exception {
        CalendarRepository calendars = CalendarRepository.getInstance();
        // The latch opens once the added helper's onCreate begins, so the sync thread reads only
        // after table creation has started.
        java.util.concurrent.CountDownLatch making = new java.util.concurrent.CountDownLatch(1);
        // A helper whose onCreate makes one table; onUpgrade does nothing.
        com.velbevan.db.service.dbHelper.DBHelper notes = new com.velbevan.db.service.dbHelper.DBHelper() {
            @Override
            public void onCreate(com.selnotro.db.SQLiteDatabase db) {
                making.countDown();
                db.execSQL("create table if not exists calendar_notes_ (note text)");
            }

            @Override
            public void onUpgrade(com.selnotro.db.SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // A one-element array lets the lambda set a result that the test thread reads after join.
        boolean[] read = new boolean[1];
        Thread sync = new Thread(() -> {
            // The transaction stays open across both the table add and the read below.
            com.selnotro.db.SQLiteDatabase db = com.velbevan.db.service.W6sBaseRepository.getWritableDatabase();
            db.beginTransaction();
            try {
                // The add runs on its own daemon thread, so if it stays blocked it cannot keep the
                // JVM alive.
                Thread adding = new Thread(() -> com.velbevan.db.service.W6sBaseRepository.addDBHelper(notes));
                adding.setDaemon(true);
                adding.start();
                // If onCreate never runs, this waits indefinitely, and the 5000 ms join below then
                // fails the test.
                making.await();
                // The read inside the open transaction must return instead of waiting for the
                // adding thread.
                read[0] = null != calendars.queryAllCalendarList();
                db.setTransactionSuccessful();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the transaction then ends without being marked
                // successful.
                Thread.currentThread().interrupt();
            } finally {
                // endTransaction runs on every path, so the adding thread can go on once the sync
                // ends.
                db.endTransaction();
            }
        });
        sync.setDaemon(true);
        sync.start();
        // join waits at most 5000 ms; a thread still alive afterwards means the sync is stuck.
        sync.join(5000);
        assertFalse(sync.isAlive());
        // read[0] stays false if the read returned null or never ran.
        assertTrue(read[0]);
    }

    /**
     * Like hasCalendar, but the colour must also match, ignoring case.
     */
    private static boolean hasCalendarColoured(String summary, String colour) {
        for (CalendarDetailData calendar : CalendarRepository.getInstance().queryAllCalendarList()) {
            if (summary.equals(calendar.summary) && colour.equalsIgnoreCase(calendar.color)) {
                return true;
            }
        }
        return false;
    }
}
