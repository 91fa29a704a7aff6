/*
 * A checked exception for mail failures, holding a message and, optionally, the cause that raised
 * it.
 */
package com.melletix.k9.mail;

public class MessagingException extends Exception {
    private static final long serialVersionUID = 1L;

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
