package com.melletix.k9.mail;

public interface Part {
    Body getBody();

    void setBody(Body body);

    void setHeader(String name, String value);

    /** The values of a header, empty when the part has none. */
    String[] getHeader(String name);

    /** The lower-case MIME type of the Content-Type header, text/plain when it is missing. */
    String getMimeType();

    String getDisposition();
}
