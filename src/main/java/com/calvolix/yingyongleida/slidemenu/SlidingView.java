/*
 * Toggles a horizontal scroll by the detail view's width, with mOpen recording which position it
 * is in.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The centre view, laid over the right (detail) view. showRightView() slides the centre aside to
 * show the right view, or back over it when it is open.
 */
public class SlidingView extends FrameLayout {

	private View mDetailView;
	private boolean mOpen;

	public SlidingView(Context context) {
		super(context);
	}

	public void setView(View view) {
		removeAllViews();
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDetailView(View view) {
		mDetailView = view;
	}

	public void showRightView() {
		mOpen = !mOpen;
		// The width is read at toggle time, so the detail view must already be laid out; a width
		// of 0 leaves the centre in place while mOpen still flips.
		scrollTo(mOpen ? mDetailView.getWidth() : 0, 0);
	}

	public boolean isOpenMenu() {
		return mOpen;
	}
}
