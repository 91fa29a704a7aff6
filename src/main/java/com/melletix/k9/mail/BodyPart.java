package com.melletix.k9.mail;

/** One part of a multipart body. */
public abstract class BodyPart implements Part {
}
