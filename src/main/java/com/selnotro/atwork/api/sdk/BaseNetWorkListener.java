package com.selnotro.atwork.api.sdk;

/**
 * Told the parsed result of a request that succeeded, or the failure.
 */
public interface BaseNetWorkListener<T> extends NetWorkFailListener {

    void onSuccess(T t);
}
