/*
 * Opens a light-app page and calls core plugins through exec with a plugin name, an action and a
 * JSON argument array; LightAppPage.first splits a reply into its status, S or F, and its payload.
 * Synchronous plugins reply in exec's return value, and asynchronous ones through the page's poll,
 * which answer repeats until a reply arrives.
 */
package com.selnotro.atwork.modules.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.manager.EbenInkManager;
import com.selnotro.atwork.stubserver.CoreEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Light-app plugins of the core part, called from a page through the light-app host's bridge. */
@RunWith(RobolectricTestRunner.class)
public class LightAppCorePluginsTest extends StubServerTest {

    /**
     * poll yields an empty string while nothing has arrived; the one-element array lets the lambda
     * hand the last value out.
     */
    private static String answer(LightAppPage page) throws InterruptedException {
        String[] polled = new String[1];
        TestLogin.waitFor(() -> !(polled[0] = page.poll()).isEmpty());
        return polled[0];
    }

    @Test
    public void ticketsAreOneOffAndOnlyForTheLoggedInUser() throws Exception {
        LightAppPage page = LightAppPage.open(LightAppPluginsTest.APP);
        page.exec("UserAuth_Old", "getUserTicket", "[]");
        // nobody logged in: the server refuses, the page gets the error
        assertEquals("F", LightAppPage.first(answer(page))[0]);

        Application app = RuntimeEnvironment.getApplication();
        TestLogin.saveLogin("demo", "demo1234");
        // Two tickets for the same login differ, the first one redeems to the demo user exactly
        // once, and a second redemption gives null.
        String[] first = getTicket(page);
        String[] second = getTicket(page);
        assertTrue(!first[1].equals(second[1]));
        assertEquals("u-demo-0001", CoreEndpoints.redeemTicket(server, ticketOf(first[1])));
        assertNull(CoreEndpoints.redeemTicket(server, ticketOf(first[1])));
    }

    private static String[] getTicket(LightAppPage page) throws InterruptedException {
        page.exec("UserAuth_Old", "getUserTicket", "[]");
        String[] ticket = LightAppPage.first(answer(page));
        assertEquals("S", ticket[0]);
        return ticket;
    }

    /**
     * Pulls the user_ticket value out of a reply whose quotes may be escaped:
     * {\"user_ticket\":\"t1\"} gives t1, and with no match replaceAll returns the text unchanged.
     */
    private static String ticketOf(String json) {
        return json.replaceAll(".*\"user_ticket\\\\?\":\\\\?\"([^\"\\\\]+).*", "$1");
    }

    @Test
    public void handwritingPanelOnlyOnEbenAndItsTextGoesToThePage() throws Exception {
        // Build.MODEL is set by reflection to choose the device: the first model string gets only
        // the refusal toast, and the second gets the panel.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel");
        LightAppPage page = LightAppPage.open(LightAppPluginsTest.APP);
        page.exec("ThirdParty", "showPanel", "[]");
        assertEquals("设备不支持手写功能", ShadowToast.getTextOfLatestToast());

        ReflectionHelpers.setStaticField(Build.class, "MODEL", "EBEN T1");
        page.exec("ThirdParty", "showPanel", "[]");
        // Idling the main looper lets the panel's fragment be shown before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity host = page.activity();
        DialogFragment panel = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(EbenInkManager.TAG_PANEL);
        AlertDialog dialog = (AlertDialog) panel.getDialog();
        ((EditText) shadowOf(dialog).getView()).setText("meeting at ten");
        // The positive button sends the typed text back to the page asynchronously, which is why
        // the reply is read with answer instead of from exec's return value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] result = LightAppPage.first(answer(page));
        assertEquals("S", result[0]);
        assertTrue(result[1], result[1].contains("meeting at ten"));
    }

    @Test
    public void themeIsTheDefaultAndAChangeNeedsAnOrganization() {
        LightAppPage page = LightAppPage.open(LightAppPluginsTest.APP);
        String[] theme = LightAppPage.first(page.exec("Theme", "getTheme", "[]"));
        assertEquals("S", theme[0]);
        assertTrue(theme[1], theme[1].contains("\"theme\":\"default\""));
        // Changing the theme fails, since this test logs nobody in.
        assertEquals("F", LightAppPage.first(page.exec("Theme", "changeTheme", "[{\"theme\":\"blue\"}]"))[0]);
    }
}
