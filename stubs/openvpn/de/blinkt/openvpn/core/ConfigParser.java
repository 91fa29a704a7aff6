// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a .ovpn file: one option a line ("remote host 1194"), # and ; comments, and inline files as
 * {@code <ca>...</ca>} blocks. convertProfile turns the options into a VpnProfile.
 */
public class ConfigParser {
    private final Map<String, List<String[]>> options = new HashMap<String, List<String[]>>();
    private String authUserPassFile;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String msg) {
            super(msg);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                String tag = line.substring(1, line.length() - 1);
                StringBuilder inline = new StringBuilder();
                String inner;
                while (true) {
                    inner = br.readLine();
                    if (inner == null) {
                        throw new ConfigParseError("No closing </" + tag + "> found");
                    }
                    if (inner.trim().equals("</" + tag + ">")) {
                        break;
                    }
                    inline.append(inner).append('\n');
                }
                add(new String[]{tag, VpnProfile.INLINE_TAG + inline});
                continue;
            }
            // Splits on runs of whitespace only, so a quoted argument holding spaces, or a
            // backslash escape, is cut apart; ics-openvpn's parser keeps quoted text together.
            add(line.split("\\s+"));
        }
    }

    private void add(String[] args) {
        String key = args[0].toLowerCase();
        if (!options.containsKey(key)) {
            options.put(key, new ArrayList<String[]>());
        }
        options.get(key).add(args);
    }

    private String arg(String option, int index) {
        List<String[]> values = options.get(option);
        if (values == null) {
            return null;
        }
        String[] args = values.get(values.size() - 1);
        return args.length > index ? args[index] : null;
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        // arg reads only the last line of an option, so with several remote lines only the last
        // server is kept; ics-openvpn turns every remote line into a connection of its own.
        String host = arg("remote", 1);
        if (host == null) {
            throw new ConfigParseError("No remote server in the config");
        }
        VpnProfile profile = new VpnProfile();
        profile.mServerName = host;
        String port = arg("remote", 2) != null ? arg("remote", 2) : arg("port", 1);
        if (port != null) {
            try {
                int p = Integer.parseInt(port);
                if (p <= 0 || p > 65535) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException e) {
                throw new ConfigParseError("Invalid port: " + port);
            }
            profile.mServerPort = port;
        }
        String proto = arg("remote", 3) != null ? arg("remote", 3) : arg("proto", 1);
        profile.mUseUdp = proto == null || proto.startsWith("udp");
        profile.mCaFilename = arg("ca", 1);
        profile.mClientCertFilename = arg("cert", 1);
        profile.mClientKeyFilename = arg("key", 1);
        profile.mTLSAuthFilename = arg("tls-auth", 1);
        profile.mPKCS12Filename = arg("pkcs12", 1);
        profile.mCrlFilename = arg("crl-verify", 1);
        if (options.containsKey("auth-user-pass")) {
            profile.mUserPassAuth = true;
            authUserPassFile = arg("auth-user-pass", 1);
        }
        return profile;
    }

    public String getAuthUserPassFile() {
        return authUserPassFile;
    }

    /** Takes user name and password from the (inline) auth-user-pass file: first line, second line. */
    public static void useEmbbedUserAuth(VpnProfile profile, String data) {
        String content = data;
        int idx = content.indexOf(VpnProfile.INLINE_TAG);
        if (idx != -1) {
            content = content.substring(idx + VpnProfile.INLINE_TAG.length());
        } else {
            return;
        }
        String[] lines = content.split("\\r?\\n");
        if (lines.length >= 2) {
            profile.mUsername = lines[0].trim();
            profile.mPassword = lines[1].trim();
        }
    }
}
