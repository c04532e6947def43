/*
 * Tests the keyword search results list and the MyITC grid of the logged-in user's apps against
 * TestBackend. search builds the results screen from an intent carrying the "keyword" extra and
 * waits until the list has an adapter. The details helper asserts that DetailsActivity was started
 * and returns its intent, so each test can read the app passed to it.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvolix.yingyongleida.activity.DetailsActivity;
import com.calvolix.yingyongleida.activity.MyITCActivity;
import com.calvolix.yingyongleida.activity.SearchResultActivity;
import com.calvolix.yingyongleida.bean.Application;
import com.calvolix.yingyongleida.bean.SearchApp;
import com.example.yingyongleida.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchAndMyItcTest {

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
	}

	private static SearchResultActivity search(String keyword) throws Exception {
		SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keyword", keyword)).setup().get();
		ListView lv = a.findViewById(R.id.lv_search);
		// The adapter is set once results have arrived, so an empty result still ends the wait
		// with a count of 0.
		TestBackend.idleUntil(() -> lv.getAdapter() != null);
		return a;
	}

	private static Intent details(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void searchListsMatchesAndOpensDetails() throws Exception {
		// The lowercase keyword "pro" still finds "Note Pro", so matching ignores case here.
		SearchResultActivity a = search("pro");
		ListView lv = a.findViewById(R.id.lv_search);
		assertEquals(1, lv.getCount());
		// Builds row 0 straight from the adapter with no recycled view, so the check does not
		// depend on layout.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("Note Pro", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Orchard Labs", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		lv.performItemClick(row, 0, 0);
		// Search hits are passed to details as a SearchApp under the "SearchApp" key, not as an
		// Application.
		SearchApp app = (SearchApp) details(a).getSerializableExtra("SearchApp");
		assertEquals("22", app.getApay());
		assertEquals("6007", app.getAcate());
	}

	@Test
	public void searchWithoutMatchesIsEmptyAndBackFinishes() throws Exception {
		SearchResultActivity a = search("zzz");
		assertEquals(0, ((ListView) a.findViewById(R.id.lv_search)).getCount());
		a.findViewById(R.id.iv_register_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void myItcShowsOwnAppsAndOpensDetails() throws Exception {
		TestBackend.logIn("1001");
		MyITCActivity a = Robolectric.buildActivity(MyITCActivity.class).setup().get();
		GridView g = a.findViewById(R.id.gv_myitc);
		TestBackend.idleUntil(() -> g.getCount() > 0);
		assertEquals(2, g.getCount());
		assertEquals("2001", ((Application) g.getItemAtPosition(0)).getAid());
		// Position 1 of user 1001's two apps is aid "2003", passed as an Application extra.
		g.performItemClick(null, 1, 1);
		assertEquals("2003", ((Application) details(a).getSerializableExtra("Application")).getAid());
	}
}
