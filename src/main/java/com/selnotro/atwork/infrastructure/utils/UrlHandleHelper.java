package com.selnotro.atwork.infrastructure.utils;

public class UrlHandleHelper {

    /** appends a path segment to the URL's path, before its query */
    public static String addPathInfo(String url, String path) {
        if (null == url) {
            return path;
        }
        int query = url.indexOf('?');
        String base = -1 == query ? url : url.substring(0, query);
        String rest = -1 == query ? "" : url.substring(query);
        String segment = path.startsWith("/") ? path.substring(1) : path;
        return (base.endsWith("/") ? base : base + "/") + segment + rest;
    }
}
