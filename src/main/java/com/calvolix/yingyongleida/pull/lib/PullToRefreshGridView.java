/*
 * Plugs a three-column GridView into PullToRefreshBase.
 */
package com.calvolix.yingyongleida.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A three-column GridView that refreshes when pulled down at its top. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(3);
		return gridView;
	}

	@Override
	protected boolean isReadyForPull() {
		GridView gridView = getRefreshableView();
		// The empty check avoids calling getChildAt(0) on no children; otherwise the first item
		// must be on screen and not scrolled above the top padding.
		return gridView.getChildCount() == 0 || (gridView.getFirstVisiblePosition() == 0
				&& gridView.getChildAt(0).getTop() >= gridView.getPaddingTop());
	}
}
