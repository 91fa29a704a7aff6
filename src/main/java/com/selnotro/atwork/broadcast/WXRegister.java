/*
 * On any broadcast it receives, creates a WeChat API handle and registers the configured app id;
 * the intent itself is never read.
 */
package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
	    // 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
	    api.registerApp(AtworkConfig.WX_APP_ID);
	}
}
