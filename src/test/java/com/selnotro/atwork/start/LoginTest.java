/*
 * Drives AccountLoginActivity under Robolectric against a StubServer that TestLogin starts once
 * for the class and stops after all tests. The shared login helper fills both input fields and
 * clicks the login button. It then blocks until the activity either finishes or writes text into
 * its tip view, so callers can check the outcome in sequence. One test follows a successful login:
 * the user is logged in, MainActivity is started and the login screen finishes. The other checks
 * that a wrong password leaves the user logged out and shows the same refusal text in the tip view
 * and in a toast.
 */
package com.selnotro.atwork.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotro.atwork.R;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login on the login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static StubServer server;

    /**
     * Runs once before any test, so both tests send their logins to the same server instance.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = TestLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestLogin.stopServer(server);
    }

    /** types the account and password, taps login and waits until the screen got its answer */
    static void login(AccountLoginActivity activity, String account, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etAccountInput)).setText(account);
        ((EditText) activity.findViewById(R.id.etPwdInput)).setText(password);
        // The click only sends the login request, and the answer arrives later, which is why the
        // helper waits next.
        activity.findViewById(R.id.tvBtnLogin).performClick();
        TextView tip = activity.findViewById(R.id.tvTip);
        // Either outcome ends the wait, because success finishes the activity and a refusal fills
        // tvTip. That lets this helper serve both tests here and the callers in the other classes.
        TestLogin.waitFor(() -> activity.isFinishing() || 0 != tip.length());
    }

    @Test
    public void knownUserGoesToTheMainScreen() throws Exception {
        AccountLoginActivity activity = Robolectric.setupActivity(AccountLoginActivity.class);
        login(activity, "demo", "demo1234");

        // The state is read from the LoginUserInfo singleton, which the activity must have updated
        // by the time it finishes.
        assertTrue(LoginUserInfo.getInstance().isLogin(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the login screen leaves the back stack
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedAndShown() throws Exception {
        AccountLoginActivity activity = Robolectric.setupActivity(AccountLoginActivity.class);
        login(activity, "demo", "wrong-password");

        String refusal = activity.getString(R.string.input_password_wrong);
        assertEquals(refusal, ((TextView) activity.findViewById(R.id.tvTip)).getText().toString());
        // The refusal has to appear in two places: in the tip view and as the most recent toast.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUserInfo.getInstance().isLogin(activity));
        // A null next intent means no other screen was started, so after a refusal the user stays
        // on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
