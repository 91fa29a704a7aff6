/*
 * Keeps header fields as name/value pairs in insertion order and allows repeated names. setHeader
 * removes every field of a name before adding one, and getHeader returns all values of a name in
 * order. parse fills the list from raw header text and returns where the body starts.
 */
package com.melletix.k9.mail.internet;

import java.util.ArrayList;
import java.util.List;

/** The ordered header fields of a message or body part; names match case-insensitively. */
class MimeHeader {
    private final List<String[]> mFields = new ArrayList<>();

    void clear() {
        mFields.clear();
    }

    void addHeader(String name, String value) {
        mFields.add(new String[] {name, value});
    }

    void setHeader(String name, String value) {
        removeHeader(name);
        // A null value only removes the header.
        if (value != null) {
            addHeader(name, value);
        }
    }

    void removeHeader(String name) {
        // Walks backwards so that removing an entry doesn't shift the indexes still to be visited.
        for (int i = mFields.size() - 1; i >= 0; i--) {
            if (mFields.get(i)[0].equalsIgnoreCase(name)) {
                mFields.remove(i);
            }
        }
    }

    String[] getHeader(String name) {
        List<String> values = new ArrayList<>();
        for (String[] field : mFields) {
            if (field[0].equalsIgnoreCase(name)) {
                values.add(field[1]);
            }
        }
        return values.toArray(new String[0]);
    }

    String getFirstHeader(String name) {
        String[] values = getHeader(name);
        return values.length == 0 ? null : values[0];
    }

    /**
     * Reads the header block of a part (up to the first empty line) and returns the offset of its
     * body. Folded lines are joined.
     */
    int parse(String text) {
        int pos = 0;
        String name = null;
        StringBuilder value = new StringBuilder();
        while (pos < text.length()) {
            int eol = text.indexOf('\n', pos);
            // next points past the newline; a last line without one runs to the end of the text.
            int next = eol < 0 ? text.length() : eol + 1;
            String line = text.substring(pos, eol < 0 ? text.length() : eol);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            pos = next;
            if (line.isEmpty()) {
                break;
            }
            // A line starting with space or tab continues the open header, trimmed and joined with
            // one space; with no open header it is read as a new field.
            if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && name != null) {
                value.append(' ').append(line.trim());
                continue;
            }
            if (name != null) {
                addHeader(name, value.toString());
            }
            int colon = line.indexOf(':');
            // A line with no colon, or with a colon at position 0, closes the current field
            // without opening a new one.
            if (colon <= 0) {
                name = null;
                continue;
            }
            name = line.substring(0, colon).trim();
            value.setLength(0);
            value.append(line.substring(colon + 1).trim());
        }
        if (name != null) {
            addHeader(name, value.toString());
        }
        // Example: "Subject: a\r\n b\r\n\r\nbody" stores Subject "a b" and returns 18, the offset
        // of body. Text without an empty line returns its full length, which leaves an empty body.
        return pos;
    }
}
