/*
 * Lists the ways an account can sign in to its mail server.
 */
package com.melletix.k9.mail;

public enum AuthType {
    PLAIN,
    CRAM_MD5,
    EXTERNAL
}
