/*
 * Drives the skin library's theme manager and DarkModeSettingActivity under Robolectric, and
 * compares background and text colours with fixed light and dark values. The skin reloads on a
 * worker thread, so every switch is followed by awaitSkin, which polls the current theme and idles
 * the main looper before any colour is read. assertLook then checks whole sets of views in one
 * call.
 */
package com.selnotro.atwork.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.chat.ChatDetailTest;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.robot.RobotTest;
import com.selnotro.atwork.modules.robot.activity.RobotActivity;
import com.selnotro.atwork.modules.setting.activity.DarkModeSettingActivity;
import com.velbevan.workplus.skin.theme.SkinThemeManager;
import com.velbevan.workplus.skin.theme.core.dark.DarkModeKt;
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource;
import com.velbevan.workplus.skin.theme.domain.SkinTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The skin is applied at the start (the packaged theme of the assets); the dark mode screen, reached
 * through the robot's "settings" order, switches between the normal and the dark theme, and the skin's
 * colours and the open screen follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinDarkModeTest extends StubServerTest {

    /**
     * The first test reaches the settings screen through the robot's voice order, so voice is
     * switched on against the stub server before each test and off after it.
     */
    @Before
    public void setUp() throws Exception {
        RobotTest.voiceOn(server);
    }

    @After
    public void tearDown() {
        RobotTest.voiceOff();
    }

    /**
     * Expected colours: SURFACE is for title bars, the chat input bar and the follow-system row,
     * PAGE is for whole page backgrounds, and TEXT is for titles and texts, each with a light and
     * a dark value.
     */
    private static final int LIGHT_SURFACE = Color.parseColor("#FFFFFF");
    private static final int DARK_SURFACE = Color.parseColor("#1E1E1E");
    private static final int LIGHT_PAGE = Color.parseColor("#F5F5F5");
    private static final int DARK_PAGE = Color.parseColor("#121212");
    private static final int LIGHT_TEXT = Color.parseColor("#333333");
    private static final int DARK_TEXT = Color.parseColor("#E6E6E6");

    /** waits for the skin's reload on its worker thread, then lets the screens repaint */
    static SkinTheme awaitSkin(boolean dark) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, so about ten seconds pass before the AssertionError;
        // a null theme counts as not ready yet.
        for (int i = 0; i < 200; i++) {
            SkinTheme theme = SkinThemeManager.INSTANCE.getCurrentSkinTheme();
            if (null != theme && dark == theme.isDarkTheme()) {
                // After the match, one more pause and idle give the main thread's queued repaint
                // work a turn before the caller reads any colour.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                return theme;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("the skin did not turn " + (dark ? "dark" : "light"));
    }

    /**
     * Only views with a plain colour background can be passed; any other drawable fails the cast.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void darkModeScreenSwitchesTheSkin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The run starts in the light skin, whose display theme is default.
        SkinTheme start = awaitSkin(false);
        assertEquals("default", start.getDisplayTheme());
        assertEquals(LIGHT_SURFACE, SkinThemeResource.getColor(app, R.color.skin_surface_background1_normal));

        // main screen -> the robot's entry -> the order "settings" opens the dark mode screen
        MainActivity main = TestLogin.toMainScreen("demo", "demo1234");
        // The path goes from the main screen to the robot and then to the settings order;
        // awaitStarted yields the intent the robot started, which must be the dark mode screen.
        RobotActivity robot = RobotTest.openRobotFrom(main);
        RobotTest.say(robot, "settings");
        Intent settings = RobotTest.awaitStarted(robot);
        assertEquals(DarkModeSettingActivity.class.getName(), settings.getComponent().getClassName());
        DarkModeSettingActivity screen = Robolectric.buildActivity(DarkModeSettingActivity.class, settings).setup().get();
        View followSystem = screen.findViewById(R.id.layerFollowSystem);
        assertEquals(LIGHT_SURFACE, background(followSystem));
        // the screens' backgrounds and title bars, and their texts, in the light skin: this screen, the main screen, a chat
        // (with the sender's name above a received bubble)
        ChatDetailTest.fromUser(app, "u-demo-0003", "m-skin-" + System.nanoTime(), "TEXT", "{\"content\":\"lights off\",\"my_name\":\"Bob\"}");
        ChatDetailActivity chat = ChatDetailTest.openChat(app, "u-demo-0003");
        // The chat's name view sits in its title bar, and that bar's parent is taken below as the
        // chat page.
        View chatBar = (View) chat.findViewById(R.id.title_bar_chat_detail_name).getParent();
        // The views are looked up once and reused after each switch, so the checks show the open
        // screens recoloured in place rather than rebuilt.
        View[] pages = {(View) followSystem.getParent().getParent(), main.findViewById(R.id.llMainAboveChatList), (View) chatBar.getParent()};
        View[] bars = {screen.findViewById(R.id.title_bar), chatBar, chat.findViewById(R.id.chat_detail_input_include)};
        TextView[] texts = {screen.findViewById(R.id.title_bar_common_title), RobotTest.robotEntry(main).findViewById(R.id.tvFlowEntryTitle),
                chat.findViewById(R.id.title_bar_chat_detail_name), chat.findViewById(R.id.et_chat_input),
                ChatDetailTest.rowWith(ChatDetailTest.rows(chat), "lights off").findViewById(R.id.tv_chat_content_name)};
        assertLook(pages, LIGHT_PAGE, bars, LIGHT_SURFACE, texts, LIGHT_TEXT);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivSelectionNormalModeTick).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ivSelectionDarkModeTick).getVisibility());

        // Choosing dark mode moves the tick, reloads the skin on its worker thread and turns each
        // checked view dark.
        screen.findViewById(R.id.layerSelectionDarkMode).performClick();
        SkinTheme dark = awaitSkin(true);
        assertEquals("default_dark", dark.getDisplayTheme());
        assertEquals(DARK_SURFACE, SkinThemeResource.getColor(app, R.color.skin_surface_background1_normal));
        assertEquals(DARK_SURFACE, background(followSystem));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivSelectionDarkModeTick).getVisibility());
        assertLook(pages, DARK_PAGE, bars, DARK_SURFACE, texts, DARK_TEXT);

        // Choosing normal mode restores all the light values on the same views.
        screen.findViewById(R.id.layerSelectionNormalMode).performClick();
        awaitSkin(false);
        assertEquals(LIGHT_SURFACE, SkinThemeResource.getColor(app, R.color.skin_surface_background1_normal));
        assertEquals(LIGHT_SURFACE, background(followSystem));
        assertLook(pages, LIGHT_PAGE, bars, LIGHT_SURFACE, texts, LIGHT_TEXT);
    }

    /**
     * Each text check carries the view's own text as its message, so a failure names the text
     * whose colour is wrong.
     */
    private static void assertLook(View[] pages, int page, View[] bars, int bar, TextView[] texts, int text) {
        for (View view : pages) {
            assertEquals(page, background(view));
        }
        for (View view : bars) {
            assertEquals(bar, background(view));
        }
        for (TextView view : texts) {
            assertEquals(view.getText().toString(), text, view.getCurrentTextColor());
        }
    }

    @Test
    public void onlySkinColoursFollowTheTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitSkin(false);
        // Dark mode is set and the skin is reloaded directly, without going through the settings
        // screen.
        DarkModeKt.setDarkMode(null, true);
        SkinThemeManager.INSTANCE.reload();
        awaitSkin(true);
        // skin_surface_background1_normal is the theme's surface_background1_normal; other colours keep their value
        assertEquals(Integer.valueOf(DARK_SURFACE), SkinThemeResource.getColor(app, "surface_background1_normal"));
        assertEquals(null, SkinThemeResource.getColor(app, "no_such_colour"));
        assertEquals(app.getColor(R.color.transparent_70), SkinThemeResource.getColor(app, R.color.transparent_70));
    }

    @Test
    public void followingTheSystemHidesTheChoiceAndTheNightDecides() throws Exception {
        awaitSkin(false);
        DarkModeSettingActivity screen = Robolectric.setupActivity(DarkModeSettingActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvManualSelectionLabel).getVisibility());

        // The night qualifier is set before the switch is turned on, so the system already reports
        // night when following begins.
        RuntimeEnvironment.setQualifiers("night");
        screen.findViewById(R.id.swFollowSystem).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.tvManualSelectionLabel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layerSelectionMode).getVisibility());
        assertTrue(awaitSkin(true).isDarkTheme());

        // off again: the own choice (normal) is back, whatever the system says
        screen.findViewById(R.id.swFollowSystem).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvManualSelectionLabel).getVisibility());
        // The manual choice was never changed from normal, so turning following off brings the
        // light skin back.
        assertFalse(awaitSkin(false).isDarkTheme());
        assertNotNull(SkinThemeManager.INSTANCE.getCurrentSkinThemeColor());
    }
}
