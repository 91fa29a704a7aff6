package com.selnotro.atwork.core;

import static com.selnotro.atwork.TestLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity;
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity;
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity;
import com.selnotro.atwork.modules.login.activity.RegisterActivity;
import com.selnotro.atwork.modules.login.activity.RegisterNextActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.BiometricEndpoints;
import com.selnotro.atwork.stubserver.CoreEndpoints;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** From the login screen: an account registered, and alice logged in with an SMS code (code sent, checked, password skipped). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /** the registration screen that the login screen's text opens, with the tag_type it passes, and no dialog over it */
    private static Activity fromLoginScreen(Activity login, int text, String tagType) {
        login.findViewById(text).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tagType, intent.getStringExtra("tag_type"));
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity page = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        return page;
    }

    /** the login flow's pages finished under the main screen: Back there leaves the app, and the app started again opens the main screen */
    private static void backLeavesTheApp(Activity main, Activity... pages) {
        for (Activity page : pages) {
            assertTrue(page.getLocalClassName(), page.isFinishing());
        }
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aliceLogsInWithAnSmsCodeToHerPhone() throws Exception {
        // alice's mobile, as her organization knows it
        String phone = "13800000002";
        // the domain forces the biometric set-up: demo leaves by its dialog's "Log out", and on the login screen
        // "Log in with a code" opens the phone page with no dialog over it
        BiometricEndpoints.setBiometricAuthentication(server, "force");
        MainActivity demos = TestLogin.toMainScreen("demo", "demo1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dead_color).performClick();
        Activity login = Robolectric.buildActivity(LoginWithAccountActivity.class, shadowOf(demos).getNextStartedActivity()).setup().get();
        Activity phonePage = fromLoginScreen(login, R.id.tvSmsCodeLogin, "1");
        EditText phoneInput = phonePage.findViewById(R.id.et_phone);
        // a number that is no mobile number can't go on
        phoneInput.setText("1380013");
        assertFalse(phonePage.findViewById(R.id.tv_next).isEnabled());
        phoneInput.setText(phone);
        phonePage.findViewById(R.id.tv_next).performClick();
        // the number is confirmed in a dialog before the code page opens
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        Intent intent = shadowOf(phonePage).getNextStartedActivity();
        assertEquals(RegisterNextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("phone"));
        Activity codePage = Robolectric.buildActivity(RegisterNextActivity.class, intent).setup().get();

        codePage.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> null != CoreEndpoints.sentCode(server, phone) && null != ShadowToast.getLatestToast());
        String code = CoreEndpoints.sentCode(server, phone);
        assertEquals(4, code.length());

        // a mistyped code is refused by the server and nothing opens
        String wrong = code.equals("1111") ? "2222" : "1111";
        ((EditText) codePage.findViewById(R.id.et_phone_num_sms_code)).setText(wrong);
        codePage.findViewById(R.id.tv_next).performClick();
        waitFor(() -> ShadowToast.showedToast("secure code wrong"));
        assertNull(shadowOf(codePage).getNextStartedActivity());

        ((EditText) codePage.findViewById(R.id.et_phone_num_sms_code)).setText(code);
        codePage.findViewById(R.id.tv_next).performClick();
        waitFor(() -> null != shadowOf(codePage).peekNextStartedActivity());
        Intent next = shadowOf(codePage).getNextStartedActivity();
        assertEquals(AddUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(codePage.getPackageManager().resolveActivity(next, 0));
        assertTrue(next.getStringExtra("user_obj").contains("pin_code"));

        // the password page's Skip: no password set, alice is logged in all the same
        Activity infoPage = Robolectric.buildActivity(AddUserInfoActivity.class, next).setup().get();
        TestLogin.assertShowsWord(infoPage.findViewById(R.id.title_bar_common_right_text), infoPage.getString(R.string.over_jump));
        infoPage.findViewById(R.id.title_bar_common_right_text).performClick();
        waitFor(() -> null != shadowOf(infoPage).peekNextStartedActivity());

        Intent main = shadowOf(infoPage).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(LoginUserInfo.getInstance().isLogin(infoPage));
        assertEquals("u-demo-0002", LoginUserInfo.getInstance().getLoginUserId(infoPage));
        assertEquals("alice", LoginUserInfo.getInstance().getLoginUserUserName(infoPage));
        // the main screen shows the set-up her domain forces, as after a password login
        MainActivity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(infoPage.getString(R.string.force_to_set_biometric_authentication),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        backLeavesTheApp(mainScreen, login, phonePage, codePage, infoPage);
        // her session over, "Register" opens its page with no dialog over it, and her password still opens her account
        LoginUserInfo.getInstance().clear(infoPage);
        fromLoginScreen(Robolectric.setupActivity(AccountLoginActivity.class), R.id.tvRegister, "0");
        TestLogin.toMainScreen("alice", "alice1234");
        // the domain's setting back as before, on the server and in the settings the app keeps in memory
        BiometricEndpoints.setBiometricAuthentication(server, "disabled");
        DomainSettingsManager.getInstance().syncDomainSettings(infoPage);
    }

    @Test
    public void phoneRegistersIntoAnOrganizationThatExists() throws Exception {
        String phone = "13800138003";
        Activity login = Robolectric.setupActivity(AccountLoginActivity.class);
        Activity phonePage = fromLoginScreen(login, R.id.tvRegister, "0");
        ((EditText) phonePage.findViewById(R.id.et_phone)).setText(phone);
        phonePage.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bright_color).performClick();
        Activity codePage = Robolectric.buildActivity(RegisterNextActivity.class, shadowOf(phonePage).getNextStartedActivity()).setup().get();
        codePage.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> null != CoreEndpoints.sentCode(server, phone));
        ((EditText) codePage.findViewById(R.id.et_phone_num_sms_code)).setText(CoreEndpoints.sentCode(server, phone));
        codePage.findViewById(R.id.tv_next).performClick();
        waitFor(() -> null != shadowOf(codePage).peekNextStartedActivity());

        Activity infoPage = Robolectric.buildActivity(AddUserInfoActivity.class, shadowOf(codePage).getNextStartedActivity()).setup().get();
        // the contacts asked for beside the organization, allowed
        shadowOf(infoPage.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        ((EditText) infoPage.findViewById(R.id.et_real_name)).setText("Carol");
        ((EditText) infoPage.findViewById(R.id.et_organization_name)).setText("Demo Company");
        ((EditText) infoPage.findViewById(R.id.et_login_pwd)).setText("abc12345");
        infoPage.findViewById(R.id.tv_done).performClick();
        waitFor(() -> null != shadowOf(infoPage).peekNextStartedActivity());
        Intent next = shadowOf(infoPage).getNextStartedActivity();
        assertEquals(AddCompanyActivity.class.getName(), next.getComponent().getClassName());

        // the company page: its creator and members, then the application kept and the main screen
        Activity company = Robolectric.buildActivity(AddCompanyActivity.class, next).setup().get();
        TextView members = company.findViewById(R.id.tv_member);
        waitFor(() -> members.length() > 0);
        assertEquals("Demo Company", ((TextView) company.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("Created by Demo User", ((TextView) company.findViewById(R.id.tv_creator)).getText().toString());
        assertEquals("1 members have joined", members.getText().toString());
        assertEquals("Join and enter", ((TextView) company.findViewById(R.id.tv_into_main)).getText().toString());
        company.findViewById(R.id.tv_into_main).performClick();
        waitFor(() -> null != shadowOf(company).peekNextStartedActivity());
        Intent main = shadowOf(company).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, CoreEndpoints.applications(server).size());
        assertEquals("org-demo", CoreEndpoints.applications(server).get(0).get("companyCode").getAsString());
        backLeavesTheApp(Robolectric.buildActivity(MainActivity.class, main).setup().get(), login, phonePage, codePage, infoPage, company);
    }

    @Test
    public void codeIsNotSentAgainWhileFrozen() throws Exception {
        String phone = "13800138002";
        Activity codePage = Robolectric.buildActivity(RegisterNextActivity.class,
                new Intent().putExtra("phone", phone).putExtra("tag_type", "0")).setup().get();
        codePage.findViewById(R.id.tv_get_code).performClick();
        // the countdown starts once the server's answer is back on the main thread
        waitFor(() -> null != CoreEndpoints.sentCode(server, phone) && !codePage.findViewById(R.id.tv_get_code).isEnabled());
        String first = CoreEndpoints.sentCode(server, phone);
        // the button is disabled while counting down
        assertFalse(codePage.findViewById(R.id.tv_get_code).isEnabled());
        codePage.findViewById(R.id.tv_get_code).setEnabled(true);
        codePage.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> ShadowToast.showedToast("a code was sent just now"));
        assertTrue(ShadowToast.showedToast("a code was sent just now"));
        assertEquals(first, CoreEndpoints.sentCode(server, phone));
    }
}
