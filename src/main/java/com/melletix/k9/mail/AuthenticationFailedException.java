package com.melletix.k9.mail;

/** The server refused the account's credentials. */
public class AuthenticationFailedException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public AuthenticationFailedException(String message) {
        super(message);
    }
}
