/*
 * Checks MainActivity's routing: where a logged-out start goes, what each home button opens, the
 * search box, double-back exit and the response to a WeChat refresh broadcast. The next helper
 * takes the next started activity from the shadow and returns its class name, or null if nothing
 * was started. Since a start without a stored login opens LoginActivity first, tests that look at
 * later navigation consume that intent before acting.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calvolix.yingyongleida.activity.*;
import com.example.yingyongleida.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String next(MainActivity main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		// Reading the next intent removes it from the queue, so each call sees only activities
		// started since the previous call.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void loggedOutStartOpensLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), next(main));
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Discards the login screen opened at start, so the loop below sees only the button
		// launches.
		next(main);
		// The ids and screens arrays are parallel: button i must open screens[i].
		int[] ids = { R.id.bt_myITC, R.id.bt_mycollect, R.id.bt_list_query, R.id.bt_about_recommend };
		Class<?>[] screens = { MyITCActivity.class, MyCollectActivity.class, ListQueryAcivity.class,
				AboutRemmedActivity.class };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), next(main));
		}
	}

	@Test
	public void searchBox() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		next(main);
		EditText et = main.findViewById(R.id.et_search_homepage);
		// An empty search shows a toast and starts no activity.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入检索词", ShadowToast.getTextOfLatestToast());
		assertNull(next(main));
		et.setText("Note");
		View delete = main.findViewById(R.id.iv_delete);
		// Typing text makes the delete icon visible; clearing the field hides it again with GONE.
		assertEquals(View.VISIBLE, delete.getVisibility());
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Note", search.getStringExtra("keyword"));
		delete.performClick();
		assertEquals("", et.getText().toString());
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void backTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Built only so the test can check that the second back also finishes this other open
		// activity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back only warns with a toast; the second finishes main and the login screen
		// together.
		assertEquals("再按一次退出应用雷达", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}

	@Test
	public void weChatRefreshRegistersApp() {
		// The broadcast goes through the application context, and looper idling delivers it to its
		// receiver.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("WeChat").stream()
				.anyMatch(l -> l.msg.startsWith("registerApp ")));
	}
}
