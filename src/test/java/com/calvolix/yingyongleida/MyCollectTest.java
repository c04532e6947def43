/*
 * Covers MyCollectActivity, which lists the logged-in user's collected apps in a pull-to-refresh
 * grid with a category menu. open logs a user in, builds the screen and waits until the collection
 * has loaded and, if not empty, reached the grid. Users "1001", "1002" and "1003" hold different
 * collections, so the expected aid lists differ per test. One test stalls the network on purpose
 * to check picking a category while loading and a load that fails.
 */
package com.calvolix.yingyongleida;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvolix.yingyongleida.activity.DetailsActivity;
import com.calvolix.yingyongleida.activity.MyCollectActivity;
import com.calvolix.yingyongleida.bean.Application;
import com.calvolix.yingyongleida.pull.lib.PullToRefreshGridView;
import com.example.yingyongleida.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
	}

	private static MyCollectActivity open(String user) throws Exception {
		TestBackend.logIn(user);
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		// The second clause lets a user with an empty collection finish the wait, since the grid
		// then never gains items.
		TestBackend.idleUntil(() -> a.mCollectSet != null
				&& (grid(a).getCount() > 0 || a.mCollectSet.getApplications().isEmpty()));
		return a;
	}

	private static GridView grid(Activity a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.gridview_query)).getRefreshableView();
	}

	/**
	 * Joins the aids with single spaces and trims the leading one, so three items give "2001 2002
	 * 2005".
	 */
	private static String aids(GridView g) {
		String s = "";
		for (int i = 0; i < g.getCount(); i++) {
			s += " " + ((Application) g.getItemAtPosition(i)).getAid();
		}
		return s.trim();
	}

	private static void assertDetails(Activity a, String aid) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(aid, ((Application) next.getSerializableExtra("Application")).getAid());
	}

	@Test
	public void showsCollectionWithIconsAndOpensDetails() throws Exception {
		MyCollectActivity a = open("1001");
		GridView g = grid(a);
		assertEquals("2001 2002 2005", aids(g));
		// Waits for all three cells and for the third icon bitmap, which loads after the list
		// itself.
		TestBackend.idleUntil(() -> g.getChildCount() == 3
				&& ((BitmapDrawable) ((ImageView) g.getChildAt(2).findViewById(R.id.iv_icon)).getDrawable())
						.getBitmap() != null);
		assertEquals("方块王国", ((TextView) g.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
		g.performItemClick(g.getChildAt(1), 1, 1);
		assertDetails(a, "2002");
	}

	@Test
	public void eachUserSeesOwnCollection() throws Exception {
		assertEquals("2003 2004", aids(grid(open("1002"))));
		assertEquals(0, grid(open("1003")).getCount());
	}

	@Test
	public void pickDuringLoadThenFailedLoad() throws Exception {
		// A loopback socket on a free port that never answers: connections queue in its backlog of
		// 1, so the request stays pending with the progress bar showing.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("server", "http://127.0.0.1:" + silent.getLocalPort());
			TestBackend.logIn("1001");
			MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
			View progress = a.findViewById(R.id.progressBar_mycollect);
			TestBackend.idleUntil(() -> progress.getVisibility() == View.VISIBLE);
			// Picks category 6014 while the load is still pending; the grid must stay empty
			// instead of filtering data that has not arrived.
			a.onArticleSelected(6014);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(0, grid(a).getCount());
			// Accepting and closing the queued connection makes the pending request fail, after
			// which the progress bar must be hidden.
			silent.accept().close();
			silent.close();
			TestBackend.idleUntil(() -> progress.getVisibility() == View.GONE);
		}
	}

	@Test
	public void menuFiltersPullReloadsBackCloses() throws Exception {
		MyCollectActivity a = open("1001");
		a.findViewById(R.id.bt_type).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(a.isOpenMenu());
		ListView menu = a.findViewById(R.id.ll_rightFragment);
		// The menu holds the collection's two categories, which this test reads as plain string
		// items.
		assertEquals(2, menu.getCount());
		assertEquals("游戏", menu.getItemAtPosition(0));
		assertEquals("财务", menu.getItemAtPosition(1));
		// The view argument is null, so the click is handled by position alone.
		menu.performItemClick(null, 0, 0);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(a.isOpenMenu());
		// The game filter keeps 2001 and 2005, so position 1 below opens 2005.
		assertEquals("2001 2005", aids(grid(a)));
		grid(a).performItemClick(null, 1, 1);
		assertDetails(a, "2005");
		PullToRefreshGridView pull = a.findViewById(R.id.gridview_query);
		// Down at y 10 and moves to y 300 with rising event times, a 290-pixel downward pull.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 300, 0));
		// The reload brings back the full unfiltered collection.
		TestBackend.idleUntil(() -> aids(grid(a)).equals("2001 2002 2005"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.findViewById(R.id.bt_type).performClick();
		shadowOf(getMainLooper()).idle();
		// The first back closes the open menu; only the second finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isOpenMenu());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
