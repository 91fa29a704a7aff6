/*
 * Holds where and how an account reaches a server, as public final fields set once by the
 * constructor. The seven-argument constructor passes null for the extra map. The eight-argument
 * one copies a given map into an unmodifiable map, so later changes to the caller's map don't
 * reach these settings.
 */
package com.melletix.k9.mail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Where and how an account reaches its incoming or outgoing server. */
public class ServerSettings {
    public final String type;
    public final String host;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    /** Store-specific settings, such as the EWS endpoint under "ServerApi". */
    public final Map<String, String> extra;

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password) {
        this(type, host, port, connectionSecurity, authenticationType, username, password, null);
    }

    public ServerSettings(String type, String host, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password, Map<String, String> extra) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        // A null extra map stays null rather than becoming empty, so readers must check for null
        // before looking up a key.
        this.extra = extra == null ? null : Collections.unmodifiableMap(new HashMap<>(extra));
    }
}
