package com.selnotro.atwork.modules.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.melletix.k9.Account;
import com.melletix.k9.EwsServer;
import com.melletix.k9.EwsTestRunner;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountEwsSetup;
import com.melletix.k9.activity.setup.AccountSetupOptions;
import com.melletix.k9.cache.EwsMsgCache;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;
import com.selnotro.atwork.StubServerTest;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.stubserver.StubServer;
import com.selnotro.atwork.utils.K9MailHelper;
import com.selnotro.eim.android.k9master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * workplus://email from the main screen, for a user whose organization routes the mail through no
 * VPN: once the contacts and calendar permissions are there, the Exchange set-up of a new account
 * opens with the user's mail address and the domain's Exchange address; a wrong password is refused
 * by the Exchange server, the right one syncs the inbox and the account is kept. The kept account
 * signs in again from the route by itself; its folders list and a reply is sent.
 */
@RunWith(EwsTestRunner.class)
public class EmailRouteTest extends StubServerTest {

    /**
     * Exchange stub holding one mailbox; a new one is built before each test, so seeded mail and
     * recorded operations start empty.
     */
    private EwsServer ews;

    @Before
    public void startExchange() throws Exception {
        // These credentials are the ones the accepted sign-in later types; mail1234 differs from
        // the app login password passed to toMainScreen.
        ews = new EwsServer("carol", "mail1234");
        // Published under the stub server's property key; the test later expects the set-up
        // screen's server field to hold exactly this URL.
        System.setProperty(StubServer.EWS_URL_PROPERTY, ews.url());
    }

    @After
    public void stopExchange() {
        // Stopping the stub and clearing the property keeps a later test in the same JVM from
        // seeing a stale Exchange URL.
        ews.stop();
        System.clearProperty(StubServer.EWS_URL_PROPERTY);
    }

    /**
     * Asserts that the route accepts the URI, then blocks until the activity has started
     * something. The started intent is taken off the shadow's queue, so the next call sees only
     * newer starts.
     */
    private static Intent email(Activity main) throws InterruptedException {
        assertTrue(RouteActionConsumer.route(main, RouteParams.newRouteParams().uri(Uri.parse("workplus://email")).build()));
        // Peeks rather than takes, so the wait itself leaves the started intent in the queue for
        // the line below.
        TestLogin.await(() -> null != shadowOf(main).peekNextStartedActivity());
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * True only for a visible alert that is not a progress dialog, so the spinner shown during
     * sign-in is not mistaken for the failure dialog.
     */
    private static boolean errorShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return null != dialog && dialog.isShowing() && !(dialog instanceof ProgressDialog);
    }

    /** types the password, taps next and waits for the sign-in: the screen it goes on to, null when it shows an error */
    private static Intent signIn(AccountEwsSetup setup, String password) throws InterruptedException {
        ((EditText) setup.findViewById(R.id.account_password)).setText(password);
        setup.findViewById(R.id.next).performClick();
        // Either outcome ends the wait; on failure nothing was started, so the line below returns
        // null.
        TestLogin.await(() -> null != shadowOf(setup).peekNextStartedActivity() || errorShown());
        return shadowOf(setup).getNextStartedActivity();
    }

    @Test
    public void mailIsSetUpFromTheMainScreenThenOpensWithTheKeptAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the stub inbox before any sign-in; its id is kept to look the message up in the
        // cache once the inbox has synced.
        String welcome = ews.add("inbox", "Welcome", "it@ews.test", "carol@ews.test", "<p>hi</p>").id;
        MainActivity main = TestLogin.toMainScreen("carol", "carol1234");
        // Drops whatever login itself started, so the first email() call returns only the route's
        // own start.
        shadowOf(main).clearNextStartedActivities();

        // permissions not given yet: the system is asked for them, no mailbox opens
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", email(main).getAction());
        // Nothing besides the permission request was started; in particular no mailbox screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // With contacts and calendar permissions granted, the same route now opens the Exchange
        // set-up instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);

        Intent setupIntent = email(main);
        assertEquals(AccountEwsSetup.class.getName(), setupIntent.getComponent().getClassName());
        AccountEwsSetup setup = Robolectric.buildActivity(AccountEwsSetup.class, setupIntent).setup().get();
        // The set-up is pre-filled: the username field holds the login user name and the server
        // field holds the stub's URL.
        assertEquals("carol", ((EditText) setup.findViewById(R.id.account_username)).getText().toString());
        assertEquals(ews.url(), ((EditText) setup.findViewById(R.id.account_server)).getText().toString());

        // A wrong password gives null, because only the error dialog appeared and no screen was
        // started.
        assertNull(signIn(setup, "wrong"));
        assertEquals(app.getString(R.string.account_setup_failed_dlg_auth_message_fmt),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The stub recorded a 401 among its operations, so the refusal came from the Exchange
        // server itself.
        assertTrue("the Exchange server refused the password", ews.operations.contains("401"));
        // Dismissed so that errorShown is false again during the next sign-in wait, even though
        // the same dialog stays the latest one.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        Intent options = signIn(setup, "mail1234");
        assertEquals(AccountSetupOptions.class.getName(), options.getComponent().getClassName());
        // By the time the options screen is started, the inbox sync has put the seeded message
        // into the message cache.
        assertEquals("Welcome", EwsMsgCache.getInstance().getEwsMsgCache(welcome).getSubject());
        // Next on the options screen keeps the account; the line below checks that its store URI
        // is stored in preferences under the account's uuid followed by .storeUri.
        Robolectric.buildActivity(AccountSetupOptions.class, options).setup().get().findViewById(R.id.next).performClick();
        Account account = K9MailHelper.getMailAccount(app);
        assertEquals(account.getStoreUri(), Preferences.getPreferences(app).getStorage().getString(account.getUuid() + ".storeUri", null));

        // again: the kept account signs in without a password asked
        Intent again = email(main);
        // Built from the route's intent. With a kept account it moves on to the options screen by
        // itself, which the wait below observes without any password being typed.
        AccountEwsSetup reopened = Robolectric.buildActivity(AccountEwsSetup.class, again).setup().get();
        TestLogin.await(() -> null != shadowOf(reopened).peekNextStartedActivity());
        assertEquals(AccountSetupOptions.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());

        // The kept account's folder list includes the Projects folder served by the Exchange stub.
        assertTrue(MessagingController.getInstance(app).getFolderNames(account).contains("Projects"));
        MimeMessage reply = new MimeMessage();
        reply.setSubject("Re: Welcome");
        reply.setRecipients(Message.RecipientType.TO, new Address[] {new Address("it@ews.test")});
        // The reply body is multipart/alternative with a single HTML part.
        MimeMultipart body = new MimeMultipart("multipart/alternative");
        body.addBodyPart(new MimeBodyPart(new TextBody("<p>thanks</p>"), "text/html"));
        reply.setBody(body);
        Transport transport = Transport.getInstance(account);
        // The transport for the kept account is opened before the message is sent.
        transport.open();
        transport.sendMessage(reply);
        // The stub files sent mail under sentitems, and the reply is its first entry.
        EwsServer.Mail sent = ews.in("sentitems").get(0);
        assertEquals("Re: Welcome", sent.subject);
        assertEquals("it@ews.test", sent.to);
    }
}
