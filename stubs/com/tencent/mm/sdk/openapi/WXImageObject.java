package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/**
 * Stand-in for WeChat's share SDK: an image to share.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public Bitmap bitmap;

	/**
	 * Keeps the Bitmap itself, while the real constructor compresses it into the object's image
	 * bytes.
	 */
	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
