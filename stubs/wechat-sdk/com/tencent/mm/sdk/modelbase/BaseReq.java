/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the WeChat Open SDK (not on Maven Central):
 * a request sent to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
