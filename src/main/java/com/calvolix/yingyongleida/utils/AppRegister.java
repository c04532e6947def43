/*
 * Broadcast receiver that, on each broadcast, logs it and registers this app with WeChat through
 * an IWXAPI created from the receiving context.
 */
package com.calvolix.yingyongleida.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("AppRegister", "onReceive");

		final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
}
