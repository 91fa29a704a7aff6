package com.melletix.k9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.melletix.k9.activity.setup.AccountEwsSetup;
import com.melletix.k9.activity.setup.AccountSetupOptions;
import com.melletix.k9.cache.EwsMsgCache;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(EwsTestRunner.class)
public class AccountEwsSetupTest {
    private EwsServer server;
    private Application app;
    private StubServer appServer;

    @Before
    public void setUp() throws Exception {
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

    private Account newAccount(String password) {
        Account account = Preferences.getPreferences(app).newAccount();
        account.setEmail("ann@ews.test");
        account.setStoreUri(Store.createStoreUri(new ServerSettings("ExchangeEws", "", 443,
                ConnectionSecurity.NONE, null, "ann", password)));
        return account;
    }

    /** Waits for the setup's login thread: until the screen starts the next one or shows an error dialog. */
    private Intent awaitResult(AccountEwsSetup activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void setsUpAccountAndSyncsInbox() throws Exception {
        String uid = server.add("inbox", "Welcome", "it@ews.test", "ann@ews.test", "<p>hi</p>").id;
        server.add("inbox", "Agenda", "bob@ews.test", "ann@ews.test", "<p>9am</p>");
        Account account = newAccount("secret");
        AccountEwsSetup setup = Robolectric.buildActivity(AccountEwsSetup.class,
                AccountEwsSetup.intentActionEditEwsSettings(app, account, true, false)).setup().get();

        Intent next = awaitResult(setup);
        assertEquals(AccountSetupOptions.class.getName(), next.getComponent().getClassName());
        assertEquals("Welcome", EwsMsgCache.getInstance().getEwsMsgCache(uid).getSubject());
        assertEquals(2, account.getDeletePolicy());

        AccountSetupOptions options = Robolectric.buildActivity(AccountSetupOptions.class, next).setup().get();
        options.findViewById(com.selnotro.eim.android.k9master.R.id.next).performClick();
        assertEquals(account.getStoreUri(), Preferences.getPreferences(app).getStorage()
                .getString(account.getUuid() + ".storeUri", null));
    }

    @Test
    public void wrongPasswordShowsAuthError() throws Exception {
        Account account = newAccount("wrong");
        AccountEwsSetup setup = Robolectric.buildActivity(AccountEwsSetup.class,
                AccountEwsSetup.intentActionEditEwsSettings(app, account, true, false)).setup().get();

        assertNull(awaitResult(setup));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(dialog instanceof ProgressDialog);
        assertEquals(app.getString(com.selnotro.eim.android.k9master.R.string.account_setup_failed_dlg_auth_message_fmt),
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void emptyPasswordIsRefusedBeforeLogin() {
        Account account = newAccount(null);
        Robolectric.buildActivity(AccountEwsSetup.class,
                AccountEwsSetup.intentActionEditEwsSettings(app, account, true, false)).setup();

        assertEquals(app.getString(com.selnotro.eim.android.k9master.R.string.account_setup_password_not_empty),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.operations.size());
    }
}
