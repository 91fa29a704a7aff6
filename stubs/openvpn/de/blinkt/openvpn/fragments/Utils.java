// Stand-in for ics-openvpn (de.blinkt.openvpn, not served by Maven Central): only the members the project calls.
package de.blinkt.openvpn.fragments;

public class Utils {
    public enum FileType {
        PKCS12, CLIENT_CERTIFICATE, CA_CERTIFICATE, OVPN_CONFIG, KEYFILE, TLS_AUTH_FILE, USERPW_FILE, CRL_FILE
    }
}
