/*
 * Shows one RecommedFrament in recommed_frame on a screen without a title bar, registers itself
 * with SysApplication so that exit() can finish it, and reports pause and resume to MobclickAgent.
 */
package com.calvolix.yingyongleida.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.slidemenu.RecommedFrament;
import com.example.yingyongleida.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The settings page: RecommedFrament in recommed_frame, where its pages replace it.
 */
public class AboutRemmedActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommed);
		SysApplication.getInstance().addActivity(this);
		// replace rather than add, so the frame always holds just this one fragment; this runs on
		// every onCreate, including when the activity is recreated.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.recommed_frame, new RecommedFrament()).commit();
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
