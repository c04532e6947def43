/*
 * Exercises the app-chart screen against TestBackend, logged in as user "1001", through real
 * clicks, touches and key presses. setUp empties the static icon cache, builds the activity and
 * waits until the first chart has loaded and drawn, so every test starts from a populated grid.
 * The small helpers find the inner grid of the pull-to-refresh view and the side menu list, pick
 * menu rows, and send touches. The tests cover the category and view menus, pull-down reload,
 * opening details, back-key handling, a failed reload and sharing.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvolix.yingyongleida.activity.DetailsActivity;
import com.calvolix.yingyongleida.activity.ListQueryAcivity;
import com.calvolix.yingyongleida.activity.SharedActivity;
import com.calvolix.yingyongleida.bean.Application;
import com.calvolix.yingyongleida.pull.lib.PullToRefreshGridView;
import com.calvolix.yingyongleida.utils.CacheAdapter;
import com.example.yingyongleida.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListQueryTest {
	/**
	 * Built afresh by setUp for each test; the tests read and overwrite its public appSet field
	 * directly.
	 */
	private ListQueryAcivity act;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		TestBackend.logIn("1001");
		// the icon cache is static: empty it so each test fetches icons again
		Field icons = CacheAdapter.class.getDeclaredField("icons");
		icons.setAccessible(true);
		((Map<?, ?>) icons.get(null)).clear();
		act = Robolectric.buildActivity(ListQueryAcivity.class).setup().get();
		// Both conditions are needed: appSet shows the data has arrived, and a child count above
		// zero shows the grid has laid out rows that can be clicked or read.
		TestBackend.idleUntil(() -> act.appSet != null && grid().getChildCount() > 0);
	}

	private GridView grid() {
		// The id names the pull-to-refresh wrapper, so the GridView holding the rows has to be
		// fetched from inside it.
		return ((PullToRefreshGridView) act.findViewById(R.id.gridview_query)).getRefreshableView();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private ListView menu() {
		return (ListView) act.findViewById(R.id.ll_rightFragment);
	}

	private void pick(int pos) throws Exception {
		// Menu rows appear only once the menu list has been filled, so clicking earlier would hit
		// a missing child.
		TestBackend.idleUntil(() -> menu().getChildCount() > pos);
		menu().performItemClick(menu().getChildAt(pos), pos, pos);
		// Advances the main looper clock by 300 ms so that delayed work posted by the click has
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/**
	 * Joins the adapter's item names, not the visible children, with a trailing comma after each,
	 * so two items give "星际跑酷,方块王国,".
	 */
	private String names() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			sb.append(((Application) grid().getAdapter().getItem(i)).getName()).append(',');
		}
		return sb.toString();
	}

	private void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same instant, and x is fixed at 100, so only the action
		// and y differ between calls.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void chartMenusRefreshAndDetails() throws Exception {
		assertTrue(text(act.findViewById(android.R.id.content), R.id.tv_update_time).startsWith("更新时间"));
		// The chart view shows three columns; the report view chosen later switches to one column
		// and back.
		assertEquals(3, grid().getNumColumns());
		assertEquals("星际跑酷,记账小管家,PhotoLab,Note Pro,方块王国,口袋理财,趣味单词,邻里圈,", names());
		assertEquals("星际跑酷", text(grid().getChildAt(0), R.id.tv_name));
		// Waits for the first cell's icon bitmap, which is only there because setUp emptied the
		// icon cache and forced a fresh fetch.
		TestBackend.idleUntil(() -> ((BitmapDrawable) ((ImageView) grid().getChildAt(0)
				.findViewById(R.id.iv_icon)).getDrawable()).getBitmap() != null);

		// category menu
		act.findViewById(R.id.tv_title).performClick();
		assertTrue(act.isOpenMenu());
		TestBackend.idleUntil(() -> menu().getChildCount() > 1);
		assertEquals("总榜", text(menu().getChildAt(0), R.id.tv_chinese));
		assertEquals("Games", text(menu().getChildAt(1), R.id.tv_english));
		// Row 1 is the Games category, so the grid is filtered down to the two game apps and the
		// title changes to match.
		pick(1);
		assertFalse(act.isOpenMenu());
		TestBackend.idleUntil(() -> grid().getAdapter().getCount() == 2);
		assertEquals("星际跑酷,方块王国,", names());
		assertEquals("游戏", text(act.findViewById(android.R.id.content), R.id.tv_title));

		// view menu: report, then chart
		act.findViewById(R.id.bt_general_list).performClick();
		assertTrue(act.isOpenMenu());
		TestBackend.idleUntil(() -> menu().getChildCount() == 2);
		assertEquals("当前排名报表", ((TextView) menu().getChildAt(0)).getText());
		assertEquals("当前排名图表", ((TextView) menu().getChildAt(1)).getText());
		// Row 0 switches to the report view, whose one-column rows prefix each name with its rank,
		// as in "1.星际跑酷".
		pick(0);
		assertEquals(1, grid().getNumColumns());
		TestBackend.idleUntil(() -> grid().getChildCount() == 2);
		assertEquals("1.星际跑酷", text(grid().getChildAt(0), R.id.tv_appname));
		assertEquals("2.方块王国", text(grid().getChildAt(1), R.id.tv_appname));
		act.findViewById(R.id.bt_general_list).performClick();
		pick(1);
		assertEquals(3, grid().getNumColumns());

		// pull down reloads
		act.appSet = null;
		View pull = act.findViewById(R.id.gridview_query);
		// A drag from y 10 to y 300, that is 290 pixels downward, is what triggers the refresh.
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 300);
		touch(pull, MotionEvent.ACTION_UP, 300);
		TestBackend.idleUntil(() -> act.appSet != null);

		// tap opens details
		grid().performItemClick(grid().getChildAt(1), 1, 1);
		// Child 1 of the filtered game list is the app with aid "2005", which is handed over as a
		// serializable extra.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2005", ((Application) next.getSerializableExtra("Application")).getAid());

		// back closes the menu, then finishes
		act.findViewById(R.id.tv_title).performClick();
		// With the menu open, the first back only closes it; the second back finishes the
		// activity.
		back();
		assertFalse(act.isOpenMenu());
		assertFalse(act.isFinishing());
		back();
		assertTrue(act.isFinishing());
	}

	@Test
	public void failedReloadLeavesNoStaleChart() throws Exception {
		// Points the "server" property at a loopback port so that the reload started by the pull
		// fails.
		System.setProperty("server", "http://127.0.0.1:1");
		View pull = act.findViewById(R.id.gridview_query);
		touch(pull, MotionEvent.ACTION_DOWN, 10);
		touch(pull, MotionEvent.ACTION_MOVE, 300);
		touch(pull, MotionEvent.ACTION_UP, 300);
		// After the failed reload the grid must be empty, not still showing the chart from setUp.
		TestBackend.idleUntil(() -> grid().getCount() == 0);
	}

	private void back() {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void shareChartScreenshot() throws Exception {
		act.findViewById(R.id.bt_share).performClick();
		// Sharing starts SharedActivity for a result, and that result is fed back below.
		Intent share = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(SharedActivity.class.getName(), share.getComponent().getClassName());
		// Clearing the log first means entry 0 of the "WeChat" tag is the request sent for this
		// result.
		ShadowLog.clear();
		shadowOf(act).receiveResult(share, 1, null);
		String log = ShadowLog.getLogsForTag("WeChat").get(0).msg;
		// Requires scene 0 and a positive thumbnail size with no leading zero, so an empty
		// screenshot fails the match.
		assertTrue(log, log.matches("sendReq scene=0 .* thumb=[1-9]\\d*"));
	}
}
