/*
 * Robolectric tests that walk the biometric and gesture-lock set-up against a stub server, from
 * the login through to the settings screens. Each test first sets the server's biometric policy,
 * then calls loginToMain, reads the notice dialog the main screen shows and builds each next
 * screen from the intent the previous one started. The settings list is driven through rows, row
 * and tapSetting, which lay out the RecyclerView so its children exist. Choices persist in
 * PersonalShareInfo and BiometricAuthentication, and the router singleton is cleared before and
 * after every test so no state carries over.
 */
package com.selnotro.atwork.modules.biometricAuthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity;
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity;
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.common.component.CommonItemView;
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.BiometricEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Biometric settings from the start: the domain asks its users to protect the app, the main screen
 * offers it after the login, the settings screen turns the gesture code on (a too short code
 * refused first), the protect screen picks what to protect, the duration popup how long an unlock
 * holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricSettingsTest extends StubServerTest {

    /**
     * Set in setUp and used for string lookups and for PersonalShareInfo reads, which take a
     * context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so router state left by an earlier test does not change which
        // screens open.
        BiometricAuthenticationRouter.INSTANCE.clear(-1L);
    }

    @After
    public void tearDown() {
        // Cleared again afterwards with the same argument, so a failing test leaves nothing behind
        // for the next one.
        BiometricAuthenticationRouter.INSTANCE.clear(-1L);
    }

    /** logs in as demo through the login screen (closed then); answers the main screen it opens, shown */
    static ActivityController<MainActivity> loginToMain() throws Exception {
        // Logs in through the real login screen, so the main screen sees the stub server's
        // biometric policy set just before.
        ActivityController<AccountLoginActivity> controller = TestLogin.onLoginScreen("demo", "demo1234");
        // The login screen's next started intent must target MainActivity; a different intent
        // fails here instead of later.
        Intent main = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Built from that intent so its extras reach the main screen; setup runs create, start and
        // resume, which shows the notice dialog.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, main).setup();
        // The login screen is torn down only after the main screen exists, matching a real
        // hand-over.
        controller.pause().stop().destroy();
        return mainController;
    }

    /** draws a gesture code on the pad of a gesture screen and confirms it */
    static void draw(Activity gestureScreen, String dots) {
        // The root view is reached through the done button so dot tags can be found anywhere in
        // the window.
        View root = gestureScreen.findViewById(R.id.btGestureDone).getRootView();
        for (char dot : dots.toCharArray()) {
            // Each character picks a dot by tag, e.g. "123" clicks gesture_dot_1, gesture_dot_2
            // and gesture_dot_3 in that order.
            root.findViewWithTag("gesture_dot_" + dot).performClick();
        }
        // Nothing is checked until done is clicked, so every call to draw is one complete attempt.
        gestureScreen.findViewById(R.id.btGestureDone).performClick();
    }

    private static RecyclerView rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rvSettingList);
        // Pending main-looper work, such as adapter updates, runs first so the layout sees the
        // current rows.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no child views until it is measured and laid out; a fixed 1080 by
        // 1920 size leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static CommonItemView row(Activity screen, int position) {
        // The child index equals the adapter position only while all rows fit and the list has not
        // scrolled.
        return (CommonItemView) rows(screen).getChildAt(position);
    }

    private void tapSetting(Activity screen, int position, String name) {
        CommonItemView row = row(screen, position);
        // The name is checked before clicking, so a change in row order fails here instead of
        // tapping the wrong setting.
        assertEquals(name, row.getCommonName());
        row.performClick();
    }

    @Test
    public void domainNoticeLeadsToTheSettingsWhereTheGestureLockAndItsProtectionAreSet() throws Exception {
        // The stub server answers "enabled", which offers the protection without forcing it.
        BiometricEndpoints.setBiometricAuthentication(server, "enabled");
        MainActivity main = loginToMain().get();

        // the main screen offers the protection once; "go" opens the settings that may be skipped
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.notice_to_set_biometric_authentication), notice.getText().toString());
        // The bright button of the notice dialog is the "go" choice that opens the settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BiometricAuthenticationSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // Pressing "go" records that the notice was shown, so it is not offered again.
        assertTrue(PersonalShareInfo.getInstance().isNoticedToSetBiometricAuthentication(app));

        ActivityController<BiometricAuthenticationSettingsActivity> controller = Robolectric.buildActivity(BiometricAuthenticationSettingsActivity.class, settingsIntent).setup();
        BiometricAuthenticationSettingsActivity settings = controller.get();
        TextView rightest = settings.findViewById(R.id.title_bar_common_right_text);
        // While nothing is set the title's right text reads as a skip.
        assertEquals(app.getString(R.string.over_jump), rightest.getText().toString());
        // no fingerprint sensor on this device: the gesture code only
        assertEquals(1, rows(settings).getAdapter().getItemCount());
        CommonItemView gesture = row(settings, 0);
        assertEquals(app.getString(R.string.gesture_code), gesture.getCommonName());

        // the switch opens the gesture input after its animation
        gesture.getSwitchBtn().performClick();
        // The gesture input starts only after the switch animation, so 600 ms of looper time is
        // run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.IntentForResult input = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(GestureCodeInputActivity.class.getName(), input.intent.getComponent().getClassName());
        GestureCodeInputActivity inputScreen = Robolectric.buildActivity(GestureCodeInputActivity.class, input.intent).setup().get();
        TextView tip = inputScreen.findViewById(R.id.tvGestureTip);
        draw(inputScreen, "123");
        // "123" has three dots, below MIN_DOTS, so the tip reports the code as too short.
        assertEquals(app.getString(R.string.gesture_code_too_short, GestureCodeInputActivity.MIN_DOTS), tip.getText().toString());
        draw(inputScreen, "1258");
        // A second drawing that differs from the first, 1259 against 1258, is refused and the
        // screen stays open.
        draw(inputScreen, "1259");
        assertEquals(app.getString(R.string.gesture_code_not_same), tip.getText().toString());
        assertFalse(inputScreen.isFinishing());
        draw(inputScreen, "14789");
        draw(inputScreen, "14789");
        // Two equal drawings of five dots complete the code and finish the input screen.
        assertTrue(inputScreen.isFinishing());
        // Robolectric does not pass results between activities, so the input screen's result code
        // and intent are handed back by hand.
        shadowOf(settings).receiveResult(input.intent, shadowOf(inputScreen).getResultCode(), shadowOf(inputScreen).getResultIntent());
        assertTrue(PersonalShareInfo.getInstance().getLockCodeSetting(app));

        // back on the settings: the code may be changed, the protection chosen; "done" now
        controller.pause().resume();
        assertEquals(3, rows(settings).getAdapter().getItemCount());
        assertTrue(row(settings, 0).getSwitchBtn().isChecked());
        assertEquals(app.getString(R.string.done_action), rightest.getText().toString());
        tapSetting(settings, 2, app.getString(R.string.client_second_authentication_setting));
        Intent protectIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BiometricAuthenticationProtectSettingActivity.class.getName(), protectIntent.getComponent().getClassName());

        BiometricAuthenticationProtectSettingActivity protect = Robolectric.buildActivity(BiometricAuthenticationProtectSettingActivity.class, protectIntent).setup().get();
        // Only the header row is shown until a protection mode is chosen.
        assertEquals(1, rows(protect).getAdapter().getItemCount()); // the header only: nothing protected
        TestLogin.assertShowsWord(protect.findViewById(R.id.llNoNeedProtect), app.getString(R.string.no_need_protect));
        TestLogin.assertShowsWord(protect.findViewById(R.id.llNeedProtect), app.getString(R.string.need_protect));
        protect.findViewById(R.id.llNeedProtect).performClick();
        // Choosing "need protect" sets the mode to START_CLIENT and fills the list with
        // protectable items.
        assertEquals(BiometricAuthenticationProtectSettingType.START_CLIENT, BiometricAuthentication.getBiometricAuthenticationProtectSetting());
        // the chats are the first protected item; switched off they are no longer protected
        CommonItemView chats = row(protect, 1);
        assertTrue(chats.getSwitchBtn().isChecked());
        chats.getSwitchBtn().performClick();
        assertFalse(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.IM));
        // Switching off the chats leaves other items, such as the contacts, protected.
        assertTrue(BiometricAuthentication.havingBiometricAuthenticationProtectContent(BiometricAuthenticationProtectItemType.CONTACT));
        assertFalse(row(protect, 1).getSwitchBtn().isChecked());

        // the duration an unlock holds: instantly, then five minutes from the popup
        controller.pause().resume();
        assertEquals(4, rows(settings).getAdapter().getItemCount());
        CommonItemView duration = row(settings, 3);
        assertEquals(app.getString(R.string.instantly), duration.mTvRightest.getText().toString());
        tapSetting(settings, 3, app.getString(R.string.authentication_valid_duration_setting));
        // The popup is a fragment whose transaction commits only when the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("bioAuthProtectDurationSelectPopup");
        // The popup root's first child holds the choices; child 0 is "instantly" and child 1 is
        // five minutes.
        ViewGroup choices = (ViewGroup) ((ViewGroup) popup.getView()).getChildAt(0);
        assertEquals(app.getString(R.string.minutes_show, 5L), ((TextView) choices.getChildAt(1)).getText().toString());
        choices.getChildAt(1).performClick();
        // Five minutes are stored in milliseconds: 5 × 60 × 1000 = 300000.
        assertEquals(5 * 60 * 1000L, PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(app));
        assertEquals(app.getString(R.string.minutes_show, 5L), row(settings, 3).mTvRightest.getText().toString());

        // "done" finishes the settings and sets the ignore-lock-code flag.
        rightest.performClick();
        assertTrue(settings.isFinishing());
        assertTrue(PersonalShareInfo.getInstance().getIgnoreLockCode(app));
    }

    @Test
    public void forcedByTheDomainTheSettingsCannotBeLeftWithoutAProtection() throws Exception {
        // The stub server answers "force", so the protection cannot be skipped.
        BiometricEndpoints.setBiometricAuthentication(server, "force");
        MainActivity main = loginToMain().get();

        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.force_to_set_biometric_authentication), notice.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        BiometricAuthenticationSettingsActivity settings = Robolectric.buildActivity(BiometricAuthenticationSettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // no skipping: "done" stays off until a protection is on, and back only offers the logout
        TextView rightest = settings.findViewById(R.id.title_bar_common_right_text);
        assertEquals(app.getString(R.string.done_action), rightest.getText().toString());
        // "done" is shown but disabled until a protection is on.
        assertFalse(rightest.isEnabled());
        // Back does not close the screen; it asks whether to log out instead.
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        TextView logout = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.ask_sure_to_log_out), logout.getText().toString());

        // the prompt was dismissed once: the main screen opened again still forces the set-up
        assertTrue(PersonalShareInfo.getInstance().getIgnoreLockCode(app));
        // A fresh main screen built without the login intent still shows the forced notice, since
        // the domain policy decides it.
        Robolectric.buildActivity(MainActivity.class).setup();
        notice = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.force_to_set_biometric_authentication), notice.getText().toString());
    }
}
