package com.melletix.k9.mail;

/** The content of a message or body part: text, or a multipart of further parts. */
public interface Body {
}
