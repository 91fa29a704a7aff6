/*
 * Drives light-app pages opened in WebViewActivity through LightAppPage, which speaks the Cordova
 * prompt bridge, and checks what the SharePreference, Environment and Pay plugins answer, and that
 * the host finishes when given no URL. Each test opens its own page and reads each answer with
 * LightAppPage.first, whose first element is "S" or "F" and whose second is the payload.
 */
package com.selnotro.atwork.modules.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** A light app's page reaches the plugins of config.xml through the Cordova bridge of the light-app host (WebViewActivity). */
@RunWith(RobolectricTestRunner.class)
public class LightAppPluginsTest {
    /**
     * LightAppDevicesTest reads this same constant, so both classes open the same page URL.
     */
    static final String APP = "http://127.0.0.1:9/apps/notes/index.html";

    @Test
    public void lightAppKeepsItsOwnValues() {
        LightAppPage page = LightAppPage.open(APP);
        // putData answers at once, so the first frame's status shows whether the value was stored.
        assertEquals("S", LightAppPage.first(page.exec("SharePreference", "putData", "[{\"app_id\":\"notes\",\"key\":\"color\",\"value\":\"blue\"}]"))[0]);
        // A second key under the same app id, so the read below has to pick "color" out of two
        // stored keys.
        page.exec("SharePreference", "putData", "[{\"app_id\":\"notes\",\"key\":\"size\",\"value\":\"12\"}]");

        String[] color = LightAppPage.first(page.exec("SharePreference", "getData", "[{\"app_id\":\"notes\",\"key\":\"color\"}]"));
        assertEquals("S", color[0]);
        assertTrue(color[1], color[1].contains("\"value\":\"blue\""));
        // Same key under another app id: the payload holds an empty value, which shows that values
        // are kept per app id and not per key alone.
        String[] other = LightAppPage.first(page.exec("SharePreference", "getData", "[{\"app_id\":\"mail\",\"key\":\"color\"}]"));
        assertTrue(other[1], other[1].contains("\"value\":\"\""));

        // an app id that would name another file is refused
        assertEquals("F", LightAppPage.first(page.exec("SharePreference", "putData", "[{\"app_id\":\"../user\",\"key\":\"k\",\"value\":\"v\"}]"))[0]);
    }

    @Test
    public void environmentTellsTheScheduleAppsAddress() {
        // Set before the page opens so that the Environment plugin answers with this address.
        AtworkConfig.CORDOVA_SCHEDULE_URL = "http://127.0.0.1:9/apps/schedule/";
        LightAppPage page = LightAppPage.open(APP);
        // The payload keeps Cordova's one-letter type prefix "s" for a string message, so the
        // expected text is the URL with "s" in front.
        assertEquals("shttp://127.0.0.1:9/apps/schedule/", LightAppPage.first(page.exec("Environment", "getScheduleUrl", "[]"))[1]);
        // the market's address is no action of the plugin: the host refuses the call
        assertEquals("F", LightAppPage.first(page.exec("Environment", "getMarketUrl", "[]"))[0]);
    }

    @Test
    public void hostWithoutUrlCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // An action with no URL set: the activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.getIntent(app, WebViewControlAction.newAction())).setup().get().isFinishing());
    }

    @Test
    public void payIsAnsweredUnpaid() {
        LightAppPage page = LightAppPage.open(APP);
        // no WeChat on the device: the order is refused with code 3, nothing is paid
        String[] answer = LightAppPage.first(page.exec("Pay", "wxPay", "[{\"app_id\":\"\",\"data\":{\"prepayId\":\"p1\"}}]"));
        assertEquals("F", answer[0]);
        assertTrue(answer[1], answer[1].contains("\"code\":3"));
        // aliPay with an empty argument array is refused as well.
        assertEquals("F", LightAppPage.first(page.exec("Pay", "aliPay", "[]"))[0]);
    }
}
