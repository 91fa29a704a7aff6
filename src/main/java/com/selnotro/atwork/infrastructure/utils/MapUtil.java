/*
 * Null-safe emptiness check for maps; null counts as empty.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.util.Map;

public class MapUtil {

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }
}
