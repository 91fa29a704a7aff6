/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat Open SDK (not on Maven
 * Central). The WeChat app is never on this device: the api says so and sends nothing, so no
 * payment can be made (a light app's payment is answered as unpaid).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
