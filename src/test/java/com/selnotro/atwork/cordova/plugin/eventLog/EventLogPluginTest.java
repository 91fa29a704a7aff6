package com.selnotro.atwork.cordova.plugin.eventLog;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.velbevan.db.service.repository.BehaviorLogRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The behaviour log through the light-app host's EventLog plugin: the client's visits kept in the
 * log table, today's use time, the visits of a type, and the upload of earlier visits to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLogPluginTest extends StubServerTest {

    private static final String APP = "http://127.0.0.1:9/apps/notes/index.html";

    @Before
    public void login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestLogin.saveLogin("demo", "demo1234");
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
        LightAppPage page = LightAppPage.open(APP);

        log.logEnterWorkplus("org-1", true);
        await(() -> !BehaviorLogRepository.queryLogItems("CLIENT_VISIT", -1, -1).isEmpty());
        JSONArray kept = visits(page);
        assertEquals(1, kept.length());
        assertEquals("org-1", kept.getJSONObject(0).getString("client_org_code"));
        Thread.sleep(20);
        log.logLeaveWorkplus();
        await(() -> !log.isLogRecording("KEY_VISIT_WORKPLUS"));

        page.exec("EventLog", "getTodayUseDuration", "[]");
        String[] duration = answer(page);
        assertEquals("S", duration[0]);
        assertTrue(duration[1], new JSONObject(duration[1]).getLong("duration") > 0);

        // the next start sends the closed visit to the server with the user's token
        log.logEnterWorkplus("org-1", true);
        await(() -> 1 == server.behaviorLogs.size());
        await(() -> 2 == BehaviorLogRepository.queryLogItems("CLIENT_VISIT", -1, -1).size());
        assertEquals("u-demo-0001", server.behaviorLogs.get(0).get("user_id").getAsString());
        assertEquals(2, visits(page).length());

        // a request without a type is refused
        // (answered at once, in the bridge's reply)
        assertEquals("F", LightAppPage.first(page.exec("EventLog", "getEventLogs", "[{\"from\":1}]"))[0]);
    }
}
