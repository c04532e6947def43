/*
 * Static helpers that read app-private SharedPreferences and the package manager, plus a PNG
 * encoder for bitmaps.
 */
package com.calvolix.yingyongleida.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class Util {

	/** One id for this install, made on first use and kept in prefs "Device". */
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("Device",
				Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so every later call, in this run or the next, reads
			// back this same id.
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/** The manifest's versionName, or "" when it can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The user id that log-in stored as "Contents" in prefs "LoginState". */
	public static String getUserId(Context context) {
		// Gives the empty string when nobody has logged in, which NetWork then sends as an empty
		// uid.
		return context.getSharedPreferences("LoginState", Context.MODE_PRIVATE)
				.getString("Contents", "");
	}

	/** The bitmap as PNG bytes; needRecycle recycles it afterwards. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
