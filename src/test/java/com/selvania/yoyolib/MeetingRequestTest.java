/*
 * Runs a local HttpServer at /meetings that queues each JSON request body and answers with a fixed
 * uuid and numericId. It returns 200 only when the Authorization header matches the one the test
 * sends. The test first creates a meeting through VideoUtils.createMeetingWithDomain and checks
 * the CREATE body and the MeetingInfo given to the listener. It then opens the dial board through
 * VideoUtils.dialMore and checks that the call button sends an INVITE only once a digit has been
 * dialed.
 */
package com.selvania.yoyolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selnotro.atwork.TestLogin;
import com.selvania.yoyolib.bean.DelegateUrlInfo;
import com.selvania.yoyolib.bean.MeetingInfo;
import com.selvania.yoyolib.bean.OnMeetinngListener;
import com.selvania.yoyolib.helper.VideoUtils;
import com.selvania.yoyolib.ui.DialBoardActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Meeting requests of the library: create a meeting, then dial one more line into it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRequestTest {
    @Test
    public void createsAMeetingThenInvitesADialedLine() throws Exception {
        final LinkedBlockingQueue<JSONObject> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/meetings", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Copies the request body one byte at a time until read returns -1 at the end of the
            // stream.
            for (int c; (c = in.read()) >= 0; ) b.write(c);
            boolean authorized = "Basic YTpi".equals(ex.getRequestHeaders().getFirst("Authorization"));
            try {
                // A body that is not JSON is thrown out of the handler without being queued, so
                // the poll below would time out and give null.
                bodies.add(new JSONObject(b.toString("UTF-8")));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] out = "{\"uuid\":\"u-1\",\"numericId\":\"880001\"}".getBytes("UTF-8");
            // The length passed is the exact byte count of the reply that follows.
            ex.sendResponseHeaders(authorized ? 200 : 401, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/meetings";
            HashMap<String, String> head = new HashMap<>();
            head.put("Authorization", "Basic YTpi");
            // A thread-safe list, because the callback can arrive off the test thread;
            // TestLogin.waitFor below polls until it has an entry.
            final List<MeetingInfo> made = new java.util.concurrent.CopyOnWriteArrayList<>();
            VideoUtils.createMeetingWithDomain(new OnMeetinngListener(new DelegateUrlInfo(app, url, head, "m1", "weekly", "g-1", "1001,1002")) {
                public void meetingPlanCallback(MeetingInfo result) {
                    made.add(result);
                }
            });
            // poll blocks for up to five seconds and gives null if no request arrived.
            JSONObject create = bodies.poll(5, TimeUnit.SECONDS);
            assertEquals("CREATE", create.getString("ops"));
            assertEquals("1001,1002", create.getString("invitees"));
            TestLogin.waitFor(100, () -> !made.isEmpty());
            // numericId comes from the server's reply, while groupId "g-1" comes from the
            // DelegateUrlInfo given with the listener.
            assertEquals("880001", made.get(0).getNumericId());
            assertEquals("g-1", made.get(0).getGroupId());

            VideoUtils.dialMore(app, head, url, "1001,1002");
            Intent more = shadowOf(app).getNextStartedActivity();
            DialBoardActivity board = Robolectric.buildActivity(DialBoardActivity.class, more).setup().get();
            // With an empty dial pad, the call button sends nothing and leaves the board open.
            board.findViewById(R.id.fab_call).performClick();
            assertTrue(bodies.isEmpty() && !board.isFinishing());
            // After dialing 3, the call button closes the board and sends an INVITE whose invitees
            // are the earlier list with ",3" appended.
            board.findViewById(R.id.dialpad_3).performClick();
            board.findViewById(R.id.fab_call).performClick();
            assertTrue(board.isFinishing());
            JSONObject invite = bodies.poll(5, TimeUnit.SECONDS);
            assertEquals("INVITE", invite.getString("ops"));
            assertEquals("1001,1002,3", invite.getString("invitees"));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }
}
