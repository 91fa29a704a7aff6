package com.selnotro.atwork.modules.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.app.fragment.LightAppPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Domain auth of a light app through the Dev plugin's "config": the app's access key and secret,
 * signed with the device key the server hands out, pass; a wrong secret fails the integrity check.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainAuthTest extends StubServerTest {

    private static final String APP = "http://127.0.0.1:9/apps/dev/index.html";

    private static String[] answer(LightAppPage page) throws InterruptedException {
        String[] polled = new String[1];
        TestLogin.waitFor(() -> !(polled[0] = page.poll()).isEmpty());
        return LightAppPage.first(polled[0]);
    }

    @Test
    public void lightAppIsAuthorizedWithItsSecretOnly() throws Exception {
        TestLogin.login("demo", "demo1234");
        LightAppPage page = LightAppPage.open(APP);
        page.exec("Dev", "config", "[{\"access_key\":\"lightapp-demo\",\"access_secret\":\"lightapp-demo-secret\"}]");
        String[] granted = answer(page);
        assertEquals("S", granted[0]);
        assertTrue(granted[1], granted[1].contains("\"code\":0"));

        // a wrong secret: the server refuses the signature
        Boolean[] result = new Boolean[1];
        DomainAuthManager.INSTANCE.doDomainAuthInCallback(page.activity(), "lightapp-demo", "guessed", authorized -> {
            result[0] = authorized;
            return kotlin.Unit.INSTANCE;
        });
        TestLogin.waitFor(() -> null != result[0]);
        assertEquals(Boolean.FALSE, result[0]);
    }
}
