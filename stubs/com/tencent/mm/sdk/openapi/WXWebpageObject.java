package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's share SDK: a web page to share.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
