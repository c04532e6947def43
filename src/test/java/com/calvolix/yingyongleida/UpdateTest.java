/*
 * Robolectric tests of the update check that MainActivity runs at launch against the local
 * backend, covering the dialog, the download with its progress dialog and install intent, the
 * browser intent for other package types, and failure. Each test logs in as user 1001 first.
 * startSecond points the "server" property at a second backend with edited data, and the @After
 * hook stops that server and calls TestBackend.start again to point the property back.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.calvolix.yingyongleida.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Backend started by startSecond with edited data; null in tests that only use the shared one.
	 */
	private HttpServer second;

	@Before
	public void logIn() throws Exception {
		TestBackend.start();
		TestBackend.logIn("1001");
	}

	@After
	public void stop() throws Exception {
		if (second != null) {
			second.stop(0);
		}
		TestBackend.start();
	}

	/**
	 * Changes the versionName Robolectric reports for this app, which versionDecidesDialog varies
	 * to get a different outcome from the backend's version check.
	 */
	private static void setVersion(String name) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.versionName = name;
	}

	/** Starts the app and returns the update dialog once it shows. */
	private static AlertDialog start(AlertDialog previous) throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Comparing against the previous dialog lets a second launch in the same test wait for its
		// own dialog instead of returning the one already shown; with null it waits for any
		// dialog.
		TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Serves data.txt with the package name's ending replaced. */
	private void startSecond(String packageEnding) throws Exception {
		// A temporary copy leaves the shared data.txt untouched; every ".apk" in it is replaced,
		// so with ".zip" a package named yingyongleida-1.1.apk becomes yingyongleida-1.1.zip, as
		// asserted below.
		var data = Files.createTempFile("data", ".txt");
		data.toFile().deleteOnExit();
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/backend/data.txt")),
				StandardCharsets.UTF_8).replace(".apk", packageEnding).getBytes(StandardCharsets.UTF_8));
		second = BackendServer.start(0, data.toString());
		// Only the property moves; the shared backend keeps running.
		System.setProperty("server", "http://127.0.0.1:" + second.getAddress().getPort());
	}

	private static void ok(AlertDialog d) {
		// Idling after the click runs what the click posted to the main thread, so the next dialog
		// or intent is visible to the caller.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void optionalUpdateDownloadsAndInstalls() throws Exception {
		AlertDialog d = start(null);
		String msg = shadowOf(d).getMessage().toString();
		// The backend rounds the package size up to whole kilobytes, (65536 + 1023) / 1024 = 64,
		// hence the "64K" ending.
		assertTrue(msg, msg.startsWith("新版本：榜单加载更快") && msg.endsWith("64K"));
		assertEquals("以后再说", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ok(d);
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(pd instanceof ProgressDialog && pd.isShowing());
		// A one-element array lets the lambda keep the intent it polled for, since a lambda can
		// capture only effectively final locals.
		Intent[] it = new Intent[1];
		TestBackend.idleUntil(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, it[0].getAction());
		assertEquals("application/vnd.android.package-archive", it[0].getType());
		// The downloaded file is compared byte for byte with a fresh fetch of the same name from
		// the shared backend.
		File file = new File(it[0].getData().getPath());
		byte[] served;
		try (InputStream in = new URL(TestBackend.start() + "/package/" + file.getName()).openStream()) {
			served = in.readAllBytes();
		}
		assertEquals(65536, served.length);
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		TestBackend.idleUntil(() -> !pd.isShowing());
	}

	@Test
	public void versionDecidesDialog() throws Exception {
		setVersion("1.1");
		Robolectric.buildActivity(MainActivity.class).setup();
		TestBackend.idleUntil(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// At 0.9 a dialog does show, and its negative button must finish the activity.
		setVersion("0.9");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void otherPackagesOpenBrowserOrFail() throws Exception {
		startSecond(".zip");
		AlertDialog d = start(null);
		ok(d);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The backend builds the package URL from the request's Host header, so it carries the
		// second server's address.
		assertEquals(System.getProperty("server") + "/package/yingyongleida-1.1.zip", view.getDataString());
		second.stop(0);
		startSecond(".apk");
		// Passing the earlier dialog makes start wait for the one from this new launch.
		d = start(d);
		// Stopping the server before confirming makes the download fail, which must raise the
		// failure toast and close the progress dialog.
		second.stop(0);
		ok(d);
		TestBackend.idleUntil(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
