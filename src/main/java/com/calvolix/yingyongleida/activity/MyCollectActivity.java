/*
 * Shows the collection screen as a sliding layout with a right-hand menu frame and a center
 * content frame, each filled with a fragment. The fragments call back through
 * OnArticleSelectedCallback and OnOpenMenu. A selection rebuilds the center fragment, and an
 * open-menu call rebuilds the right fragment. The back key returns to the menu when it is open
 * instead of leaving the screen.
 */
package com.calvolix.yingyongleida.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.calvolix.yingyongleida.bean.MyCollectSet;
import com.calvolix.yingyongleida.callback.OnArticleSelectedCallback;
import com.calvolix.yingyongleida.callback.OnOpenMenu;
import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.slidemenu.MyCollectFragment;
import com.calvolix.yingyongleida.slidemenu.MyCollectRightFragment;
import com.calvolix.yingyongleida.slidemenu.SlidingRelative;
import com.example.yingyongleida.R;
import com.umeng.analytics.MobclickAgent;

public class MyCollectActivity extends FragmentActivity implements
		OnArticleSelectedCallback, OnOpenMenu {

	private SlidingRelative mSlidingMenu;
	public final String TAG = "MyCollectActivity";
	private MyCollectFragment centerFragment;
	private MyCollectRightFragment rightFragment;
	public MyCollectSet mCollectSet = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_sliding);
		SysApplication.getInstance().addActivity(this);
		mSlidingMenu = (SlidingRelative) findViewById(R.id.slidingMenu);
		// Both frames must be inflated into the sliding view before the transaction below, because
		// it targets their right_frame and center_frame ids.
		mSlidingMenu.setRightView(getLayoutInflater().inflate(
				R.layout.right_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null));

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		rightFragment = new MyCollectRightFragment();
		t.replace(R.id.right_frame, rightFragment);
		// The first center fragment is built with the int constructor, while later ones get their
		// position through arguments.
		centerFragment = new MyCollectFragment(0);
		t.replace(R.id.center_frame, centerFragment);
		t.commit();
	}

	@Override
	public void OnOpenMenuCallback(boolean open) {
		rightFragment = new MyCollectRightFragment();
		Bundle bundle = new Bundle();
		Log.d("MyColl", "OnOpenMenuCallback");
		// A new right fragment flagged "notification" replaces the current one. It goes on the
		// back stack, so back can restore the previous fragment.
		bundle.putBoolean("notification", true);
		rightFragment.setArguments(bundle);

		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.right_frame, rightFragment);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onArticleSelected(int position) {

		// Runs while the old center fragment is still in place, so showBroad reaches that fragment
		// before it is replaced.
		showRight(false);
		centerFragment = new MyCollectFragment();
		Bundle bundle = new Bundle();
		Log.d("MyColl", "onArticleSelected");
		// The chosen position reaches the new center fragment through its "select" argument; the
		// replacement goes on the back stack.
		bundle.putInt("select", position);
		centerFragment.setArguments(bundle);
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.center_frame, centerFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	public void showRight(boolean isOpenMenu) {
		Log.d(TAG, "showRight" + "---" + isOpenMenu);
		// centerFragment must be non-null here, which holds once onCreate has run.
		centerFragment.showBroad(isOpenMenu);
		mSlidingMenu.showRightView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Acts only on the first back event (repeat count 0); other keys and repeats go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if (isOpenMenu()) {
				showRight(true);
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public boolean isOpenMenu() {
		return mSlidingMenu.isOpenMenu();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
