package com.selnotro.atwork.infrastructure.utils;

public class EnumLookupUtil {

    /** the constant of that name, null when there is none */
    public static <E extends Enum<E>> E lookup(Class<E> enumClass, String name) {
        if (null == name) {
            return null;
        }
        try {
            return Enum.valueOf(enumClass, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
