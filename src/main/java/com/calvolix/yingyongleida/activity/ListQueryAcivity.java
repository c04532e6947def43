/*
 * Hosts a sliding layout with a center list fragment and a right-side fragment, and swaps them in
 * response to fragment callbacks. onCreate gives the SlidingRelative its right and center frames,
 * commits a RightFragment and a SampleListFragment(0) into them, then registers the WeChat API.
 * onArticleSelected replaces the right fragment with one for the chosen position.
 * onViewSelectCallback replaces the center fragment with arguments for the chosen position, select
 * value and type name. Both of these callbacks add their change to the back stack. When the menu
 * is open, back calls showRight(true) instead of finishing.
 */
package com.calvolix.yingyongleida.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.calvolix.yingyongleida.bean.ApplicationSet;
import com.calvolix.yingyongleida.callback.OnArticleSelectedCallback;
import com.calvolix.yingyongleida.callback.OnViewSelected;
import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.slidemenu.RightFragment;
import com.calvolix.yingyongleida.slidemenu.SampleListFragment;
import com.calvolix.yingyongleida.slidemenu.SlidingRelative;
import com.example.yingyongleida.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @ClassName: ListQueryAcivity 
 */
@SuppressLint("NewApi")
public class ListQueryAcivity extends FragmentActivity implements 
		OnArticleSelectedCallback,OnViewSelected {
	private final static String TAG = "SlideMenu";

	// 微信api
	public IWXAPI api;

	// 记录中间面板状态
	public int CURRENT_VIEW = 1;
	// 当前的左侧中间类别
	public ApplicationSet appSet;
	// 记录当前的排行
	public int CURRENT_RANK = 33;
	// 当前排行名称
	public String TYPE_NAME = "总榜";
	private SlidingRelative mSlidingMenu;
	/**
	 * Replaced by a new instance on each onViewSelectCallback, so showRight always reaches the
	 * latest center fragment.
	 */
	private SampleListFragment centerFragment;
	/**
	 * Replaced by a new instance on each onArticleSelected.
	 */
	private RightFragment rightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_sliding);
		SysApplication.getInstance().addActivity(this);
		// 左侧菜单
		mSlidingMenu = (SlidingRelative) findViewById(R.id.slidingMenu);
		// The frames are attached before the transaction, so the right_frame and center_frame
		// containers exist when the fragments are placed in them.
		mSlidingMenu.setRightView(getLayoutInflater().inflate(
				R.layout.right_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(
				R.layout.center_frame, null));
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		rightFragment = new RightFragment();
		transaction.replace(R.id.right_frame, rightFragment);
		centerFragment = new SampleListFragment(0);
		transaction.replace(R.id.center_frame, centerFragment);
		transaction.commit();
		// The api is created without an app id and then registered with one on the next line.
		api = WXAPIFactory.createWXAPI(ListQueryAcivity.this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 打开左侧菜单
	 * 
	 * @param isOpenMenu
	 */
	public void showRight(boolean isOpenMenu) {
		// showRightView is called whatever the flag is; the flag goes only to the center
		// fragment's showBroad.
		mSlidingMenu.showRightView();
		centerFragment.showBroad(isOpenMenu);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts, so a held key that repeats does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isOpenMenu()) {
				showRight(true);
			} else {
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回菜单状态
	 * 
	 * @return 如果开着菜单返回true
	 */
	public boolean isOpenMenu() {
		return mSlidingMenu.isOpenMenu();
	}

	public void onViewSelectCallback(int position, int select, String typename) {
		// showRight(true) runs on the old center fragment before the new one replaces it.
		this.showRight(true);
		centerFragment = new SampleListFragment();
		Bundle bundle = new Bundle();
		// 中间级别:当前被选择的类别
		bundle.putInt("position", position);
		// 当前显示的页面:应用界面
		bundle.putInt("select", select);
		// 该界面的选择的排行名称+当前排行的名称
		bundle.putString("typename", typename);
		centerFragment.setArguments(bundle);

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.center_frame, centerFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	// 接口实现当前状况
	public void onArticleSelected(int position) {
		// 打开左侧菜单
		this.showRight(false);
		rightFragment =new RightFragment();
		Bundle bundle = new Bundle();
		// The new right fragment reads the chosen position from this argument.
		bundle.putInt("position", position);
		rightFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.right_frame, rightFragment);
		ft.addToBackStack(null);
		ft.commit();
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
