/*
 * Null and zero-length arrays both count as empty, for object and byte arrays.
 */
package com.selnotro.atwork.infrastructure.utils;

public class ArrayUtil {

    public static <T> boolean isEmpty(T[] array) {
        return null == array || 0 == array.length;
    }

    public static boolean isEmpty(byte[] array) {
        return null == array || 0 == array.length;
    }
}
