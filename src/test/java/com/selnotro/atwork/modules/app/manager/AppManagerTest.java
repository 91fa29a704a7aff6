/*
 * Checks AppManager's app queries against the server StubServerTest provides, after a login made
 * in setUp. A first query fills the cache and the bundle list; a second query with false as its
 * last argument answers from the cache with no HTTP result; an unknown app yields no app but keeps
 * the server's status. The last test checks that BiometricAuthenticationProtectItemType tags
 * convert both ways and that its all-types value covers every constant.
 */
package com.selnotro.atwork.modules.app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.manager.model.MultiResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Apps are asked of the server once, then taken from the cache; their bundles make the bundle list. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest extends StubServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Logs in before each test so every query carries a session.
        TestLogin.login("demo", "demo1234");
    }

    @Test
    public void appIsQueriedOnceAndItsBundlesListed() {
        // The first query of app-wiki in org-demo goes to the server and fills the cache that the
        // second query reads later in this test.
        App wiki = AppManager.getInstance().queryAppSync(app, "app-wiki", "org-demo");
        assertEquals("b-wiki", wiki.getMainBundle().mBundleId);
        assertTrue(wiki.getMainBundle().isNeedBioAuthProtect());
        assertEquals("New page", wiki.getBundle("b-wiki-new").getTitleI18n(app));
        // The bundle list holds the secondary bundle b-wiki-new too, not only the main bundle.
        assertTrue(AppManager.getInstance().getAppBundleList().stream().anyMatch(b -> "b-wiki-new".equals(b.mBundleId)));

        // the second time from the cache: no request
        MultiResult<App> cached = AppManager.getInstance().queryAppMultiResultSync(app, "app-wiki", "org-demo", false);
        // assertSame shows the cached result is the very object the first query returned.
        assertSame(wiki, cached.localResult);
        // With false as the last argument no request is made, so httpResult stays null.
        assertNull(cached.httpResult);
    }

    @Test
    public void unknownAppIsNoneWithTheServersStatus() {
        // Here the query reaches the server, so httpResult is set even though no app comes back.
        MultiResult<App> result = AppManager.getInstance().queryAppMultiResultSync(app, "app-none", "org-demo", true);
        assertNull(AppManager.getInstance().getAppFromMultiResult(result));
        // getAppFromMultiResult gives null, while the response status stays readable for the
        // caller.
        assertEquals(202102, result.httpResult.resultResponse.status);
    }

    @Test
    public void protectTagsNameTheirPart() {
        String tag = BiometricAuthenticationProtectItemType.WALLET.transferToActivityTag();
        // Turning WALLET into an activity tag and back yields the same constant.
        assertSame(BiometricAuthenticationProtectItemType.WALLET, BiometricAuthenticationProtectItemType.transferToBioAuthProtectType(tag));
        // A tag that names no protect type maps to null.
        assertNull(BiometricAuthenticationProtectItemType.transferToBioAuthProtectType("main"));
        // getAll is a mask with one bit per enum constant: with n constants it is (1 << n) - 1, so
        // 5 constants would give 31.
        assertEquals((1 << BiometricAuthenticationProtectItemType.values().length) - 1,
                BiometricAuthenticationProtectItemType.Companion.getAll());
    }
}
