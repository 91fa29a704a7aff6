/*
 * Describes the values an IMAP connection reads: host, port, security, auth type and credentials.
 * The path prefix, path delimiter and combined prefix also have setters, so they can change after
 * the object is created.
 */
package com.melletix.k9.mail.transport.imap;

import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;

public interface ImapSettings {
    String getHost();
    int getPort();
    ConnectionSecurity getConnectionSecurity();
    AuthType getAuthType();
    String getUsername();
    String getPassword();
    String getPathPrefix();
    void setPathPrefix(String prefix);
    String getPathDelimeter();
    void setPathDelimeter(String delimeter);
    String getCombinedPrefix();
    void setCombinedPrefix(String prefix);
    boolean useCompression(int type);
}
