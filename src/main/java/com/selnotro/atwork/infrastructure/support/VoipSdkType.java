package com.selnotro.atwork.infrastructure.support;

/** The meeting service a voip message or gateway names ("type" of its gateway). */
public enum VoipSdkType {
    QSY, AGORA, ZOOM, BIZCONF, CISCO, UNKNOWN;

    public static VoipSdkType parse(String value) {
        for (VoipSdkType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public String toValue() {
        return name().toLowerCase();
    }
}
