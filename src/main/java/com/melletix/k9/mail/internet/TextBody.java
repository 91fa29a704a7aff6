/*
 * Holds body text that has already been decoded from its transfer encoding and charset when it is
 * built.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;

/** Decoded text content. */
public class TextBody implements Body {
    private final String mText;

    public TextBody(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
