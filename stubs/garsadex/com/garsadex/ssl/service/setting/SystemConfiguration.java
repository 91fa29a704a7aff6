// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl.service.setting;

/** Session state of the SDK: the gateway's session id after login and the certificate used for authorization. */
public final class SystemConfiguration {
    private static final SystemConfiguration INSTANCE = new SystemConfiguration();
    private String sessionId = "";
    private String authCipher = "";

    public static SystemConfiguration getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    public String getAuthCipher() {
        return authCipher;
    }
}
