/*
 * Searches the server for the keyword passed in the "keyword" extra. A background thread sends act
 * 28 with the install UUID and the version name, parses the reply into SearchApp records and posts
 * them as message 6. The handler, on the main thread, keeps the list in apps and builds a two-line
 * SimpleAdapter of name and company. A tap sends apps.get(position) to DetailsActivity under the
 * "SearchApp" key, and the back image finishes the activity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calvolix.yingyongleida.bean.NetWork;
import com.calvolix.yingyongleida.bean.SearchApp;
import com.calvolix.yingyongleida.service.AppTypeXMLParser;
import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the apps found for the "keyword" extra (name and company); a tap opens their details.
 */
public class SearchResultActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView iv_register_back;
	private ListView lv_search;
	private List<SearchApp> apps = new ArrayList<SearchApp>();

	// Message 6 shows the results in msg.obj.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				apps = (List<SearchApp>) msg.obj;
				// Each row becomes a map keyed "name" and "company", the keys the from array below
				// binds to text1 and text2; rows keep the order of apps, so a row position indexes
				// apps directly.
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (SearchApp app : apps) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", app.getName());
					// The company shown is the record's st1 field.
					map.put("company", app.getSt1());
					list.add(map);
				}
				// Each result gets a new adapter; an old one is not refreshed.
				lv_search.setAdapter(new SimpleAdapter(SearchResultActivity.this, list,
						android.R.layout.simple_list_item_2, new String[] { "name", "company" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);
		SysApplication.getInstance().addActivity(this);
		iv_register_back = (ImageView) findViewById(R.id.iv_register_back);
		lv_search = (ListView) findViewById(R.id.lv_search);
		iv_register_back.setOnClickListener(this);
		lv_search.setOnItemClickListener(this);
		// A missing extra gives null, which NetWork.get sends as an empty keyword value.
		final String keyword = getIntent().getStringExtra("keyword");
		new Thread() {
			public void run() {
				// A failed call gives a null stream, which the parser turns into null.
				List<SearchApp> result = AppTypeXMLParser.getAppsByInputStream(NetWork
						.getSearchInputStream("http://service.example/service.ashx?", "28",
								keyword, Util.getUUID(SearchResultActivity.this),
								Util.getVersionName(SearchResultActivity.this)));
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
		// This key differs from the "Application" key that MyITCActivity uses for its records.
		intent.putExtra("SearchApp", apps.get(position));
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
