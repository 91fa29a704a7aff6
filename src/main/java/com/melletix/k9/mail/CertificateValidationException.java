package com.melletix.k9.mail;

/** The server's certificate was not trusted. */
public class CertificateValidationException extends MessagingException {
    private static final long serialVersionUID = 1L;

    public CertificateValidationException(String message) {
        super(message);
    }
}
