package com.selnotro.atwork.manager.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/** What a query found locally, with the remote answer it made (null when none was made). */
public class MultiResult<T> {

    public T localResult;

    public HttpResult httpResult;
}
