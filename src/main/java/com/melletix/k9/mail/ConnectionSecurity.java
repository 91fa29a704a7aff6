/*
 * Lists how the link to a mail server is protected: not at all, upgraded with STARTTLS, or TLS
 * from the start.
 */
package com.melletix.k9.mail;

public enum ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
