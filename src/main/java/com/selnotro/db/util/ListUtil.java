package com.selnotro.db.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/** List helpers of the db layer: emptiness checks that take null, and one-item lists. */
public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> ArrayList<T> makeSingleList(T item) {
        ArrayList<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
