package com.selnotro.atwork.cordova.plugin.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.melletix.k9.activity.setup.AccountEwsSetup;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Email plugin of the light-app host (config.xml): writing a mail before a mailbox is set up is
 * refused with the "not logged in" code; opening the mail goes to the Exchange set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailPluginTest extends StubServerTest {

    @Test
    public void theLightAppWritesOnlyWithAMailboxAndOpensTheMailSetup() throws Exception {
        Application app = TestLogin.login("carol", "carol1234");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        LightAppPage page = LightAppPage.open("http://127.0.0.1:9/apps/mail/index.html");

        // answered at once, in the bridge's reply
        String[] refused = LightAppPage.first(page.exec("Email", "writeEmail", "[{\"emails\":\"bob@example.com\",\"content\":\"hi\"}]"));
        assertEquals("F", refused[0]);
        assertEquals(10001, new JSONObject(refused[1]).getInt("code"));

        page.exec("Email", "openEmail", "[]");
        page.poll();
        TestLogin.await(() -> null != shadowOf(app).peekNextStartedActivity());
        Intent mailbox = shadowOf(app).getNextStartedActivity();
        assertTrue(mailbox != null && AccountEwsSetup.class.getName().equals(mailbox.getComponent().getClassName()));
    }
}
