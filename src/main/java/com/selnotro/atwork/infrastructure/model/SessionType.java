package com.selnotro.atwork.infrastructure.model;

/** Kind of a chat session, as route params and the server name it ("user", "discussion", ...). */
public enum SessionType {
    User, Discussion, Service, LightApp, Notice, Unknown;

    public static SessionType toType(String value) {
        if (value == null) {
            return Unknown;
        }
        for (SessionType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        if ("app".equalsIgnoreCase(value)) {
            return Service;
        }
        return Unknown;
    }
}
