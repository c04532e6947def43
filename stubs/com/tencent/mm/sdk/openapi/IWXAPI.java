package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's share SDK (no jar of it is served). WeChat is not on the device, so the
 * API made by WXAPIFactory writes what it would send to the log under the tag "WeChat".
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
