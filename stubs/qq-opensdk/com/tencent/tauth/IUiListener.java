/*
 * Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK (a sign-in and share service, not
 * on Maven Central): the listener the SDK tells how a QQ login or share ended.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** the login or share went through; the SDK's answer */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
