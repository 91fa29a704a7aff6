package com.melletix.k9.mail;

/** Flags a message carries locally and on the server. */
public enum Flag {
    DELETED,
    SEEN,
    DRAFT
}
