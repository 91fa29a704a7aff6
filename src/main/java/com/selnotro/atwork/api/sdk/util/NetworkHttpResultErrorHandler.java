/*
 * Turns a failed HttpResult into an error code and message, trying the parsed response first, then
 * the raw body's envelope, then the HttpResult's own fields. handleHttpError and toException both
 * go through getErrorCode and getErrorMsg, so listeners and exceptions get the same pair.
 */
package com.selnotro.atwork.api.sdk.util;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpResultException;

/**
 * Turns a failed HttpResult into the error code and message the listeners are told: the server's
 * status and message when it answered, HttpResult.NET_ERROR_CODE when no answer came.
 */
public class NetworkHttpResultErrorHandler {

    public static void handleHttpError(HttpResult httpResult, NetWorkFailListener listener) {
        if (null == listener) {
            return;
        }
        listener.networkFail(getErrorCode(httpResult), getErrorMsg(httpResult));
    }

    public static HttpResultException toException(HttpResult httpResult) {
        return new HttpResultException(getErrorCode(httpResult), getErrorMsg(httpResult), httpResult);
    }

    public static int getErrorCode(HttpResult httpResult) {
        // A null result or a network error yields NET_ERROR_CODE before any body is read.
        if (null == httpResult || httpResult.isNetError()) {
            return HttpResult.NET_ERROR_CODE;
        }
        if (null != httpResult.resultResponse) {
            return httpResult.statusCode;
        }
        // -1 is the "absent" sentinel, so a body whose status really is -1 falls through to the
        // last fallback.
        int status = NetWorkHttpResultHelper.getResultStatus(httpResult.result);
        if (-1 != status) {
            return status;
        }
        // Last resort, used when no response was parsed and the body carries no status.
        return httpResult.isNetFail() ? httpResult.status : httpResult.statusCode;
    }

    public static String getErrorMsg(HttpResult httpResult) {
        if (null == httpResult) {
            return null;
        }
        if (null != httpResult.resultResponse && null != httpResult.resultResponse.message) {
            return httpResult.resultResponse.message;
        }
        String message = NetWorkHttpResultHelper.getResultMessage(httpResult.result);
        return null != message ? message : httpResult.error;
    }
}
