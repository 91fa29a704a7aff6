package com.selnotro.atwork.infrastructure.model;

/** Where a bing or red envelope came from: a single chat with a user, or a discussion. */
public enum SourceType {
    USER, DISCUSSION, User;

    public static SourceType toSourceType(String value) {
        for (SourceType type : values()) {
            if (type != User && type.name().equals(value)) {
                return type;
            }
        }
        return "discussion".equalsIgnoreCase(value) ? DISCUSSION : USER;
    }
}
