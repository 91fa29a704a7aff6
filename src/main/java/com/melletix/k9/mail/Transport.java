/*
 * Picks how an account sends mail from its transport URI. Only URIs beginning with exchangeEws are
 * handled, and each getInstance call makes a new EwsTransport, with nothing cached.
 * createTransportUri turns settings of that type back into a URI. Subclasses implement open,
 * sendMessage and close.
 */
package com.melletix.k9.mail;

import com.melletix.k9.Account;
import com.melletix.k9.mail.transport.EwsTransport;

/** The way an account sends mail. */
public abstract class Transport {

    public static Transport getInstance(Account account) throws MessagingException {
        String uri = account.getTransportUri();
        if (uri != null && uri.startsWith("exchangeEws")) {
            return new EwsTransport(account);
        }
        throw new MessagingException("Unable to locate an applicable Transport for " + uri);
    }

    public static String createTransportUri(ServerSettings server) {
        if (EwsTransport.TRANSPORT_TYPE.equals(server.type)) {
            return EwsTransport.createUri(server);
        }
        throw new IllegalArgumentException("Not a valid transport URI");
    }

    public abstract void open() throws MessagingException;

    public abstract void sendMessage(Message message) throws MessagingException;

    public abstract void close();
}
