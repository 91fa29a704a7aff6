package com.selnotro.atwork.modules.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A light app's page reaches the plugins of config.xml through the host fragment's Cordova bridge. */
@RunWith(RobolectricTestRunner.class)
public class LightAppPluginsTest {
    static final String APP = "http://127.0.0.1:9/apps/notes/index.html";

    @Test
    public void lightAppKeepsItsOwnValues() {
        LightAppPage page = LightAppPage.open(APP);
        page.exec("SharePreference", "putData", "[{\"app_id\":\"notes\",\"key\":\"color\",\"value\":\"blue\"}]");
        page.exec("SharePreference", "putData", "[{\"app_id\":\"notes\",\"key\":\"size\",\"value\":\"12\"}]");

        String[] color = LightAppPage.first(page.exec("SharePreference", "getData", "[{\"app_id\":\"notes\",\"key\":\"color\"}]"));
        assertEquals("S", color[0]);
        assertTrue(color[1], color[1].contains("\"value\":\"blue\""));
        String[] other = LightAppPage.first(page.exec("SharePreference", "getData", "[{\"app_id\":\"mail\",\"key\":\"color\"}]"));
        assertTrue(other[1], other[1].contains("\"value\":\"\""));

        // an app id that would name another file is refused
        assertEquals("F", LightAppPage.first(page.exec("SharePreference", "putData", "[{\"app_id\":\"../user\",\"key\":\"k\",\"value\":\"v\"}]"))[0]);
    }

    @Test
    public void environmentTellsTheScheduleAppsAddress() {
        AtworkConfig.CORDOVA_SCHEDULE_URL = "http://127.0.0.1:9/apps/schedule/";
        LightAppPage page = LightAppPage.open(APP);
        assertEquals("shttp://127.0.0.1:9/apps/schedule/", LightAppPage.first(page.exec("Environment", "getScheduleUrl", "[]"))[1]);
        // the market's address is no action of the plugin: the host refuses the call
        assertEquals("F", LightAppPage.first(page.exec("Environment", "getMarketUrl", "[]"))[0]);
    }
}
