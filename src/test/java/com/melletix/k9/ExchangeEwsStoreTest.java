/*
 * Drives the app's EWS store, sync controller, transport and folder search against EwsServer. The
 * tests check the folder list, message parsing, body fetch, read flags, the page size, sending,
 * and how polling stops after failed logins. setUp starts both servers, publishes the EWS address,
 * logs in and builds an account with the right password; tearDown undoes this, so each test gets a
 * fresh server and account.
 */
package com.melletix.k9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.internet.MimeBodyPart;
import com.melletix.k9.mail.internet.MimeMessage;
import com.melletix.k9.mail.internet.MimeMultipart;
import com.melletix.k9.mail.internet.TextBody;
import com.melletix.k9.mail.store.ExchangeEwsStore.ExchangeEwsMessage;
import com.melletix.k9.view.FolderSearchView;
import com.melletix.k9.view.K9PullToRefreshListView;
import com.selnotro.atwork.TestLogin;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(EwsTestRunner.class)
public class ExchangeEwsStoreTest {
    private EwsServer server;
    private Application app;
    private StubServer appServer;
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = new EwsServer("ann", "secret");
        app = RuntimeEnvironment.getApplication();
        appServer = TestLogin.startServer();
        // the domain's mail settings give the login state the Exchange address
        System.setProperty(StubServer.EWS_URL_PROPERTY, server.url());
        TestLogin.login("demo", "demo1234");
        account = Preferences.getPreferences(app).newAccount();
        account.setEmail("ann@ews.test");
        useAccount("secret");
    }

    /**
     * The store and the transport get the same settings, so calling this again with another
     * password changes both.
     */
    private void useAccount(String password) {
        ServerSettings settings = new ServerSettings("ExchangeEws", "", 443, ConnectionSecurity.NONE, null, "ann", password);
        account.setStoreUri(Store.createStoreUri(settings));
        account.setTransportUri(Transport.createTransportUri(settings));
    }

    @After
    public void tearDown() {
        server.stop();
        TestLogin.stopServer(appServer);
        System.clearProperty(StubServer.EWS_URL_PROPERTY);
    }

    @Test
    public void listsFoldersFetchesAndMarksRead() throws Exception {
        // The display name contains a comma, to check that the parsed sender keeps "Lee, Bob"
        // whole.
        server.add("inbox", "Budget", "Lee, Bob <bob@ews.test>", "ann@ews.test", "<p>numbers</p>");
        // Two recipients, so the test can read the second one.
        String lunch = server.add("inbox", "Lunch", "cy@ews.test", "ann@ews.test,dee@ews.test", "<p>noon</p>").id;
        server.add("projects", "Plan", "cy@ews.test", "ann@ews.test", "<p>q3</p>");

        List<String> names = new ArrayList<>();
        for (Folder f : account.getRemoteStore().getPersonalNamespaces(false)) {
            names.add(f.getName());
        }
        assertTrue(names.contains("Projects"));
        assertFalse("calendar folders are left out", names.contains("Calendar"));

        // The server lists newest first, so Lunch, added after Budget, comes back at index 0.
        Message[] inbox = MessagingController.getInstance(app).synchronizeMailbox(account, "Inbox", null, null);
        assertEquals(2, inbox.length);
        assertEquals("Lunch", inbox[0].getSubject());
        assertEquals("dee@ews.test", inbox[0].getRecipients(Message.RecipientType.TO)[1].getAddress());
        // Mail added on the server starts unread.
        assertFalse(inbox[0].isSet(Flag.SEEN));
        assertEquals("bob@ews.test", inbox[1].getFrom()[0].getAddress());
        assertEquals("Lee, Bob", inbox[1].getFrom()[0].getPersonal());
        Message[] projects = MessagingController.getInstance(app).synchronizeMailbox(account, "Projects", null, null);
        assertEquals("Plan", projects[0].getSubject());

        Folder folder = account.getRemoteStore().getFolder("Inbox");
        // Fetching the part loads the full message, and the HTML body must then appear both in the
        // message field and as the first MIME part.
        folder.fetchPart(inbox[0], null, null);
        assertEquals("<p>noon</p>", ((ExchangeEwsMessage) inbox[0]).mBodyHtmlContent);
        MimeMultipart mime = (MimeMultipart) inbox[0].getBody();
        assertEquals("<p>noon</p>", ((TextBody) mime.getBodyPart(0).getBody()).getText());

        // Setting SEEN has to reach the server, which the map check below confirms.
        inbox[0].setFlag(Flag.SEEN, true);
        assertTrue(server.mails.get(lunch).read);
    }

    @Test
    public void aFolderCountedBeforeAnotherKeepsItsOwnMessages() throws Exception {
        String budget = server.add("inbox", "Budget", "bob@ews.test", "ann@ews.test", "<p>numbers</p>").id;
        server.add("projects", "Plan", "cy@ews.test", "ann@ews.test", "<p>q3</p>");
        Folder inbox = account.getRemoteStore().getFolder("Inbox");
        Folder projects = account.getRemoteStore().getFolder("Projects");
        // Counting the inbox and then Projects must not leave the inbox reading Projects'
        // messages.
        inbox.getMessageCount(0);
        projects.getMessageCount(0);
        assertEquals(budget, inbox.getMessages(1, 1, null, null)[0].getUid());
    }

    @Test
    public void aLongFolderSyncsItsNewestMessages() throws Exception {
        // 30 mails, of which the sync keeps 25, and the first of those is the last one added.
        for (int i = 0; i < 30; i++) {
            server.add("inbox", "Mail " + i, "bob@ews.test", "ann@ews.test", "<p>" + i + "</p>");
        }
        Message[] inbox = MessagingController.getInstance(app).synchronizeMailbox(account, "Inbox", null, null);
        assertEquals(25, inbox.length);
        assertEquals("Mail 29", inbox[0].getSubject());
    }

    @Test
    public void searchesFolders() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the folder list so getFolderNames has names to offer.
        MessagingController.getInstance(app).listFoldersSynchronous(account, true, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(MessagingController.getInstance(app).getFolderNames(account)));
        K9PullToRefreshListView list = new K9PullToRefreshListView(activity, null);
        list.getRefreshableView().setAdapter(adapter);
        FolderSearchView search = new FolderSearchView(activity, null);
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });

        ((EditText) search.findViewById(com.selnotro.eim.android.k9master.R.id.search_view_et)).setText("ite");
        // ArrayAdapter's filter matches names with a word starting with "ite", which gives Sent
        // Items and Deleted Items. Filtering runs off the calling thread, so the count is polled.
        awaitCount(list, 2);
        assertEquals("Sent Items", list.getRefreshableView().getAdapter().getItem(0));
        search.findViewById(com.selnotro.eim.android.k9master.R.id.clear_iv).performClick();
        // Clearing the text restores all seven names: the eight server folders less Calendar.
        awaitCount(list, 7);
    }

    private static void awaitCount(K9PullToRefreshListView list, int count) throws InterruptedException {
        // Waits, with a limit of 200, for the filtered count to arrive; the assertion after it
        // turns a timeout into a plain count mismatch.
        TestLogin.waitFor(200, () -> list.getRefreshableView().getAdapter().getCount() == count);
        assertEquals(count, list.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void sendsThroughTransport() throws Exception {
        MimeMessage out = new MimeMessage();
        out.setSubject("Report");
        // The second address is wrapped in single quotes, and the server must receive it without
        // them.
        out.setRecipients(Message.RecipientType.TO, new Address[] {new Address("bob@ews.test"), new Address("'cy@ews.test'")});
        MimeMultipart body = new MimeMultipart("multipart/alternative");
        body.addBodyPart(new MimeBodyPart(new TextBody("<b>done</b>"), "text/html"));
        out.setBody(body);
        Transport transport = Transport.getInstance(account);
        transport.open();
        transport.sendMessage(out);

        // The send goes out as a CreateItem with a Send disposition, so it lands in sentitems, and
        // in() puts the newest first.
        EwsServer.Mail sent = server.in("sentitems").get(0);
        assertEquals("Report", sent.subject);
        assertEquals("bob@ews.test,cy@ews.test", sent.to);
        assertEquals("<b>done</b>", sent.body);
    }

    @Test
    public void repeatedAuthFailuresStopPolling() throws Exception {
        // Every request now gets a 401.
        useAccount("wrong");
        Folder inbox = account.getRemoteStore().getFolder("Inbox");
        for (int i = 0; i < 10; i++) {
            inbox.getMessageCount(0);
        }
        assertTrue(LoginUserInfo.getInstance().getStopPollingEmail(app));
        // Takes the request count after polling has stopped, so any later request would show up as
        // a change.
        int requests = server.operations.size();
        assertEquals(0, account.getRemoteStore().getPersonalNamespaces(false).size());
        assertEquals("no request while polling is stopped", requests, server.operations.size());
    }
}
