package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;

/**
 * What one request to the server gave: how the network went (netStatus), the HTTP status, the raw
 * body (result) and, once a service parsed it, the response (resultResponse) with its status
 * (statusCode, 0 on success).
 */
public class HttpResult {

    public enum NetStatus {
        /** an HTTP answer with a 2xx status arrived */
        OK,
        /** an HTTP answer arrived with an error status */
        FAIL,
        /** no answer: the connection could not be made or broke */
        ERROR
    }

    public static final int NET_ERROR_CODE = -1;

    public NetStatus netStatus = NetStatus.ERROR;

    /** the HTTP status code, -1 when no answer arrived */
    public int status = -1;

    /** the body the server sent */
    public String result;

    /** the body parsed by the service that sent the request */
    public BasicResponseJSON resultResponse;

    /** the status of the parsed response (0 is success), -1 until it is known */
    public int statusCode = -1;

    /** the error text: the exception's message, or the server's message */
    public String error;

    public Exception exception;

    public HttpResult netStatsOK() {
        this.netStatus = NetStatus.OK;
        return this;
    }

    public HttpResult netStatsFail(int httpStatus) {
        this.netStatus = NetStatus.FAIL;
        this.status = httpStatus;
        return this;
    }

    public HttpResult netError(Exception e) {
        this.netStatus = NetStatus.ERROR;
        this.exception = e;
        this.error = null == e ? null : e.getMessage();
        return this;
    }

    public HttpResult result(BasicResponseJSON response) {
        this.resultResponse = response;
        if (null != response) {
            this.statusCode = response.status;
            if (!response.isSuccess()) {
                this.error = response.message;
            }
        }
        return this;
    }

    public HttpResult result(BasicResponseJSON response, int statusCode) {
        result(response);
        this.statusCode = statusCode;
        return this;
    }

    public boolean isNetSuccess() {
        return NetStatus.OK == netStatus;
    }

    public boolean isNetFail() {
        return NetStatus.FAIL == netStatus;
    }

    public boolean isNetError() {
        return NetStatus.ERROR == netStatus;
    }

    /** the server answered and its response says success */
    public boolean isRequestSuccess() {
        return isNetSuccess() && BasicResponseJSON.STATUS_SUCCESS == statusCode;
    }
}
