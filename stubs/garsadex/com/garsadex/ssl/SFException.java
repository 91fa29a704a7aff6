// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl;

public class SFException extends Exception {
    public SFException(String message) {
        super(message);
    }
}
