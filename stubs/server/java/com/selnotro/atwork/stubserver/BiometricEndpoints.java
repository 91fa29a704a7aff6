package com.selnotro.atwork.stubserver;

/**
 * Biometric lock: the domain's biometric authentication setting ("disabled", "enabled",
 * "force"), which the domain settings endpoint answers, as the domain's administrator sets it.
 */
public final class BiometricEndpoints {

    private BiometricEndpoints() {
    }

    /** sets the domain's biometric_authentication setting answered from now on */
    public static void setBiometricAuthentication(StubServer server, String value) {
        server.seed.getAsJsonObject("domain_settings").addProperty("biometric_authentication", value);
    }
}
