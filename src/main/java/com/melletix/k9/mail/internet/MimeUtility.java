/*
 * Static helpers for MIME text: decoding RFC 2047 header words, reading the type and parameters of
 * a header value, finding attachment parts, and undoing quoted-printable and base64 transfer
 * encodings. MimeMessage.parseBody uses getMimeType, getHeaderParameter and decodeText to turn raw
 * parts into bodies, and header getters use unfoldAndDecode.
 */
package com.melletix.k9.mail.internet;

import android.util.Base64;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Part;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MimeUtility {

    /**
     * Groups: charset, B or Q, then the encoded text, which may not contain a question mark.
     */
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=");

    /** Decodes the RFC 2047 encoded words of a header value; text between two encoded words that is only space is dropped. */
    public static String decode(String header) {
        if (header == null) {
            return null;
        }
        Matcher m = ENCODED_WORD.matcher(header);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        boolean previousEncoded = false;
        while (m.find()) {
            String between = header.substring(last, m.start());
            // previousEncoded stays true after the first match, so space before the first encoded
            // word is kept. Example: "=?UTF-8?Q?a?= =?UTF-8?Q?b?=" decodes to "ab".
            if (!(previousEncoded && between.trim().isEmpty())) {
                sb.append(between);
            }
            try {
                Charset charset = Charset.forName(m.group(1));
                byte[] bytes = m.group(2).equalsIgnoreCase("B")
                        ? Base64.decode(m.group(3), Base64.DEFAULT)
                        : decodeQuotedPrintable(m.group(3).replace('_', ' '));
                sb.append(new String(bytes, charset));
            } catch (IllegalArgumentException e) {
                sb.append(m.group());
            }
            last = m.end();
            previousEncoded = true;
        }
        sb.append(header.substring(last));
        return sb.toString();
    }

    public static String unfoldAndDecode(String header) {
        // Each line break plus the space or tab after it becomes one space, so folded lines are
        // joined before decoding.
        return header == null ? null : decode(header.replaceAll("\r?\n[ \t]", " "));
    }

    /** The lower-case type of a Content-Type value, text/plain when there is none. */
    public static String getMimeType(String contentType) {
        if (contentType == null || contentType.trim().isEmpty()) {
            return "text/plain";
        }
        // Example: "Text/HTML; charset=utf-8" gives "text/html".
        return contentType.split(";")[0].trim().toLowerCase(Locale.US);
    }

    /** A parameter such as boundary or charset of a header value, unquoted; null when absent. */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        // The first parameter whose name matches, ignoring case, wins; a segment without = never
        // matches. Example: boundary="abc" gives abc.
        for (String param : header.split(";")) {
            int eq = param.indexOf('=');
            if (eq > 0 && param.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = param.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    /** The parts below the given one that are attachments: disposed as attachment, or neither text nor multipart. */
    public static List<Part> collectAttachments(Part part) {
        List<Part> attachments = new ArrayList<>();
        collect(part, attachments, true);
        return attachments;
    }

    /**
     * top is true only for the starting part: a multipart there is walked, but a non-multipart
     * starting part is never collected.
     */
    private static void collect(Part part, List<Part> attachments, boolean top) {
        Body body = part.getBody();
        if (body instanceof MimeMultipart) {
            MimeMultipart multipart = (MimeMultipart) body;
            for (int i = 0; i < multipart.getCount(); i++) {
                collect(multipart.getBodyPart(i), attachments, false);
            }
            return;
        }
        if (top) {
            return;
        }
        String disposition = part.getDisposition();
        String mimeType = part.getMimeType();
        // Example: an image with inline disposition is still collected because its type isn't
        // text, while a text part with no disposition is not.
        if ((disposition != null && disposition.trim().toLowerCase(Locale.US).startsWith("attachment"))
                || !mimeType.startsWith("text/")) {
            attachments.add(part);
        }
    }

    static byte[] decodeQuotedPrintable(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // An = followed by two hex digits becomes that byte, so "=3D" writes 0x3D.
            if (c == '=' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '=' && text.startsWith("\r\n", i + 1)) {
                i += 2;
            } else if (c == '=' && text.startsWith("\n", i + 1)) {
                i += 1;
            } else {
                // Any other char is written as its low byte, which matches the ISO-8859-1 reading
                // of the raw text.
                out.write((byte) c);
            }
        }
        return out.toByteArray();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    /** The text of a leaf body: transfer encoding undone, then read in its charset (UTF-8 when unknown). */
    static String decodeText(String raw, String transferEncoding, String charsetName) {
        byte[] bytes;
        String encoding = transferEncoding == null ? "" : transferEncoding.trim().toLowerCase(Locale.US);
        if (encoding.equals("base64")) {
            // Whitespace is stripped first, since base64 bodies arrive split into lines.
            bytes = Base64.decode(raw.replaceAll("\\s", ""), Base64.DEFAULT);
        } else if (encoding.equals("quoted-printable")) {
            bytes = decodeQuotedPrintable(raw);
        } else {
            // Any other encoding, such as 7bit, 8bit or none, turns the raw chars back into their
            // original bytes.
            bytes = raw.getBytes(StandardCharsets.ISO_8859_1);
        }
        Charset charset = StandardCharsets.UTF_8;
        try {
            if (charsetName != null) {
                charset = Charset.forName(charsetName);
            }
        } catch (IllegalArgumentException ignored) {
            // an unknown charset is read as UTF-8
        }
        return new String(bytes, charset);
    }
}
