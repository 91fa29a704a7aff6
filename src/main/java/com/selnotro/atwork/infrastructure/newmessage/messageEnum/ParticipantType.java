package com.selnotro.atwork.infrastructure.newmessage.messageEnum;

/** Kind of the sender or receiver of a message, as the server writes it ("USER", "DISCUSSION", ...). */
public enum ParticipantType {
    User, Discussion, App, Bing, System, Unknown;

    public String stringValue() {
        return name().toUpperCase();
    }

    public static ParticipantType toParticipantType(String value) {
        if (value == null) {
            return Unknown;
        }
        for (ParticipantType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return Unknown;
    }
}
