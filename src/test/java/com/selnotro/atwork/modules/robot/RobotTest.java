/*
 * Drives the robot screen against the stub server: logging in, opening it from the main screen's
 * entry row, saying orders through SpeechStandIn, and checking the search results, the screens the
 * orders start and the discussion one order creates. setUp runs voiceOn before every test, which
 * switches the assistant on at the server, configures the speech service and grants the
 * microphone; tearDown runs voiceOff, which clears that configuration and the stored instructions.
 * Saying an order only hands over a phrase and taps the microphone, so each check then waits for
 * the tip, a started screen or server data. The static helpers are shared with other tests.
 */
package com.selnotro.atwork.modules.robot;

import static com.selnotro.atwork.TestLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.idst.util.SpeechStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.aboutatwork.activity.AboutAtWorkActivity;
import com.selnotro.atwork.modules.aboutme.activity.MyAccountActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.setting.activity.DarkModeSettingActivity;
import com.velbevan.db.service.repository.RobotRepository;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.voice.BeeworksVoice;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.robot.RobotData;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.modules.aboutatwork.activity.FeedbackActivity;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.bing.activity.NewBingActivity;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.robot.activity.RobotActivity;
import com.selnotro.atwork.modules.robot.adapter.RobotSearchResultPagerAdapter;
import com.selnotro.atwork.modules.robot.fragment.AliyunRecognizeListener;
import com.selnotro.atwork.modules.robot.fragment.RobotFragment;
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.stubserver.RobotEndpoints;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The robot from the main screen: its instructions from the server, an order spoken, what it does. */
@RunWith(RobolectricTestRunner.class)
public class RobotTest extends StubServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        voiceOn(server);
    }

    @After
    public void tearDown() {
        voiceOff();
    }

    /** the voice assistant on at the server, a speech service configured, the microphone allowed (also for SkinDarkModeTest, FavoriteScreensTest) */
    public static void voiceOn(StubServer server) {
        RobotEndpoints.setVoiceAssistant(server, true);
        Application app = RuntimeEnvironment.getApplication();
        BeeWorks.getInstance().config.beeworksVoice = new Gson().fromJson(
                "{enabled:true, sdk:'aliyun', aliyun:{keyId:'ak-id', keySecret:'ak-secret', appKey:'app-key'}}", BeeworksVoice.class);
        // init comes after the assignment so that AtworkConfig picks up the aliyun voice section
        // just set.
        AtworkConfig.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Drops any phrase a previous test left unheard, so the first recognition in a test
        // returns only what that test says.
        SpeechStandIn.clear();
    }

    /** after voiceOn: the app's database outlives a test, the next one starts with no instruction kept; no voice section */
    public static void voiceOff() {
        // The repository outlives the test, so stored instructions are removed here; otherwise the
        // next opening would start with this test's list and the counts it checks could not tell
        // its own load apart.
        RobotRepository.Companion.getSInstance().removeAllDiscussionsCategory();
        BeeWorks.getInstance().config.beeworksVoice = null;
        AtworkConfig.init(RuntimeEnvironment.getApplication());
        // (a configuration without a voice section keeps the service named before)
        AtworkConfig.VOICE_CONFIG.setSdk(VoiceTypeSdk.UNKNOWN);
    }

    /** logs in on the login screen and taps the robot's entry of the main screen (also used by SkinDarkModeTest) */
    public static RobotActivity openRobotFromMainScreen() throws Exception {
        return openRobotFrom(TestLogin.toMainScreen("demo", "demo1234"));
    }

    /** taps the robot's entry of the main screen given (also used by SkinDarkModeTest) */
    public static RobotActivity openRobotFrom(MainActivity main) throws Exception {
        robotEntry(main).performClick();
        // The entry's click only records the robot intent on the main activity; the robot is then
        // built from that same intent, so any extras it carries reach the screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RobotActivity.class.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        RobotActivity robot = Robolectric.buildActivity(RobotActivity.class, next).setup().get();
        // the server's 12 instructions show as tips, under a heading row
        RecyclerView tips = robot.findViewById(R.id.lvRobotOrder);
        await(Duration.ofMillis(50), () -> null != tips.getAdapter() && 13 == tips.getAdapter().getItemCount());
        return robot;
    }

    /** the robot's entry in the main screen's row above the chats (also used by FavoriteScreensTest) */
    public static View robotEntry(Activity main) {
        ViewGroup row = main.findViewById(R.id.llMainAboveChatList);
        View robotEntry = null;
        // Each child of the row must hold a tvFlowEntryTitle, or reading its text throws; when
        // several titles match, the last one wins, and with none the result is null and the
        // caller's click fails.
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView title = row.getChildAt(i).findViewById(R.id.tvFlowEntryTitle);
            if (main.getString(R.string.common_robot).contentEquals(title.getText())) {
                robotEntry = row.getChildAt(i);
            }
        }
        return robotEntry;
    }

    /** says the order to the robot: a tap on its microphone, the speech service hears it */
    public static void say(RobotActivity robot, String order) {
        // The phrase is handed over before the tap, so the recognition that the tap starts reports
        // it.
        SpeechStandIn.hear(order);
        robot.findViewById(R.id.ivRobotAudio).performClick();
    }

    /** waits until the robot answers on its tip line */
    private static void awaitTip(RobotActivity robot) throws InterruptedException {
        TextView tip = robot.findViewById(R.id.tvRobotTip);
        // The tip shows the listening text while the robot listens, so waiting for it to be
        // visible and different from that text waits for the robot's actual reply.
        await(Duration.ofMillis(50), () -> View.VISIBLE == tip.getVisibility() && !robot.getString(R.string.robot_listening).contentEquals(tip.getText()));
    }

    /** waits for the screen the robot opens */
    public static Intent awaitStarted(RobotActivity robot) throws InterruptedException {
        // peek leaves the intent queued and get then removes it, so each started screen is
        // returned once and the next call waits for a new one.
        await(Duration.ofMillis(50), () -> null != shadowOf(robot).peekNextStartedActivity());
        return shadowOf(robot).getNextStartedActivity();
    }

    /** fails unless the text's colour stands apart from the robot page's background (their luminances half the scale apart) */
    private static void assertReadsOnThePage(RobotActivity robot, TextView text) {
        // The page colour is read from the header's parent, whose background has to be a plain
        // ColorDrawable or the cast throws.
        int page = ((android.graphics.drawable.ColorDrawable) ((View) robot.findViewById(R.id.rlRobotHeader).getParent()).getBackground()).getColor();
        // Luminance runs from 0 to 1, so the gap must exceed half the range: on a page at 1.0,
        // text at 0.3 passes (gap 0.7) but text at 0.6 fails (gap 0.4).
        assertTrue(text.getText() + " in #" + Integer.toHexString(text.getCurrentTextColor()) + " on #" + Integer.toHexString(page),
                0.5 < Math.abs(android.graphics.Color.luminance(page) - android.graphics.Color.luminance(text.getCurrentTextColor())));
    }

    /** the first text shown in the view */
    private static TextView shownText(View view) {
        // Searches depth first: the view itself if it is a shown TextView with text, otherwise the
        // first such view among its children in order; the result is null when there is none.
        TextView found = view instanceof TextView && view.isShown() && 0 < ((TextView) view).getText().length() ? (TextView) view : null;
        for (int i = 0; null == found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = shownText(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void aSpokenSearchFindsTheColleagueOnTheServer() throws Exception {
        RobotActivity robot = openRobotFromMainScreen();
        TextView tip = robot.findViewById(R.id.tvRobotTip);
        // the robot's tip and its order tips read on the page
        assertReadsOnThePage(robot, tip);
        RecyclerView tips = robot.findViewById(R.id.lvRobotOrder);
        // The heading row comes first, so the last child is an order tip, and the row view itself
        // is expected to be the TextView.
        assertReadsOnThePage(robot, (TextView) tips.getChildAt(tips.getChildCount() - 1));

        say(robot, "search alice");
        awaitTip(robot);
        // awaitTip returns on any reply, so this second wait holds until the reply is the found
        // text.
        await(Duration.ofMillis(50), () -> robot.getString(R.string.robot_find).contentEquals(tip.getText()));
        assertEquals(View.VISIBLE, robot.findViewById(R.id.rl_search_result).getVisibility());
        List<String> found = new ArrayList<>();
        // Only the user results are read, and every id is collected, so a user found both on the
        // device and on the server would appear twice and fail the exact list below.
        for (ShowListItem item : ((RobotSearchResultPagerAdapter) ((ViewPager) robot.findViewById(R.id.vp_search_result)).getAdapter()).getResultMap(SearchContent.SEARCH_USER)) {
            found.add(item.getId());
        }
        // alice once, as a user kept on the device or as the organization's employee on the server
        assertEquals(List.of("u-demo-0002"), found);
        // and the selected result tab reads on it
        com.google.android.material.tabs.TabLayout tabs = robot.findViewById(R.id.tabLayout_search);
        assertReadsOnThePage(robot, shownText(tabs.getTabAt(tabs.getSelectedTabPosition()).view));

        // an order the robot has no instruction for: it asks again, the results go
        say(robot, "sing a song");
        awaitTip(robot);
        // The unknown order replaces the found text with the ask-again text and hides the result
        // panel left over from the search.
        assertEquals(robot.getString(R.string.robot_say_again), tip.getText().toString());
        assertEquals(View.GONE, robot.findViewById(R.id.rl_search_result).getVisibility());
    }

    @Test
    public void spokenOrdersOpenTheirScreens() throws Exception {
        RobotActivity robot = openRobotFromMainScreen();
        String[][] orders = {
                {"about", AboutAtWorkActivity.class.getName()},
                {"my account", MyAccountActivity.class.getName()},
                {"open favorites", FavoriteActivity.class.getName()},
                {"settings", DarkModeSettingActivity.class.getName()},
        };
        Intent about = null;
        // Each order is said on the same robot screen, and its started intent is taken before the
        // next order is said; the order's words serve as the failure message.
        for (String[] order : orders) {
            say(robot, order[0]);
            Intent started = awaitStarted(robot);
            assertEquals(order[0], order[1], started.getComponent().getClassName());
            // Only the intent started for about is kept, so the About screen can be built from it
            // after the loop.
            about = AboutAtWorkActivity.class.getName().equals(order[1]) ? started : about;
        }
        // About shows the version the manifest gives, and its back its word
        AboutAtWorkActivity aboutScreen = Robolectric.buildActivity(AboutAtWorkActivity.class, about).setup().get();
        TextView version = aboutScreen.findViewById(R.id.tv_about_version);
        TestLogin.assertShowsWord(aboutScreen.findViewById(R.id.iv_about_back), aboutScreen.getString(R.string.control_back));
        assertEquals("Version 1.0.0", version.getText().toString());
    }

    @Test
    public void theOtherRouteOrdersOpenTheirTargets() throws Exception {
        // The camera is allowed before the robot opens, for the scan order below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RobotActivity robot = openRobotFromMainScreen();
        String[][] orders = {
                {"urgent message", NewBingActivity.class.getName()},
                {"feedback", FeedbackActivity.class.getName()},
                {"scan", QrcodeScanActivity.class.getName()},
        };
        for (String[] order : orders) {
            say(robot, order[0]);
            assertEquals(order[0], order[1], awaitStarted(robot).getComponent().getClassName());
        }
        // the organization has the colleague circle on: its page opens in the light-app host
        say(robot, "colleague circle");
        Intent circle = awaitStarted(robot);
        assertEquals(WebViewActivity.class.getName(), circle.getComponent().getClassName());
        WebViewControlAction action = circle.getParcelableExtra(WebViewActivity.DATA_WEBVIEW_CONTROL_ACTION);
        // The address must lie under the stub server's api address and contain the
        // colleague-circle path; the URL itself is the failure message.
        assertTrue(action.mUrl, action.mUrl.startsWith(server.apiUrl()) && action.mUrl.contains("/colleague-circle"));

        say(robot, "go home");
        // go home is checked by the robot finishing rather than by a started screen.
        await(Duration.ofMillis(50), robot::isFinishing);
    }

    @Test
    public void anInstructionTheDomainRemovedGoesAtTheNextOpening() throws Exception {
        RobotActivity robot = openRobotFromMainScreen();
        // Finishing the first robot leaves its 12 stored instructions in the repository.
        robot.finish();
        // The stub server drops one instruction, so the next load has to remove the stored about
        // entry and not only add new ones.
        RobotEndpoints.remove(server, "ins-about");
        // A new robot built without an intent starts the next load.
        Robolectric.buildActivity(RobotActivity.class).setup();
        // 12 minus the removed instruction gives 11; the loop then checks that no kept key is
        // about.
        await(Duration.ofMillis(50), () -> 11 == RobotRepository.Companion.getSInstance().queryAllRobotData().size());
        for (RobotData data : RobotRepository.Companion.getSInstance().queryAllRobotData()) {
            assertTrue(!"about".equals(data.getKey()));
        }
    }

    @Test
    public void aGroupOrderedByVoiceIsCreatedOnTheServer() throws Exception {
        RobotActivity robot = openRobotFromMainScreen();
        say(robot, "new group");
        Intent select = awaitStarted(robot);
        assertEquals(UserSelectActivity.class.getName(), select.getComponent().getClassName());

        // alice and bob picked: the discussion is made on the server and its chat opens
        Activity picker = TestLogin.picker(select);
        TestLogin.tick(picker, "alice", "Alice Wang");
        TestLogin.tick(picker, "bob", "Bob Li");
        picker.findViewById(R.id.tv_sure).performClick();
        // Robolectric does not pass one built activity's result to another, so the picker's result
        // code and data are handed to the robot for the original request.
        shadowOf(robot).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent chat = awaitStarted(robot);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The discussion is read straight from the stub server with the logged-in user's access
        // token and the id the chat intent carries, so the check does not depend on the app's own
        // copy.
        String result = HttpURLConnectionComponent.getInstance().getHttp(server.apiUrl() + "discussions/" + chat.getStringExtra(ChatDetailActivity.IDENTIFIER)
                + "?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(app)).result;
        // Drills into result.members of the server's reply and collects each member's user_id.
        JsonArray members = JsonParser.parseString(result).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("members");
        List<String> ids = new ArrayList<>();
        members.forEach(member -> ids.add(member.getAsJsonObject().get("user_id").getAsString()));
        // containsAll allows further members; all three ids must be present, and the list itself
        // is the failure message.
        assertTrue(ids.toString(), ids.containsAll(List.of("u-demo-0001", "u-demo-0002", "u-demo-0003")));
    }

    @Test
    public void aRecognitionErrorWithoutMessageIsStillReported() throws Exception {
        // A one-element array lets the anonymous callback store the code that the test then reads.
        int[] failed = {0};
        new AliyunRecognizeListener(new RobotFragment(), new VoiceListener.VoiceCallBack() {
            @Override public void onResult(String resultStr) { }
            @Override public void onFail(String errorMessage, int errorCode) { failed[0] = errorCode; }
            @Override public void onFinish(String resultStr) { }
        }).onRecognizeError(240, null);
        // The callback may arrive later, so the test waits until the stored code is no longer 0.
        TestLogin.waitFor(() -> 0 != failed[0]);
        assertEquals(240, failed[0]);
    }
}
