/*
 * Sends mail through Exchange Web Services by forwarding each operation to an ExchangeEwsStore
 * held in the public store field. The constructor picks that store once, and sending, draft
 * saving, appointment sending and meeting-request fetching all go through it afterwards.
 * Converting server settings to and from a URI is handed to the store's static methods.
 */
package com.melletix.k9.mail.transport;

import android.util.Log;

import com.melletix.k9.Account;
import com.melletix.k9.K9;
import com.melletix.k9.controller.MeetingListener;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Transport;
import com.melletix.k9.mail.store.ExchangeEwsStore;

import java.net.URISyntaxException;

import microsoft.exchange.webservices.data.core.ExchangeService;

public class EwsTransport extends Transport {

    public static final String TRANSPORT_TYPE = "ExchangeEws";
    public ExchangeEwsStore store;
    private ExchangeService mService;

    public static ServerSettings decodeUri(String uri) {
        return ExchangeEwsStore.decodeUri(uri);
    }

    public static String createUri(ServerSettings server) {
        return ExchangeEwsStore.createUri(server);
    }

    public EwsTransport(Account account) throws MessagingException {
        // If the account's remote store is already an EWS store, that same instance is reused, so
        // the transport and the account share one store object; otherwise a new store is built
        // from the account.
        if (account.getRemoteStore() instanceof ExchangeEwsStore) {
            store = (ExchangeEwsStore) account.getRemoteStore();
        } else {
            store = new ExchangeEwsStore(account);
        }
        if (K9.DEBUG)
            Log.d("k9", ">>> New WebDavTransport creation complete");
    }

    @Override
    public void open() throws MessagingException {
        if (K9.DEBUG)
            Log.d("k9", ">>> open called on WebDavTransport ");
        try {
            // open() must run before the service is needed, since it fills mService from the
            // store's authentication; a URISyntaxException is caught and printed here, leaving
            // mService as it was.
            mService = store.authenticate();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMessage(Message message) throws MessagingException {
        // The store only takes arrays of messages, so the single message goes in as a one-element
        // array.
        Message[] messages = new Message[1];
        messages[0] = message;
        store.sendMessages(messages);
    }

    public boolean sendAppointment(Message message, int uid) throws MessagingException {
        return store.sendAppointment(message, uid);
    }

    public void getAppointment(String uid, MeetingListener listener) {
        store.fetchMeetingRequest(uid, listener);
    }

    public void saveMessageToDraft(Message message) throws MessagingException {
        Message[] messages = new Message[1];
        messages[0] = message;
        store.saveMessageToDraft(messages);
    }

    @Override
    public void close() {
    }

    public interface OnSendAppointmentListener {

        void onSendFail();

        void onSendSuccess();

    }
}
