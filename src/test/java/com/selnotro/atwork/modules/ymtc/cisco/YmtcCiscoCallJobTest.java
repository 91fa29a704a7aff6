package com.selnotro.atwork.modules.ymtc.cisco;

import static com.selnotro.atwork.TestLogin.shownTexts;
import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.YmtcCiscoConfig;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;
import com.selnotro.atwork.modules.app.route.UrlRouteHelper;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.component.chat.RightVoipYmtcCiscoChatItemView;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.stubserver.CoreEndpoints;
import com.selnotro.atwork.stubserver.MessageEndpoints;
import com.selvania.yoyolib.helper.VideoUtils;
import com.selvania.yoyolib.ui.DialBoardActivity;
import com.selvania.yoyolib.ui.InCallActivity;

import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.voip.requestJson.MeetingCardRequestJson;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.plugin.ymtc.cisco.DelegateUrlInfoActionInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.VoipManager;
import com.selnotro.atwork.modules.ymtc.cisco.manager.YmtcCiscoManager;
import com.selnotro.atwork.stubserver.MeetingEndpoints;

import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.velbevan.db.service.W6sBaseRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.talnevel.ShadowCoreService;
import standin.talnevel.SipStandIn;
import us.talnevel.sdk.Common;
import us.talnevel.sdk.CoreService;

/**
 * Cisco calls from the program's start: with the ymtcCisco section on, the main screen signs the
 * login user's line (their employee's other phone) in to the call server with a one-off ticket of
 * the app's server; a light app calls a colleague through the YmtcCisco plugin and the call's end
 * lands in the chat as a call row; the yoyo://cisco routes open the dial board and the meetings; a
 * meeting made for a discussion on the meeting server is posted to it as a card.
 */
@RunWith(RobolectricTestRunner.class)
public class YmtcCiscoCallJobTest extends StubServerTest {

    /**
     * Address the light app page is opened at in two tests, so plugin calls run inside a page.
     */
    private static final String APP = "http://127.0.0.1:9/apps/phone/index.html";

    /**
     * Set in start; used for strings and for reading intents started on the application.
     */
    private Application app;
    /**
     * Lines whose tickets the call server checked, in order; each test instance has its own list,
     * so each test starts empty.
     */
    private final List<String> ticketsOfLines = new ArrayList<>();

    @Before
    public void start() throws Exception {
        ShadowCoreService.reset();
        app = TestLogin.login("demo", "demo1234");

        YmtcCiscoConfig cisco = AtworkConfig.YMTC_CISCO_CONFIG;
        // The config is one static object shared across tests, and stop resets only enable, so the
        // address and meeting API set here stay after a test.
        cisco.setEnable(true);
        cisco.setInternalFQDN("127.0.0.1");
        cisco.setDiscussionMeetingApi(server.apiUrl() + "cisco-cms/meetings");
        // the call server: alice's line, and the app server's tickets for the lines of its users
        SipStandIn.addAccount("8002", "alice-secret");
        SipStandIn.ticketCheck = (line, ticket) -> {
            ticketsOfLines.add(line);
            // The ticket is redeemed during the check itself, at the moment the call server sees
            // it.
            return "8001".equals(line) && "u-demo-0001".equals(CoreEndpoints.redeemTicket(server, ticket));
        };
    }

    @After
    public void stop() {
        // the app's message store outlives a test: alice's chat is left as other tests find it
        W6sBaseRepository.getWritableDatabase().execSQL("drop table if exists " + Message.getMessageTableName("u-demo-0002"));
        AtworkConfig.YMTC_CISCO_CONFIG.setEnable(false);
        // Logs the call library out, so the next test's main screen must sign the line in afresh.
        VideoUtils.logout();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs tasks that fall due in that span, so
        // timers such as the call duration move without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity signedInMainScreen() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the line's ticket reaches the call server once the engine has its context
        await(Duration.ofMillis(10), () -> !ticketsOfLines.isEmpty());
        await(Duration.ofMillis(10), () -> Common.CoreStatus.CoreStatusConnected == CoreService.getInstance().getCoreStatus());
        assertEquals("[8001]", ticketsOfLines.toString());
        return main;
    }

    private Intent nextStarted(Class<?> screen) {
        // Pops the next intent started on the application; each call consumes one, so calls must
        // follow the order of starts.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private List<JsonObject> sentTo(String userId) throws InterruptedException {
        List<JsonObject> sent = new ArrayList<>();
        // Rebuilds the list on each poll; clearing it keeps earlier polls from duplicating
        // entries, and the wait ends once any message to userId was recorded.
        await(Duration.ofMillis(10), () -> {
            sent.clear();
            for (JsonObject message : MessageEndpoints.sentMessages(server)) {
                if (userId.equals(message.get("to").getAsString())) {
                    sent.add(message);
                }
            }
            return !sent.isEmpty();
        });
        return sent;
    }

    @Test
    public void aLightAppCallsAColleagueAndTheCallLandsInTheirChat() throws Exception {
        MainActivity main = signedInMainScreen();

        LightAppPage page = LightAppPage.open(APP);
        // The arguments are a JSON array text, one object naming the line to call.
        page.exec("YmtcCisco", "callLine", "[{\"line\":\"8002\"}]");
        InCallActivity call = Robolectric.buildActivity(InCallActivity.class, nextStarted(InCallActivity.class)).setup().get();
        // A short idle lets posted UI work run, so the status text is set before it is read.
        idle(30);
        assertEquals(app.getString(R.string.yoyo_ringing), ((TextView) call.findViewById(R.id.in_call_status)).getText().toString());
        // the line is named by the colleague's employee record on the app's server
        await(Duration.ofMillis(10), () -> "Alice Wang".equals(((TextView) call.findViewById(R.id.in_call_name)).getText().toString()));
        SipStandIn.answer("8002");
        idle(30);
        // 65 seconds of looper time after the answer make the call last 1:05, which the record
        // checks as 65.
        idle(65000);
        call.findViewById(R.id.in_call_hangup).performClick();
        idle(30);
        assertTrue(call.isFinishing());

        // the call record goes to alice's chat: a Cisco call of 1:05
        JsonObject record = sentTo("u-demo-0002").get(0);
        assertEquals("VOIP_YMTC_CISCO", record.get("body_type").getAsString());
        assertEquals(65, record.getAsJsonObject("body").get("call_time").getAsLong());

        assertTrue(RouteActionConsumer.route(main, RouteParams.newRouteParams().uri(Uri.parse("workplus://chat?from=u-demo-0002")).build()));
        Intent open = null;
        // Skips other screens the route may have started, up to 100 intents, until the chat
        // screen's intent turns up; open stays null if it never does.
        for (int i = 0; i < 100 && null == open; i++) {
            Intent next = shadowOf(main).getNextStartedActivity();
            open = null != next && ChatDetailActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull(open);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, open).setup().visible().get();
        RecyclerView rv = chat.findViewById(R.id.rv_chat_detail_messages);
        await(Duration.ofMillis(10), () -> {
            // Lays the list out 8000 high so that rows exist; redone on every poll because
            // messages may load after an earlier layout.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 8000);
            return 0 < rv.getChildCount();
        });
        // The last child is the newest row, where the call record lands.
        View row = rv.getChildAt(rv.getChildCount() - 1);
        assertTrue(row.getClass().getName(), row instanceof RightVoipYmtcCiscoChatItemView);
        assertTrue(shownTexts(row), shownTexts(row).contains(app.getString(R.string.call_duration, "1:05")));

        // a call without a line is refused at once, and no call screen opens
        while (null != shadowOf(app).getNextStartedActivity()) {
            // the screens opened so far
        }
        // An empty line makes the plugin answer at once with F as the first value of its first
        // result.
        assertEquals("F", LightAppPage.first(page.exec("YmtcCisco", "callLine", "[{\"line\":\"\"}]"))[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theCiscoRoutesOpenTheDialBoardAndTheMeetingOfTheirLink() throws Exception {
        MainActivity main = signedInMainScreen();

        UrlRouteHelper.routeUrl(main, WebViewControlAction.newAction().setUrl("yoyo://cisco/dial"));
        nextStarted(DialBoardActivity.class);

        // a meeting link without its id opens nothing
        UrlRouteHelper.routeUrl(main, WebViewControlAction.newAction().setUrl("yoyo://cisco/meeting?uuid=u-1"));
        // A meeting link without id starts nothing; the uuid alone is not enough.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The meeting's number is added as a call server account so the meeting call can ring.
        SipStandIn.addAccount("880001", "meeting");
        UrlRouteHelper.routeUrl(main, WebViewControlAction.newAction().setUrl("yoyo://cisco/meeting?id=880001&uuid=u-1&group_id=d-9"));
        InCallActivity call = Robolectric.buildActivity(InCallActivity.class, nextStarted(InCallActivity.class)).setup().get();
        idle(30);
        // the meeting's requests go to the meeting server with the organization's meeting account
        assertEquals(server.apiUrl() + "cisco-cms/meetings", VideoUtils.getMeetingInfo().getRequestUrl());
        // The header is Basic authentication built from the organization's meeting account, Base64
        // of name and password joined by a colon in UTF-8.
        assertEquals("Basic " + java.util.Base64.getEncoder().encodeToString("cms-demo:cms1234".getBytes("UTF-8")),
                VideoUtils.getMeetingInfo().getHeadMap().get("Authorization"));
        assertEquals("u-1", VideoUtils.getMeetingInfo().getUuid());
        assertEquals("d-9", VideoUtils.getMeetingInfo().getGroupChatSessionID());
        assertEquals(app.getString(R.string.yoyo_ringing), ((TextView) call.findViewById(R.id.in_call_status)).getText().toString());

        // the light app's dial board opens with the line it names
        LightAppPage page = LightAppPage.open(APP);
        page.exec("YmtcCisco", "goToDial", "[{\"line\":\"8002\"}]");
        // The dial board started from the light app is read from the page's activity, not from the
        // application.
        Intent dial = shadowOf(page.activity()).getNextStartedActivity();
        assertEquals(DialBoardActivity.class.getName(), dial.getComponent().getClassName());
        assertEquals("8002", dial.getStringExtra(DialBoardActivity.EXTRA_LINE));
    }

    private static UserHandleInfo member(String userId, String name) {
        UserHandleInfo info = new UserHandleInfo();
        info.mUserId = userId;
        info.mDomainId = "atwork";
        info.mShowName = name;
        return info;
    }

    private DelegateUrlInfoActionInfo meetingOf(String discussionId) {
        DelegateUrlInfoActionInfo info = new DelegateUrlInfoActionInfo();
        info.setContext(app);
        info.setMeetingName("Weekly");
        info.setGroupChatSessionID(discussionId);
        info.setInvitees("8001,8002");
        info.setMemberList(Arrays.asList(member("u-demo-0002", "Alice Wang"), member("u-demo-0001", "Demo User")));
        return info;
    }

    @Test
    public void aMeetingMadeForADiscussionIsPostedToItAsACard() throws Exception {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(app);
        // Creates the discussion on the app server first, with alice as member, and reads its id
        // from result.discussion_id, so the meeting has a real group to post to.
        String discussionId = JsonParser.parseString(HttpURLConnectionComponent.getInstance().postHttp(server.apiUrl() + "discussions?access_token=" + token,
                "{\"name\":\"Weekly sync\",\"members\":[{\"user_id\":\"u-demo-0002\"}]}").result)
                .getAsJsonObject().getAsJsonObject("result").get("discussion_id").getAsString();

        YmtcCiscoManager.INSTANCE.createMeetingWithDomain(meetingOf(discussionId));
        // Meeting creation runs asynchronously; the test waits for the card, the last step, to be
        // recorded.
        await(Duration.ofMillis(10), () -> 1 == MeetingEndpoints.cards(server).size());
        JsonObject meeting = MeetingEndpoints.meetings(server).values().iterator().next();
        assertEquals("model-weekly", meeting.get("modelId").getAsString());
        assertEquals(discussionId, meeting.get("groupId").getAsString());
        JsonObject card = MeetingEndpoints.cards(server).get(0);
        assertEquals("CREATED", card.get("ops").getAsString());
        assertEquals("CISCO", card.get("gateway").getAsString());
        assertEquals(meeting.get("numericId").getAsString(), card.get("meeting_id").getAsString());
        JsonObject params = card.getAsJsonObject("params");
        assertEquals("Weekly sync", params.get("display_name").getAsString());
        assertEquals("Alice Wang,Demo User", params.get("meeting_participant").getAsString());
        // The link carries the meeting server's numeric id, its uuid and the discussion id, the
        // same form the route test opens.
        String url = "yoyo://cisco/meeting?id=" + meeting.get("numericId").getAsString() + "&uuid=" + meeting.get("uuid").getAsString() + "&group_id=" + discussionId;
        assertEquals(url, params.get("url").getAsString());
        // the discussion gets the card as a link to the meeting
        JsonObject shared = sentTo(discussionId).get(0);
        assertEquals("SHARE", shared.get("body_type").getAsString());
        assertEquals(url, shared.getAsJsonObject("body").getAsJsonObject("share_message").get("url").getAsString());

        // with a wrong meeting account the meeting server makes nothing, and no card is sent
        OrganizationSettingsManager.getInstance().saveSettings(app, PersonalShareInfo.getInstance().getCurrentOrg(app),
                "{\"ymtc_cisco\":{\"cms_username\":\"cms-demo\",\"cms_password\":\"guess\",\"cms_model_id\":\"model-weekly\"}}");
        YmtcCiscoManager.INSTANCE.createMeetingWithDomain(meetingOf(discussionId));
        // Nothing signals the failure, so the test sleeps, runs pending main-thread work and then
        // checks both counts stayed at one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MeetingEndpoints.meetings(server).size());
        assertEquals(1, MeetingEndpoints.cards(server).size());

        // a card without its meeting is refused by the server
        int[] failed = {0};
        VoipManager.sendDiscussionCard(app, new MeetingCardRequestJson(), new VoipManager.OnHandleVoipMeetingListener() {
            @Override public void onSuccess() { failed[0] = -1; }
            @Override public void networkFail(int errorCode, String errorMsg) { failed[0] = errorCode; }
        });
        await(Duration.ofMillis(10), () -> 0 != failed[0]);
        // The empty card reaches the server and comes back as a network failure carrying the
        // server's error code, not as success.
        assertEquals(201001, failed[0]);
    }
}
