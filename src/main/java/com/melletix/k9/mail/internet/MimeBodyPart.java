/*
 * A MIME body part that keeps its header fields in a MimeHeader and its body in a plain field. The
 * header store is package-visible, so MimeMessage.parseBody fills it directly while parsing. Type
 * and disposition come from the first Content-Type and Content-Disposition values.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;

/** A body part with its own headers. */
public class MimeBodyPart extends BodyPart {
    final MimeHeader mHeader = new MimeHeader();
    private Body mBody;

    public MimeBodyPart() {
    }

    public MimeBodyPart(Body body, String mimeType) {
        // A null type writes no header, so getMimeType then reports text/plain.
        if (mimeType != null) {
            setHeader("Content-Type", mimeType);
        }
        mBody = body;
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) {
        mBody = body;
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getMimeType(mHeader.getFirstHeader("Content-Type"));
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader("Content-Disposition");
    }
}
