package com.selnotro.atwork.modules.discussion;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.YmtcCiscoConfig;
import com.selnotro.atwork.modules.app.route.UrlRouteHelper;
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.discussion.activity.LandscapeDiscussionMemberSelectActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.CoreEndpoints;
import com.selvania.yoyolib.helper.VideoUtils;
import com.selvania.yoyolib.ui.InCallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.talnevel.ShadowCoreService;
import standin.talnevel.SipStandIn;
import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;

/**
 * Picking members of a discussion from its meeting: the main screen signs the line in, the
 * meeting link of a discussion opens the call screen, and its "add" opens the member picker of
 * that discussion, the landscape one (kept in landscape) while the meeting is held in landscape.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingMemberSelectTest extends StubServerTest {

    private Application app;
    /**
     * Written by the ticket check and polled by await; a copy-on-write list lets each poll read it
     * without a lock, even if the check runs on another thread.
     */
    private final List<String> linesSignedIn = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // Clears core state a previous test left in the shadow service.
        ShadowCoreService.reset();
        app = RuntimeEnvironment.getApplication();
        // The config object is shared and static. The internal address points at loopback, and the
        // meeting API points at the stub server's cisco-cms path.
        YmtcCiscoConfig cisco = AtworkConfig.YMTC_CISCO_CONFIG;
        cisco.setEnable(true);
        cisco.setInternalFQDN("127.0.0.1");
        cisco.setDiscussionMeetingApi(server.apiUrl() + "cisco-cms/meetings");
        // Accepts only line "8001", and only when the stub server redeems its ticket for the demo
        // user u-demo-0001; any other line or ticket fails its sign-in.
        SipStandIn.ticketCheck = (line, ticket) -> {
            linesSignedIn.add(line);
            return "8001".equals(line) && "u-demo-0001".equals(CoreEndpoints.redeemTicket(server, ticket));
        };
    }

    @After
    public void stop() {
        // Undoes the shared state this test changed. Otherwise the member Alice picked would still
        // be in SelectedContactList for the next test.
        AtworkConfig.YMTC_CISCO_CONFIG.setEnable(false);
        VideoUtils.logout();
        SelectedContactList.clear();
    }

    private MainActivity mainScreen() throws InterruptedException {
        MainActivity main = TestLogin.toMainScreen("demo", "demo1234");
        // the line's ticket reaches the call server once the engine has its context
        await(Duration.ofMillis(10), () -> linesSignedIn.contains("8001"));
        // Both waits must pass before a meeting url is routed; a ticket check alone does not mean
        // the core is connected.
        await(Duration.ofMillis(10), () -> Common.CoreStatus.CoreStatusConnected == CoreService.getInstance().getCoreStatus());
        return main;
    }

    private String discussionWithAlice() {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(app);
        // Creates the discussion on the server with one member, u-demo-0002. The id is read from
        // result.discussion_id in the reply.
        String result = HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "discussions?access_token=" + token,
                "{\"name\":\"Meeting room\",\"members\":[{\"user_id\":\"u-demo-0002\",\"domain_id\":\"atwork\"}]}").result;
        return JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("result").get("discussion_id").getAsString();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start after the previous one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void rotate(ActivityController<InCallActivity> call, String orientation) {
        // The qualifier string is added to the current qualifiers, for example "+land".
        // configurationChange then hands the new configuration to the call screen.
        RuntimeEnvironment.setQualifiers(orientation);
        call.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    @Test
    public void theMeetingOfADiscussionAddsFromItsMembersInTheOrientationItIsHeldIn() throws Exception {
        MainActivity main = mainScreen();
        String discussionId = discussionWithAlice();

        // Registers number 880001, the same id the meeting url carries, before the call is placed.
        SipStandIn.addAccount("880001", "meeting");
        // group_id ties the call screen to the new discussion, so its "add" button picks from that
        // discussion's members.
        UrlRouteHelper.routeUrl(main, WebViewControlAction.newAction().setUrl("yoyo://cisco/meeting?id=880001&uuid=u-1&group_id=" + discussionId));
        // The routed url starts the call screen through the application, so the application's
        // queue is read here, not the main screen's.
        Intent meeting = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), meeting.getComponent().getClassName());
        ActivityController<InCallActivity> controller = Robolectric.buildActivity(InCallActivity.class, meeting).setup();
        InCallActivity call = controller.get();

        // held upright, "add" opens the plain picker
        call.findViewById(R.id.in_call_add).performClick();
        started(call, DiscussionMemberSelectActivity.class);

        // turned to landscape, the landscape picker, kept in landscape
        rotate(controller, "+land");
        call.findViewById(R.id.in_call_add).performClick();
        Intent pick = started(call, LandscapeDiscussionMemberSelectActivity.class);
        Activity picker = Robolectric.buildActivity(LandscapeDiscussionMemberSelectActivity.class, pick).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, picker.getRequestedOrientation());

        // the discussion's members from the server, the login user left out
        RecyclerView list = picker.findViewById(R.id.rvMembers);
        // Waits for the members to load from the server; exactly one row is expected.
        await(Duration.ofMillis(10), () -> null != list.getAdapter() && 1 == list.getAdapter().getItemCount());
        // A RecyclerView makes no child views until it is measured and laid out, and getChildAt(0)
        // needs the first row. The 1920 by 1080 size matches landscape.
        list.measure(0, 0);
        list.layout(0, 0, 1920, 1080);
        String name = ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString();
        assertTrue(name, name.startsWith("Alice"));

        // nobody picked: told to pick first, the picker stays
        picker.findViewById(R.id.title_bar_common_right_text).performClick();
        assertEquals(app.getString(R.string.discussion_select_members_first), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Clicking the row selects Alice. Confirming now finishes the picker and leaves her as the
        // first entry of SelectedContactList.
        list.getChildAt(0).performClick();
        picker.findViewById(R.id.title_bar_common_right_text).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("u-demo-0002", SelectedContactList.getContactList().get(0).getId());

        // upright again, the meeting's pickers are the plain ones
        rotate(controller, "+port");
        // The call screen is reused across both rotations; only the configuration decides which
        // picker class is started.
        call.findViewById(R.id.in_call_add).performClick();
        started(call, DiscussionMemberSelectActivity.class);
    }
}
