/*
 * Drives whole SIP call flows through VideoUtils, SipCallHelper and InCallActivity, with
 * SipStandIn acting for the peer accounts and Robolectric shadows standing in for notifications,
 * services, alarms and surfaces. signIn resets ShadowCoreService, adds accounts 1001 and 1002,
 * installs a contact listener that records each EndCallInfo in ended, clears the call session and
 * signs in as 1001. Each test takes the call screen from the next started activity, advances
 * looper time with idle, and checks the status text, started services and ended call info for one
 * path.
 */
package com.selvania.yoyolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.TestLogin;
import com.selvania.yoyolib.bean.DelegateUrlInfo;
import com.selvania.yoyolib.helper.KeepAliveReceiver;
import com.selvania.yoyolib.helper.KeepAliveService;
import com.selvania.yoyolib.helper.RingbackBackgroundService;
import com.selvania.yoyolib.helper.RingtoneBackgroundService;
import com.selvania.yoyolib.helper.SipCallHelper;
import com.selvania.yoyolib.helper.VideoUtils;
import com.selvania.yoyolib.ui.Contact;
import com.selvania.yoyolib.ui.DialBoardActivity;
import com.selvania.yoyolib.ui.EndCallInfo;
import com.selvania.yoyolib.ui.InCallActivity;
import com.selvania.yoyolib.ui.OnHistoryListener;
import com.selvania.yoyolib.ui.OnQueryContactInfoListener;
import com.selvania.yoyolib.ui.floatwindow.FloatWindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.talnevel.ShadowCoreService;
import standin.talnevel.SipStandIn;
import us.talnevel.mediastream.video.AndroidVideoWindowImp;
import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;
import us.talnevel.sdk.TalnevelCameraManager;

/** SIP calls through the yoyo library against the SIP stand-in: sign in, dial, ring, answer, hang up. */
@RunWith(RobolectricTestRunner.class)
public class SipCallJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe because endCallCallback adds to this list off the main thread while the test
     * reads it.
     */
    private final List<EndCallInfo> ended = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void signIn() throws Exception {
        ShadowCoreService.reset();
        SipStandIn.addAccount("1001", "ticket-1001");
        SipStandIn.addAccount("1002", "ticket-1002");
        // The contact query returns an empty map, so no line gets contact details and the
        // notification shows the bare number.
        VideoUtils.setQueryContactInfoListener(new OnQueryContactInfoListener() {
            public HashMap<String, Contact> onQueryInfo(ArrayList<String> lines) {
                return new HashMap<>();
            }

            public Class getDesktopClass() {
                return null;
            }

            public void endCallCallback(EndCallInfo info) {
                ended.add(info);
            }

            public void getLandScapeState(boolean isLand) {
            }

            public String onQueryGroupname(String groupId) {
                return "";
            }
        });
        VideoUtils.setVideoContext(app);
        // A null history listener is the starting point; only the meeting test installs one.
        VideoUtils.setHistoryListenerListener(null);
        SipCallHelper.getInstance().setCallSession(null); // a new process
        VideoUtils.init(app, "1001", "user1001", "ticket-1001", "127.0.0.1", "", "");
        idle(100);
    }

    /** The host hears of the call's end off the main thread. */
    private EndCallInfo endedCall() throws InterruptedException {
        // Waits only until the first entry appears. Later calls return the same entry, so one call
        // end can be checked field by field.
        TestLogin.waitFor(200, () -> !ended.isEmpty());
        return ended.get(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private InCallActivity openCallScreen() {
        // getNextStartedActivity removes the intent from the queue, so each call of openCallScreen
        // consumes one started activity.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(InCallActivity.class, i).setup().get();
    }

    private String status(InCallActivity a) {
        return ((TextView) a.findViewById(R.id.in_call_status)).getText().toString();
    }

    private List<Intent> startedServices(Class<?> cls) {
        List<Intent> out = new ArrayList<>();
        // Drains the whole started-service queue and keeps only intents for cls. Services of other
        // classes are lost, and a second call sees only services started after the first.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(cls.getName())) out.add(i);
        }
        return out;
    }

    @Test
    public void dialFromTheDialBoardRingsConnectsWithVideoAndHangsUp() throws Exception {
        assertEquals(Common.CoreStatus.CoreStatusConnected, CoreService.getInstance().getCoreStatus());
        assertEquals(1, startedServices(KeepAliveService.class).size());
        DialBoardActivity board = Robolectric.buildActivity(DialBoardActivity.class).setup().get();
        // The presses give 1, 0, 0, 9, then delete removes the 9 and 2 follows, so the board dials
        // 1002.
        for (int id : new int[]{R.id.dialpad_1, R.id.dialpad_0, R.id.dialpad_0, R.id.dialpad_9, R.id.dialpad_delete, R.id.dialpad_2}) {
            board.findViewById(id).performClick();
        }
        board.findViewById(R.id.fab_call).performClick();
        InCallActivity call = openCallScreen();
        idle(30);
        assertEquals(app.getString(R.string.yoyo_ringing), status(call));
        // The first ringback start carries playing=true, meaning the ringback tone starts while
        // the peer rings.
        assertTrue(startedServices(RingbackBackgroundService.class).get(0).getBooleanExtra("playing", false));

        SipStandIn.answer("1002");
        idle(30);
        assertEquals(app.getString(R.string.yoyo_connected), status(call));
        assertNotNull(TalnevelCameraManager.getInstance().GetCurrentCamera());
        SurfaceView local = call.findViewById(R.id.in_call_local_video);
        // Both video views receive a 320x240 surfaceChanged. After that, the local view itself is
        // the preview view given to the SIP layer, and the remote one is wrapped in an
        // AndroidVideoWindowImp.
        for (SurfaceView v : new SurfaceView[]{local, call.findViewById(R.id.in_call_remote_video)}) {
            for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
                if (cb != v) cb.surfaceChanged(v.getHolder(), 0, 320, 240); // the GL view's own callback needs a GPU
            }
        }
        assertSame(local, SipStandIn.videoView(true));
        assertTrue(SipStandIn.videoView(false) instanceof AndroidVideoWindowImp);

        // Five seconds of looper time pass while the call is connected, which shows up below as 5
        // seconds in the EndCallInfo.
        idle(5000);
        call.findViewById(R.id.in_call_hangup).performClick();
        idle(30);
        assertTrue(call.isFinishing());
        // The far end is 1002 and the local number is 1001, the account signed in by signIn.
        assertEquals("1002", endedCall().getOutNum());
        assertEquals("1001", endedCall().getLocalNum());
        assertEquals(5, endedCall().getSeconds());
        // Hanging up releases the camera that the connected call had opened.
        assertNull(TalnevelCameraManager.getInstance().GetCurrentCamera());
    }

    @Test
    public void incomingCallRingsAndIsAnsweredThenTheCallerHangsUp() throws Exception {
        // A call from 1002 starts the ringtone service once and posts a notification whose content
        // text is the caller's number.
        SipStandIn.ring("1002", false);
        idle(30);
        assertEquals(1, startedServices(RingtoneBackgroundService.class).size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("1002", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
        InCallActivity call = openCallScreen();
        assertEquals("Incoming call", status(call));
        TestLogin.assertShowsWord(call.findViewById(R.id.in_call_answer), "Answer");
        call.findViewById(R.id.in_call_answer).performClick();
        idle(30);
        // Answering cancels the incoming-call notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(app.getString(R.string.yoyo_connected), status(call));
        // When the caller hangs up, the screen finishes and the call end is reported with 1002 as
        // the other number.
        SipStandIn.hangUp("1002");
        idle(30);
        assertTrue(call.isFinishing());
        assertEquals("1002", endedCall().getOutNum());
    }

    @Test
    public void anEmptyNumberDialsNothingAndAnUnknownOneEndsAsNotFound() throws Exception {
        // A blank number starts no activity at all.
        VideoUtils.callLine(" ");
        assertNull(shadowOf(app).getNextStartedActivity());
        // An unknown number still opens the call screen, which shows not found and closes. The
        // call never connected, so 0 seconds are reported.
        VideoUtils.callLine("1999");
        InCallActivity call = openCallScreen();
        idle(30);
        assertEquals(app.getString(R.string.yoyo_peer_not_found), status(call));
        assertTrue(call.isFinishing());
        assertEquals(0, endedCall().getSeconds());
    }

    @Test
    public void aBusyPeerPlaysTheBusyTone() throws Exception {
        SipStandIn.setBusy("1002", true);
        VideoUtils.callLine("1002");
        InCallActivity call = openCallScreen();
        idle(30);
        assertEquals(app.getString(R.string.yoyo_peer_busy), status(call));
        // Several ringback starts can come before the busy one, so only the last intent is
        // checked. Type 1 is the callbusy sound in RingbackServiceTest.
        List<Intent> tones = startedServices(RingbackBackgroundService.class);
        Intent busy = tones.get(tones.size() - 1);
        assertTrue(busy.getBooleanExtra("playing", false));
        assertEquals(1, busy.getIntExtra("type", 0));
    }

    @Test
    public void aWrongTicketIsRefusedAndReported() throws Exception {
        // Signing in again as 1002 with a wrong ticket is refused. The core ends disconnected, and
        // the last broadcast carries the status name under "coreStatus".
        VideoUtils.init(app, "1002", "user1002", "wrong", "127.0.0.1", "", "");
        idle(100);
        assertEquals(Common.CoreStatus.CoreStatusDisconnected, CoreService.getInstance().getCoreStatus());
        List<Intent> b = shadowOf(app).getBroadcastIntents();
        assertEquals("CoreStatusDisconnected", b.get(b.size() - 1).getStringExtra("coreStatus"));
        // A call made while disconnected opens the screen only for it to close with the offline
        // status.
        VideoUtils.callLine("1001");
        InCallActivity call = openCallScreen();
        idle(30);
        assertTrue(call.isFinishing());
        assertEquals(app.getString(R.string.yoyo_offline), status(call));
    }
    @Test
    public void minimizingShowsTheFloatingTimerWhichReopensTheCall() throws Exception {
        VideoUtils.callLine("1002");
        InCallActivity call = openCallScreen();
        SipStandIn.answer("1002");
        idle(30);
        // Minimizing finishes the screen and shows the floating window kept under "old". Clicking
        // that window starts InCallActivity with _float_window set to true.
        call.findViewById(R.id.in_call_minimize).performClick();
        assertTrue(call.isFinishing());
        FloatWindowManager.FloatWindow window = FloatWindowManager.get("old");
        assertTrue(window.isShowing());
        window.getView().performClick();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("_float_window", false));
        ActivityController<InCallActivity> screen = Robolectric.buildActivity(InCallActivity.class, back).setup();
        InCallActivity again = screen.get();
        // Reopening the call screen from the floating window removes it.
        assertNull(FloatWindowManager.get("old"));
        assertEquals(app.getString(R.string.yoyo_connected), status(again));
        // The call is minimized again and the screen destroyed. The peer hangs up while no screen
        // is open, and clicking the window opens a screen that finishes at once. Exactly one end
        // is reported although the screen was opened three times.
        again.findViewById(R.id.in_call_minimize).performClick();
        screen.pause().stop().destroy();
        SipStandIn.hangUp("1002");
        idle(30);
        FloatWindowManager.get("old").getView().performClick();
        InCallActivity last = Robolectric.buildActivity(InCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(last.isFinishing());
        assertEquals("1002", endedCall().getOutNum());
        assertEquals(1, ended.size());
        assertNull(FloatWindowManager.get("old"));
    }

    @Test
    public void theKeepAliveAlarmRefreshesTheRegistrationEveryTenMinutes() throws Exception {
        // The keep-alive service started at sign-in schedules a repeating alarm every 600000 ms,
        // which is ten minutes.
        Intent start = startedServices(KeepAliveService.class).get(0);
        Robolectric.buildService(KeepAliveService.class, start).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(600000, alarm.getIntervalMs());
        int before = SipStandIn.registrations();
        // Delivering the alarm's saved intent to KeepAliveReceiver registers once more. After
        // logout, the receiver adds no further registration.
        new KeepAliveReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(before + 1, SipStandIn.registrations());
        VideoUtils.logout();
        new KeepAliveReceiver().onReceive(app, new Intent());
        assertEquals(before + 1, SipStandIn.registrations());
    }
    @Test
    public void joiningAMeetingShowsItsNameAndOpensTheHostsMemberPages() throws Exception {
        // The meeting number 880001 gets an account so that goMeeting can reach it.
        SipStandIn.addAccount("880001", "m");
        final List<String> opened = new ArrayList<>();
        VideoUtils.setHistoryListenerListener(new OnHistoryListener() {
            public View.OnClickListener queryMembers(Context c, String uuid, boolean group) {
                return v -> opened.add("members " + uuid + " " + group);
            }

            public View.OnClickListener addChatPerson(Context c, String groupId, String meetingId) {
                return v -> opened.add("add " + groupId + " " + meetingId);
            }

            public View.OnClickListener goToContact(Context c) {
                return null;
            }

            public View.OnClickListener goToHistory(Context c) {
                return null;
            }
        });
        // The DelegateUrlInfo supplies "weekly", shown as the call's name, and group id g-1;
        // setUuid adds the uuid later passed to queryMembers.
        DelegateUrlInfo info = new DelegateUrlInfo(app, "http://127.0.0.1:9/meetings", new HashMap<>(), "m1", "weekly", "g-1", "1002");
        info.setUuid("u-1");
        VideoUtils.goMeeting("880001", true, info);
        InCallActivity call = openCallScreen();
        assertEquals("weekly", ((TextView) call.findViewById(R.id.in_call_name)).getText().toString());
        // The members and add buttons run the click listeners the host returned. The recorded
        // strings show queryMembers got u-1 with group true, and addChatPerson got g-1 and the
        // meeting number 880001.
        call.findViewById(R.id.in_call_members).performClick();
        call.findViewById(R.id.in_call_add).performClick();
        assertEquals("[members u-1 true, add g-1 880001]", opened.toString());
    }
}
