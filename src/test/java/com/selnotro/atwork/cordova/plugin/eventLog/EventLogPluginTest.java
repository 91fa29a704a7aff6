package com.selnotro.atwork.cordova.plugin.eventLog;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selnotro.atwork.AtworkApplication;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.velbevan.db.service.repository.BehaviorLogRepository;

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

import java.lang.reflect.Field;


/**
 * The behaviour log from the start: the logged-in user's visits, begun and ended as the app comes to
 * the front and goes to the back, kept in the log table, sent to the server at the next start, read
 * through the light-app host's EventLog plugin (the visits of a type, today's use time).
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogPluginTest extends StubServerTest {

    private static final String APP = "http://127.0.0.1:9/apps/notes/index.html";

    @Before
    public void noVisitOpen() throws Exception {
        // the log (its table too) lives on between tests of one run: no visit open, no upload just made
        BehaviorLogService log = BehaviorLogService.getInstance();
        log.logLeaveWorkplus();
        await(() -> !log.isLogRecording("KEY_VISIT_WORKPLUS"));
        Field lastUpload = BehaviorLogService.class.getDeclaredField("mLastLogRequestSuccessfullyTime");
        lastUpload.setAccessible(true);
        lastUpload.setLong(log, -1);
    }

    @After
    public void tearDown() {
        BehaviorLogService.getInstance().stopVisitWorkplusTime();
    }

    private static String[] answer(LightAppPage page) throws InterruptedException {
        String[] polled = {""};
        await(() -> !(polled[0] = page.poll()).isEmpty());
        return LightAppPage.first(polled[0]);
    }

    private static JSONArray visits(LightAppPage page) throws Exception {
        page.exec("EventLog", "getEventLogs", "[{\"type\":\"CLIENT_VISIT\"}]");
        String[] result = answer(page);
        assertEquals("S", result[0]);
        return new JSONObject(result[1]).getJSONArray("logs");
    }

    @Test
    public void visitsAreKeptCountedAndUploaded() throws Exception {
        BehaviorLogService log = BehaviorLogService.getInstance();
        Application app = RuntimeEnvironment.getApplication();
        long since = System.currentTimeMillis();
        int before = BehaviorLogRepository.queryLogItems("CLIENT_VISIT", -1, -1).size();
        ActivityController<AccountLoginActivity> login = TestLogin.onLoginScreen("demo", "demo1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login.get()).getNextStartedActivity()).setup();

        // the app sent to the back and brought back: a visit begins in the current organization
        login.pause().stop();
        main.pause().stop();
        main.restart().resume();
        await(() -> before + 1 == BehaviorLogRepository.queryLogItems("CLIENT_VISIT", -1, -1).size());
        Thread.sleep(20);
        // to the back again: the visit ends
        main.pause().stop();
        await(() -> !log.isLogRecording("KEY_VISIT_WORKPLUS"));

        // the next start sends the install log and the closed visit to the server with the user's token
        ((AtworkApplication) app).onCreate();
        main.restart().resume();
        await(() -> 1 == server.clientReleaseLogs.size() && server.behaviorLogs.stream()
                .anyMatch(sent -> "CLIENT_VISIT".equals(sent.get("type").getAsString()) && since <= sent.get("begin").getAsLong()));
        await(() -> before + 2 == BehaviorLogRepository.queryLogItems("CLIENT_VISIT", -1, -1).size());
        assertTrue(server.behaviorLogs.stream().allMatch(sent -> "u-demo-0001".equals(sent.get("user_id").getAsString())));
        assertEquals("u-demo-0001", server.clientReleaseLogs.get(0).get("user_id").getAsString());

        // a light app lists the visits and counts today's time
        LightAppPage page = LightAppPage.open(APP);
        JSONArray kept = visits(page);
        assertEquals(before + 2, kept.length());
        assertEquals("org-demo", kept.getJSONObject(0).getString("client_org_code"));
        page.exec("EventLog", "getTodayUseDuration", "[]");
        String[] duration = answer(page);
        assertEquals("S", duration[0]);
        assertTrue(duration[1], new JSONObject(duration[1]).getLong("duration") > 0);

        // a request without a type is refused
        // (answered at once, in the bridge's reply)
        assertEquals("F", LightAppPage.first(page.exec("EventLog", "getEventLogs", "[{\"from\":1}]"))[0]);
    }
}
