/*
 * Shows the logged-in user's own apps in a grid. onCreate wires the views, then a background
 * thread asks the server with act 106, the install UUID, the stored user id and the version name,
 * parses the reply and posts it as message 6 to mHandler on the main thread. The handler replaces
 * apps and refreshes the CacheAdapter with that same list. Item taps pass apps.get(position) to
 * DetailsActivity, so grid positions and positions in apps must stay in step; the back image
 * finishes the activity.
 */
package com.calvolix.yingyongleida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.calvolix.yingyongleida.bean.Application;
import com.calvolix.yingyongleida.bean.NetWork;
import com.calvolix.yingyongleida.service.AppTypeXMLParser;
import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.utils.CacheAdapter;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * My ITC: the logged-in user's own apps; a tap opens their details.
 */
public class MyITCActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView iv_register_back;
	private GridView gv_myitc;
	private CacheAdapter adapter;
	/**
	 * Tap positions index into this list; the handler hands the same list to the adapter, so a
	 * grid position always names the entry shown there.
	 */
	private List<Application> apps = new ArrayList<Application>();

	// Message 6 shows the apps in msg.obj.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				apps = (List<Application>) msg.obj;
				adapter.refreh(apps);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myitc);
		SysApplication.getInstance().addActivity(this);
		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		gv_myitc = (GridView) findViewById(R.id.gv_myitc);
		adapter = new CacheAdapter(this);
		gv_myitc.setAdapter(adapter);
		iv_register_back.setOnClickListener(this);
		gv_myitc.setOnItemClickListener(this);
		// The network call and the parsing run off the main thread, and only the Handler touches
		// the views; when result is null nothing is posted and the grid stays empty.
		new Thread() {
			public void run() {
				// A failed call gives a null stream, which the parser turns into null.
				List<Application> result = AppTypeXMLParser.getMyItcByInputStream(NetWork
						.getMyItcInputStream("http://service.example/service.ashx?", "106",
								Util.getUUID(MyITCActivity.this), Util.getUserId(MyITCActivity.this),
								Util.getVersionName(MyITCActivity.this)));
				if (result != null) {
					mHandler.obtainMessage(6, result).sendToTarget();
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailsActivity.class);
		intent.putExtra("Application", apps.get(position));
		startActivity(intent);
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
