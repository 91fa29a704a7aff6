/*
 * Implements a message over a MimeHeader and a body read from MIME text. parse buffers the input
 * and hands it to parseBody, which splits headers from the body, recurses into each part of a
 * multipart body and decodes leaf bodies into TextBody. Header getters unfold and decode through
 * MimeUtility. The sent date and size are plain fields that parsing leaves unchanged.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/** A message read from or written as MIME: header fields and a text or multipart body. */
public class MimeMessage extends Message {
    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;
    protected int mSize;
    protected Date mSentDate;

    public MimeMessage() {
    }

    /** Replaces the headers and body with those of the MIME text read from the stream. */
    public void parse(InputStream in) throws IOException, MessagingException {
        // Buffers the whole stream in memory, 8192 bytes at a time, before any parsing starts.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        mHeader.clear();
        // ISO-8859-1 maps each byte to one char and back, so encoded bytes survive unchanged until
        // decodeText reads them in the part's own charset.
        mBody = parseBody(new String(out.toByteArray(), StandardCharsets.ISO_8859_1), mHeader);
    }

    /** Parses headers into the given header store and returns the body that follows them. */
    static Body parseBody(String text, MimeHeader header) throws MessagingException {
        int bodyStart = header.parse(text);
        // Headers with no blank line after them leave an empty body.
        String raw = text.substring(Math.min(bodyStart, text.length()));
        String contentType = header.getFirstHeader("Content-Type");
        String mimeType = MimeUtility.getMimeType(contentType);
        if (mimeType.startsWith("multipart/")) {
            String boundary = MimeUtility.getHeaderParameter(contentType, "boundary");
            if (boundary == null) {
                throw new MessagingException("multipart without boundary");
            }
            MimeMultipart multipart = new MimeMultipart(mimeType);
            String delimiter = "--" + boundary;
            // Splits on each delimiter found at the start of the text or after a line break; chunk
            // 0 is the preamble and is skipped. Example: with boundary b, "x\n--b\nA\n--b--" gives
            // chunks "x", "\nA" and "--", and the loop stops at the chunk starting with --, which
            // follows the closing delimiter.
            String[] chunks = raw.split("(^|\r?\n)" + java.util.regex.Pattern.quote(delimiter));
            for (int i = 1; i < chunks.length; i++) {
                String chunk = chunks[i];
                if (chunk.startsWith("--")) {
                    break;
                }
                // Drops the rest of the delimiter line, so the part's header lines begin the
                // chunk.
                chunk = chunk.replaceFirst("^[ \t]*\r?\n", "");
                MimeBodyPart part = new MimeBodyPart();
                // Recurses with the part's own header store, so nested multiparts are parsed the
                // same way.
                part.setBody(parseBody(chunk, part.mHeader));
                multipart.addBodyPart(part);
            }
            return multipart;
        }
        // Leaf bodies are decoded at once, using the part's transfer encoding and its charset
        // parameter.
        return new TextBody(MimeUtility.decodeText(raw, header.getFirstHeader("Content-Transfer-Encoding"),
                MimeUtility.getHeaderParameter(contentType, "charset")));
    }

    public int getSize() {
        return mSize;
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

    @Override
    public String getSubject() {
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    @Override
    public void setSubject(String subject) {
        setHeader("Subject", subject);
    }

    @Override
    public Date getSentDate() {
        return mSentDate;
    }

    @Override
    public void setSentDate(Date sentDate) {
        mSentDate = sentDate;
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        // Only the first header of that type is read, and it is unfolded and decoded before the
        // addresses are parsed.
        return Address.parse(MimeUtility.unfoldAndDecode(mHeader.getFirstHeader(headerOf(type))));
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        // A null or empty list removes the header instead of writing an empty one.
        setHeader(headerOf(type), addresses == null || addresses.length == 0 ? null : Address.toString(addresses));
    }

    private static String headerOf(RecipientType type) {
        switch (type) {
            case CC:
                return "CC";
            case BCC:
                return "BCC";
            default:
                return "To";
        }
    }

    @Override
    public Address[] getFrom() {
        return Address.parse(MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("From")));
    }

    @Override
    public void setFrom(Address from) {
        setHeader("From", from == null ? null : from.toString());
    }

    @Override
    public String getMessageId() {
        return mHeader.getFirstHeader("Message-ID");
    }

    @Override
    public void setReferences(String references) {
        setHeader("References", references);
    }

    @Override
    public boolean hasAttachments() {
        // The message itself is never counted, only parts below a multipart body, so a single-part
        // message reports none.
        return !MimeUtility.collectAttachments(this).isEmpty();
    }

    @Override
    public void delete(String trashFolderName) throws MessagingException {
        // A message with no folder is left as it is.
        if (mFolder != null) {
            mFolder.delete(new Message[] {this}, trashFolderName);
        }
    }
}
