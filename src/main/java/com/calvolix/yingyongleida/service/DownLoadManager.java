/*
 * Streams one remote file to the root of external storage in 1 KB chunks while driving a
 * ProgressDialog, and returns the written File.
 */
package com.calvolix.yingyongleida.service;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package into external storage.
 */
public class DownLoadManager {

	/**
	 * Writes the file at path to external storage under its own name, with the dialog's max set
	 * to its length and its progress to the bytes read so far. A failed download throws.
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path)
				.openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(Environment.getExternalStorageDirectory(),
				path.substring(path.lastIndexOf("/") + 1));
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// Progress counts bytes, the same unit as the max taken from the content length.
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
