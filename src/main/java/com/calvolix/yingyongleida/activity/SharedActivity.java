package com.calvolix.yingyongleida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvolix.yingyongleida.service.SysApplication;
import com.example.yingyongleida.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a share sheet with two buttons that each finish the activity with a result code for the
 * caller: 1 for bt_share_friend and 2 for bt_share_friends. A downward swipe on tv_boart also
 * closes it without a result code. tv_boart_alpha fades in on start and out on stop.
 */
public class SharedActivity extends Activity implements View.OnClickListener {

	private Button bt_share_friends, bt_share_friend;
	private TextView tv_boart_alpha, tv_boart;
	private float mLastMotionX;
	private float mLastMotionY;
	private LinearLayout buttomLayout;
	Intent intent;

	private float x_tmp2;

	private float y_tmp2;

	private static final int THUMB_SIZE = 150;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_item_dialog);
		// 把Activity加入AppManage中管理
		SysApplication.getInstance().addActivity(this);
		intent = getIntent();
		initView();
		initAddOnClickListener();

	}

	private void initView() {
		tv_boart = (TextView) findViewById(R.id.tv_boart);
		tv_boart_alpha = (TextView) findViewById(R.id.tv_boart_alpha);
		buttomLayout = (LinearLayout) findViewById(R.id.buttomLayout);
		bt_share_friend = (Button) findViewById(R.id.bt_share_friend);
		bt_share_friends = (Button) findViewById(R.id.bt_share_friends);

		// 向下滑动超过8像素时关闭
		tv_boart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionX = x;
					mLastMotionY = y;

					break;
				case MotionEvent.ACTION_UP:
					x_tmp2 = x;
					y_tmp2 = y;

					// Needs a recorded DOWN Y other than 0. For example, down at y=100 and up at
					// y=110 gives 10, which is over 8, so the sheet closes.
					if (mLastMotionY != 0 && mLastMotionY != 0) {
						float tmp = y_tmp2 - mLastMotionY;
						if (tmp > 8) {
							finish();
						}
					}

					break;
				}

				return true;

			}
		});
	}

	private void initAddOnClickListener() {
		bt_share_friends.setOnClickListener(this);
		bt_share_friend.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Log.d("SharedActivity", "onClick");
		switch (v.getId()) {
		case R.id.bt_share_friend:

			// The caller tells the two share targets apart by this result code: 1 here and 2 for
			// bt_share_friends.
			setResult(1);
			finish();
			break;
		case R.id.bt_share_friends:
			setResult(2);
			finish();
			break;
		}

	}

	@Override
	protected void onStart() {

		Animation inAlphaAnimation;
		inAlphaAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_alpha_in);
		// Keeps the faded-in state after the animation ends; the fade starts before
		// super.onStart().
		inAlphaAnimation.setFillAfter(true);
		tv_boart_alpha.startAnimation(inAlphaAnimation);
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Animation outAlphaAnimation;
		outAlphaAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.push_alpha_out);
		// The fade-out starts after super.onStop().
		tv_boart_alpha.startAnimation(outAlphaAnimation);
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
