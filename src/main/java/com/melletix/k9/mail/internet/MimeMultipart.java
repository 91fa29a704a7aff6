/*
 * Holds a multipart body's parts in the order they were added, under the multipart type given at
 * construction; getBodyPart throws for an index outside 0 to getCount() - 1, as List.get does.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;

import java.util.ArrayList;
import java.util.List;

/** A multipart body: its parts in order, under a multipart/* type. */
public class MimeMultipart implements Body {
    private final String mMimeType;
    private final List<BodyPart> mParts = new ArrayList<>();

    public MimeMultipart(String mimeType) {
        mMimeType = mimeType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void addBodyPart(BodyPart part) {
        mParts.add(part);
    }

    public BodyPart getBodyPart(int index) {
        return mParts.get(index);
    }

    public int getCount() {
        return mParts.size();
    }
}
