/*
 * Hosts a right-hand detail view and a full-size center view wrapped in a SlidingView, which is
 * told about the detail view. setRightView must run before setCenterView, because setCenterView
 * hands the stored mDetailView to the SlidingView. showRightView and isOpenMenu only forward to
 * that SlidingView, so they need setCenterView to have run first.
 */
package com.calvolix.yingyongleida.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 侧滑菜单框架
 * 
 */
public class SlidingRelative extends RelativeLayout {

	private View mDetailView;
	private SlidingView mSlidingView;
	private View mMenuView;

	public SlidingRelative(Context context) { 
		super(context);
	}

	public SlidingRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingRelative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * setRightView 作用：set 详情页mDetailView
	 */
	public void setRightView(View view) {
		LayoutParams behindParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		behindParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added before the SlidingView, so it is drawn beneath it, since later children are drawn
		// on top.
		addView(view, behindParams);
		this.mDetailView = view;
	}

	/*
	 * setCenterView 作用：set aboveview
	 */
	public void setCenterView(View view) {
		LayoutParams aboveParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mSlidingView = new SlidingView(getContext());
		addView(mSlidingView, aboveParams);
		mSlidingView.setView(view);
		mSlidingView.invalidate();// 重新绘制
		// Null here if setRightView was not called first.
		mSlidingView.setDetailView(mDetailView);

	}

	public void showRightView() {
		mSlidingView.showRightView();

	}

	public boolean isOpenMenu() {
		return mSlidingView.isOpenMenu();
	}

}
