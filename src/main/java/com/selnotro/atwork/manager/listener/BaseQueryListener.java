package com.selnotro.atwork.manager.listener;

/** Gets the result of a local query. */
public interface BaseQueryListener<T> {

    void onSuccess(T t);
}
