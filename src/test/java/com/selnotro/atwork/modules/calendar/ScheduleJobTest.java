package com.selnotro.atwork.modules.calendar;

import static org.junit.Assert.assertEquals;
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
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity;
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;
import com.selnotro.atwork.stubserver.StubServer;
import com.velbevan.db.service.repository.calendar.CalendarRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** A schedule made from the calendar's month view, opened in its detail and shown on its day. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobTest {

    private StubServer server;
    private Application app;
    private String token;

    @Before
    public void loginDemo() throws Exception {
        server = StubServer.start(0);
        System.setProperty(BeeWorks.API_URL_PROPERTY, server.apiUrl());
        app = RuntimeEnvironment.getApplication();
        String login = HttpURLConnectionComponent.getInstance().postHttp(UrlConstantManager.getInstance().getLoginUrl(),
                "{\"client_id\":\"demo\",\"client_secret\":\"demo1234\"}").result;
        NetGsonHelper.fromNetJson(login, LoginTokenResponseJSON.class).saveToShared(app);
        token = new JSONObject(login).getJSONObject("result").getString("access_token");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BeeWorks.API_URL_PROPERTY);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // the screens post some of their work a moment ahead
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    private static List<String> summaries(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView summary = list.getChildAt(i).findViewById(R.id.tvSummary);
            if (null != summary) {
                texts.add(summary.getText().toString());
            }
        }
        return texts;
    }

    /** the login user's schedules on the server */
    private JSONArray serverSchedules() throws Exception {
        return new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "schedules?access_token=" + token).result)
                .getJSONArray("result");
    }

    @Test
    public void aScheduleIsMadeFromTheMonthViewOpenedInItsDetailAndShownOnItsDay() throws Exception {
        ActivityController<CalendarActivity> calendarScreen = Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.Companion.getIntent(app)).setup();
        FragmentActivity calendar = calendarScreen.get();
        // the month view picks today a moment after it opens
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the first visit makes the user's default calendar on the server
        waitFor(() -> {
            try {
                return 0 < new JSONObject(HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "calendars?access_token=" + token).result)
                        .getJSONArray("result").length();
            } catch (Exception e) {
                return false;
            }
        });

        // coming back to the month view syncs the calendars into the app's store
        calendarScreen.pause().resume();
        waitFor(() -> !CalendarRepository.getInstance().queryAllCalendarList().isEmpty());

        calendar.findViewById(R.id.btNewSchedules).performClick();
        Intent open = shadowOf(calendar).getNextStartedActivity();
        assertEquals(NewSchedulesActivity.class.getName(), open.getComponent().getClassName());
        FragmentActivity create = Robolectric.buildActivity(NewSchedulesActivity.class, open).setup().get();
        TextView calendarName = create.findViewById(R.id.tvCalendarName);
        TextView begin = create.findViewById(R.id.tvBeginTime);
        waitFor(() -> !TextUtils.isEmpty(calendarName.getText()) && !TextUtils.isEmpty(begin.getText()));
        assertTrue(!TextUtils.isEmpty(calendarName.getText()) && !TextUtils.isEmpty(begin.getText()));

        ((EditText) create.findViewById(R.id.etTitle)).setText("Design review");
        ((EditText) create.findViewById(R.id.etLocation)).setText("Room 3");
        // taps closer than 0.8 s to the screen's opening are taken as one
        Thread.sleep(900);
        // a harmless mistake: save tapped twice at once; one schedule is made
        create.findViewById(R.id.btSave).performClick();
        create.findViewById(R.id.btSave).performClick();
        waitFor(create::isFinishing);
        assertTrue(create.isFinishing());
        JSONArray made = serverSchedules();
        assertEquals(1, made.length());
        assertEquals("Design review", made.getJSONObject(0).getString("summary"));
        assertEquals("Room 3", made.getJSONObject(0).getString("location"));

        // back on the month view: the chosen day lists the schedule
        calendarScreen.pause().resume();
        RecyclerView daySchedules = calendar.findViewById(R.id.rvSchedules);
        waitFor(() -> summaries(daySchedules).contains("Design review"));
        assertEquals(java.util.Collections.singletonList("Design review"), summaries(daySchedules));

        // its detail
        daySchedules.getChildAt(0).findViewById(R.id.rlItem).performClick();
        Intent detail = shadowOf(calendar).getNextStartedActivity();
        assertEquals(SchedulesDetailActivity.class.getName(), detail.getComponent().getClassName());
        FragmentActivity shown = Robolectric.buildActivity(SchedulesDetailActivity.class, detail).setup().get();
        TextView title = shown.findViewById(R.id.tvTitle);
        waitFor(() -> "Design review".contentEquals(title.getText()));
        assertEquals("Design review", title.getText().toString());
    }
}
