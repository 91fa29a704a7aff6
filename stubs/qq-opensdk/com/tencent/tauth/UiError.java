/*
 * Stand-in for com.tencent.tauth.UiError of the QQ open SDK (not on Maven Central): why a QQ
 * login or share failed, as handed to IUiListener.onError.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;

    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
