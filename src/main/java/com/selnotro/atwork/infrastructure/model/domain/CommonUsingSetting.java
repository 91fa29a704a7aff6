package com.selnotro.atwork.infrastructure.model.domain;

/**
 * How a domain lets its users use a feature: not at all, at their choice, or always.
 */
public enum CommonUsingSetting {
    DISABLED,
    ENABLED,
    FORCE;

    /**
     * The setting of a domain settings value: "force", "enabled" (or true), else disabled.
     */
    public static CommonUsingSetting parse(String value) {
        if ("force".equalsIgnoreCase(value)) {
            return FORCE;
        }
        if ("enabled".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)) {
            return ENABLED;
        }
        return DISABLED;
    }
}
