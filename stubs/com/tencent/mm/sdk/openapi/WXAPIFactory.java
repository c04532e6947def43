package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for WeChat's share SDK: logs each registration and each request it would send.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				// Always returns true, whereas the real SDK's registerApp can return false when
				// WeChat is missing or its check of the app fails.
				Log.d("WeChat", "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				// A request without a message is refused, as WeChat would.
				if (req.message == null) {
					return false;
				}
				WXMediaMessage msg = req.message;
				String url = msg.mediaObject instanceof WXWebpageObject
						? ((WXWebpageObject) msg.mediaObject).webpageUrl : null;
				Log.d("WeChat", "sendReq scene=" + req.scene + " title=" + msg.title
						+ " description=" + msg.description + " webpageUrl=" + url
						+ " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length));
				// Accepts any message with a body; the real SDK also runs an argument check that
				// refuses, for example, an oversized thumbnail.
				return true;
			}
		};
	}
}
