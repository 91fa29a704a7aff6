/*
 * Finds an account's remote store from its store URI and converts between store URIs and server
 * settings. Only URIs beginning with exchangeEws are handled, and each goes to ExchangeEwsStore.
 * One store object per URI is cached in a static map shared by all accounts. Subclasses supply
 * folder lookup, namespace listing and a settings check, and may override sending.
 */
package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.mail.store.ExchangeEwsStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A remote mail store; one instance a store URI. */
public abstract class Store {

    /**
     * Keyed by store URI; reached by getRemoteInstance only while holding the class lock.
     */
    private static final Map<String, Store> sStores = new HashMap<>();

    protected final Account mAccount;

    protected Store(Account account) {
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }

    public static synchronized Store getRemoteInstance(Account account) throws MessagingException {
        String uri = account.getStoreUri();
        if (uri == null || !uri.startsWith("exchangeEws")) {
            throw new MessagingException("Unable to locate an applicable Store for " + uri);
        }
        Store store = sStores.get(uri);
        // A cached store is reused only when it belongs to this same Account object; otherwise a
        // new store for this account replaces the entry under that URI.
        if (store == null || store.mAccount != account) {
            store = new ExchangeEwsStore(account);
            sStores.put(uri, store);
        }
        return store;
    }

    public static ServerSettings decodeStoreUri(String uri) {
        if (uri != null && uri.startsWith("exchangeEws")) {
            return ExchangeEwsStore.decodeUri(uri);
        }
        throw new IllegalArgumentException("Not a valid store URI");
    }

    public static String createStoreUri(ServerSettings server) {
        if (ExchangeEwsStore.STORE_TYPE.equals(server.type)) {
            return ExchangeEwsStore.createUri(server);
        }
        throw new IllegalArgumentException("Not a valid store URI");
    }

    public abstract Folder getFolder(String name);

    public abstract List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

    public abstract void checkSettings() throws MessagingException;

    /** Stores that send through their own server override this. */
    public void sendMessages(Message[] messages) throws MessagingException {
        throw new MessagingException(getClass().getSimpleName() + " does not send messages");
    }
}
