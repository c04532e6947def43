/*
 * Drives DetailsActivity and SharedActivity under Robolectric against TestBackend, whose address
 * open() builds the app record from. The first test checks the details load, link handling, back
 * through web history and the share log lines for results 1 and 2. apayRules checks the
 * description for other apay values, and sharedActivityResults checks the result code that each
 * SharedActivity control sets.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.calvolix.yingyongleida.activity.DetailsActivity;
import com.calvolix.yingyongleida.activity.SharedActivity;
import com.calvolix.yingyongleida.bean.Application;
import com.example.yingyongleida.R;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
	private String server;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
	}

	/**
	 * Builds a fixed record in which only apay varies, passes it as the "Application" extra and
	 * runs setup(), so the activity is created, started and resumed.
	 */
	private DetailsActivity open(String apay) {
		Application app = new Application();
		app.setName("记账小管家");
		app.setIcon(server + "/icon/2002.png");
		app.setSt1("青松软件");
		app.setSt2("第2名");
		app.setSt3("新上榜");
		app.setAcate("6015");
		app.setApay(apay);
		app.setDetailsUrl(server + "/details/2002.html");
		Intent intent = new Intent().putExtra("Application", app);
		return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
	}

	/** Shares with SharedActivity's result; gives the WeChat log line. */
	private String share(DetailsActivity act, int result) throws Exception {
		act.findViewById(R.id.bt_share).performClick();
		Intent share = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(SharedActivity.class.getName(), share.getComponent().getClassName());
		// Cleared first so that get(0) below is the line for this share, not one from an earlier
		// share in the same test.
		ShadowLog.clear();
		shadowOf(act).receiveResult(share, result, null);
		TestBackend.idleUntil(() -> !ShadowLog.getLogsForTag("WeChat").isEmpty());
		return ShadowLog.getLogsForTag("WeChat").get(0).msg;
	}

	private static void back(Activity act) {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void detailsLinksBackAndShare() throws Exception {
		DetailsActivity act = open("11");
		String details = server + "/details/2002.html", link = server + "/details/2006.html";
		WebView web = (WebView) act.findViewById(R.id.webView);
		ShadowWebView sw = shadowOf(web);
		assertEquals(details, sw.getLastLoadedUrl());
		// true means the client handles the link itself; the URL is still the details page after
		// the sleep and becomes the link only later.
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, link));
		Thread.sleep(100);
		// loaded on the main thread only
		assertEquals(details, sw.getLastLoadedUrl());
		TestBackend.idleUntil(() -> link.equals(sw.getLastLoadedUrl()));
		// Robolectric's WebView keeps no history of its own
		sw.pushEntryToHistory(details);
		sw.pushEntryToHistory(link);
		back(act);
		// With two entries pushed, this back returns to the earlier page and leaves the activity
		// open; the back after sharing finishes it.
		assertEquals(details, web.getUrl());
		assertFalse(act.isFinishing());

		String log = share(act, 1);
		// The expected description is apay "11" as iPhone 付费, acate "6015" as 财务, then st1, st2
		// and st3; thumb must be a positive number, matched outside the quoted literal.
		assertTrue(log, log.matches(Pattern.quote("sendReq scene=0 title=记账小管家 description= iPhone 付费 财务"
				+ " 青松软件 第2名 新上榜 webpageUrl=" + details + " thumb=") + "[1-9]\\d*"));
		assertTrue(share(act, 2).startsWith("sendReq scene=1 "));
		back(act);
		assertTrue(act.isFinishing());
	}

	@Test
	public void apayRules() throws Exception {
		// The same record with other apay values: "22" must give iPad 免费 and "13" iPhone 畅销.
		assertTrue(share(open("22"), 1).contains("description= iPad 免费 财务 "));
		assertTrue(share(open("13"), 1).contains("description= iPhone 畅销 财务 "));
	}

	@Test
	public void sharedActivityResults() {
		SharedActivity shared = Robolectric.buildActivity(SharedActivity.class).setup().get();
		shared.findViewById(R.id.bt_share_friend).performClick();
		assertEquals(1, shadowOf(shared).getResultCode());
		assertTrue(shared.isFinishing());

		shared = Robolectric.buildActivity(SharedActivity.class).setup().get();
		shared.findViewById(R.id.bt_share_friends).performClick();
		assertEquals(2, shadowOf(shared).getResultCode());

		shared = Robolectric.buildActivity(SharedActivity.class).setup().get();
		View board = shared.findViewById(R.id.tv_boart);
		long t = SystemClock.uptimeMillis();
		// A drag on tv_boart from y 10 down to y 100 closes the sheet with RESULT_CANCELED; the
		// down event alone must not close it.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		assertFalse(shared.isFinishing());
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100, 0));
		assertTrue(shared.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(shared).getResultCode());
	}
}
