package com.selnotro.atwork.infrastructure.utils.reflect;

/**
 * A class that was to be loaded or created by reflection (an optional plugin's presenter) is
 * missing or can't be created.
 */
public class ReflectException extends RuntimeException {

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
