/*
 * Stacks a hidden text header above a view that a subclass supplies and judges ready when it is
 * scrolled to its top. onInterceptTouchEvent takes over a gesture once it moves down from a ready
 * view; onTouchEvent then shows the header and, on release, decides whether to refresh.
 * mRefreshing blocks new pulls until the owner calls onRefreshComplete.
 */
package com.calvolix.yingyongleida.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header over a refreshable view. Pulled down while the view is at its top and released past
 * the header's height, it calls OnRefreshListener.onRefresh() and stays refreshing until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();

		void onLoading();
	}

	/**
	 * Pixels of finger travel needed to trigger a refresh; the header is drawn at half this
	 * height.
	 */
	private static final int PULL_DISTANCE = 120;
	private TextView mHeader;
	private T mRefreshableView;
	private OnRefreshListener mListener;
	private float mDownY;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setVisibility(GONE);
		addView(mHeader, LayoutParams.MATCH_PARENT, PULL_DISTANCE / 2);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the refreshable view shows its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		// The down point is recorded here because a child usually receives ACTION_DOWN; a move is
		// taken over only when it goes downward, no refresh is running and the child is at its
		// top.
		return ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > mDownY
				&& !mRefreshing && isReadyForPull();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Distance measured from the last down point: dragging from y 40 to y 200 gives 160, past
		// the 120 threshold.
		float pulled = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return !mRefreshing && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			mHeader.setVisibility(VISIBLE);
			mHeader.setText(pulled > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
			// Without a listener a long pull only hides the header, so no refresh state is
			// entered.
			if (pulled > PULL_DISTANCE && mListener != null) {
				mRefreshing = true;
				mHeader.setText("正在刷新…");
				mListener.onRefresh();
			} else {
				mHeader.setVisibility(GONE);
			}
			return true;
		}
		return false;
	}
}
