/*
 * Null-safe checks for collections, maps and arrays, where a null argument counts as empty, plus a
 * one-item list builder.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return null == array || 0 == array.length;
    }

    /**
     * Returns a new changeable ArrayList; a null item still gives a list of size one.
     */
    public static <T> ArrayList<T> makeSingleList(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
