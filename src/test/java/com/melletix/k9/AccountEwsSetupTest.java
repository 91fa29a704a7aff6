/*
 * Checks that the EWS account settings screen refuses an account with no password before any
 * request reaches Exchange. setUp starts the local EWS server and the app's login server, and
 * publishes the EWS address before logging in. tearDown stops both servers and clears the
 * property, so every test starts from a fresh server and login.
 */
package com.melletix.k9;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melletix.k9.activity.setup.AccountEwsSetup;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(EwsTestRunner.class)
public class AccountEwsSetupTest {
    private EwsServer server;
    private Application app;
    private StubServer appServer;

    @Before
    public void setUp() throws Exception {
        // These are the only credentials the server accepts; anything else is recorded as a "401".
        server = new EwsServer("ann", "secret");
        app = RuntimeEnvironment.getApplication();
        appServer = TestLogin.startServer();
        // the domain's mail settings give the login state the Exchange address
        System.setProperty(StubServer.EWS_URL_PROPERTY, server.url());
        TestLogin.login("demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
        TestLogin.stopServer(appServer);
        System.clearProperty(StubServer.EWS_URL_PROPERTY);
    }

    /**
     * The host is left empty, with port 443 and no connection security; the server these tests
     * reach is the one named by the property set in setUp.
     */
    private Account newAccount(String password) {
        Account account = Preferences.getPreferences(app).newAccount();
        account.setEmail("ann@ews.test");
        account.setStoreUri(Store.createStoreUri(new ServerSettings("ExchangeEws", "", 443,
                ConnectionSecurity.NONE, null, "ann", password)));
        return account;
    }

    @Test
    public void emptyPasswordIsRefusedBeforeLogin() {
        // A null password is the case the screen must refuse.
        Account account = newAccount(null);
        // setup() runs the activity through its start-up, so the refusal has to happen during
        // launch.
        Robolectric.buildActivity(AccountEwsSetup.class,
                AccountEwsSetup.intentActionEditEwsSettings(app, account, true, false)).setup();

        // The refusal shows up only as the latest toast carrying the not-empty password string.
        assertEquals(app.getString(com.selnotro.eim.android.k9master.R.string.account_setup_password_not_empty),
                ShadowToast.getTextOfLatestToast());
        // An empty list means not even a refused request arrived, so the check ran before any
        // login attempt.
        assertEquals(0, server.operations.size());
    }
}
