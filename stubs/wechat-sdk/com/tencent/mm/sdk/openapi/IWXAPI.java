/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI of the WeChat Open SDK (the old com.tencent.mm.sdk
 * packages are not on Maven Central): the calls the app makes.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
