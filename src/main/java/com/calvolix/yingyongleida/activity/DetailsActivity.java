/*
 * Shows an app's detail page in a WebView and shares it to WeChat. onCreate reads an Application
 * or SearchApp from the intent extras and takes its details URL. init then wires the views,
 * registers the WeChat API and loads that URL; afterwards the radar602.xml asset is parsed into
 * dicts. Link clicks show the progress bar through mHandler, and a progress of 100 hides it again.
 * The share button opens SharedActivity for a result, and a result code of 1 or 2 starts a
 * background thread that builds a web-page message with title, description and a 70x70 icon
 * thumbnail and sends it to WeChat.
 */
package com.calvolix.yingyongleida.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvolix.yingyongleida.bean.AppRank;
import com.calvolix.yingyongleida.bean.Application;
import com.calvolix.yingyongleida.bean.SearchApp;
import com.calvolix.yingyongleida.service.AppTypeXMLParser;
import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class DetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled from the "Application" extra; when non-null it wins over searchApp for the URL,
	 * title, icon and description.
	 */
	private Application app;
	/**
	 * Filled from the "SearchApp" extra and used only when app is null.
	 */
	private SearchApp searchApp;
	// 微信API，微信分享
	private IWXAPI api;

	private WebView mWebView;
	/**
	 * Loaded when the page opens and also sent as the link in the WeChat share; stays null when
	 * neither extra is present.
	 */
	private String detailsUrl;
	private ImageView iv_register_back;
	private ProgressBar progressBar;
	private TextView bt_share;

	// 加载完成隐藏加载进度
	private Handler mHandler = new Handler() {
		// What 0 hides the bar and what 1 shows it; the handler belongs to the main thread, so
		// loadurl's worker thread can change the bar through it.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.GONE);
				break;
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	// 返回app数据
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature because window features cannot be requested once
		// content has been set.
		setContentView(R.layout.activity_webview);
		// Adds this activity to the SysApplication singleton, the same one LoginActivity calls
		// exit() on.
		SysApplication.getInstance().addActivity(this);
		// 获取传递的数据
		Intent intent = DetailsActivity.this.getIntent();
		Bundle bundle = intent.getExtras();
		// Either extra may be absent; getSerializable then gives null and the branch below picks
		// whichever one is set.
		app = (Application) bundle.getSerializable("Application");
		searchApp = (SearchApp) bundle.getSerializable("SearchApp");
		if (app != null) {
			detailsUrl = app.getDetailsUrl();
			Log.d("DetailsActivity", app.toString());
		} else if (searchApp != null) {
			detailsUrl = searchApp.getDetailsUrl();
			Log.d("DetailsActivity", searchApp.toString());
		}
		// init loads detailsUrl, so it must run after the extras are read.
		init();
		// 初始化xml解析
		try {
			// dicts is read only later by the share thread's getDetails; if opening or parsing
			// throws, the exception is printed and dicts stays null.
			InputStream is = this.getAssets().open("radar602.xml");
			dicts = AppTypeXMLParser.dictParserByPull(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		mWebView = (WebView) this.findViewById(R.id.webView);
		iv_register_back = (ImageView) this.findViewById(R.id.iv_register_back);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		bt_share = (TextView) this.findViewById(R.id.bt_share);
		bt_share.setOnClickListener(this);
		iv_register_back.setOnClickListener(this);
		// The same id goes to createWXAPI and registerApp; onActivityResult later sends the share
		// through this api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 启用js交互
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 网页图片可放大缩小
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 应用程序设置，默认是显示的，改为false 就不显示了。
		mWebView.getSettings().setDisplayZoomControls(false);
		// 隐藏滚动条
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// app的数据接口地址条
		mWebView.loadUrl(detailsUrl);
		// 当前页面加载
		mWebView.setWebViewClient(new WebViewClient() {
			// A load failure is only reported with a short toast carrying the WebView's
			// description.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(DetailsActivity.this, "Oh on! " + description,
						Toast.LENGTH_SHORT).show();
			}

			// 响应元素的click事件时，在此方法中处理。
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link click loads the clicked url in this WebView. Returning true keeps the
				// system from opening it elsewhere.
				loadurl(mWebView, url);
				return true;
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			// 显示网页加载进度条
			public void onProgressChanged(WebView view, int newProgress) {
				// Intermediate progress values do nothing; the bar is shown again only by loadurl.
				if (newProgress == 100) {
					mHandler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * 保证点击的是WebView内部链接时回退webview历史页面,不出现跳出应用程序的再点击后退进入自身app的soo尴尬 点击webView的后退按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and closes the activity only when there is no
		// earlier page. Both cases consume the event, and other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_back:
			finish();
			break;
		case R.id.bt_share:
			Intent intent = new Intent();
			intent.setClass(DetailsActivity.this, SharedActivity.class);
			// onActivityResult checks request code 202 before it shares.
			startActivityForResult(intent, 202);
			break;
		}
	}

	// 刷新网页
	public void loadurl(final WebView viwe, final String url) {
		// The extra thread does no loading itself: the bar change goes through mHandler and the
		// load through viwe.post, so both steps run on the main thread.
		new Thread() {
			public void run() {
				mHandler.sendEmptyMessage(1);// 显示进度条
				// A WebView takes calls only on its own (main) thread.
				viwe.post(new Runnable() {
					public void run() {
						viwe.loadUrl(url); // 加载网页
					}
				});
			}
		}.start();
	}

	// 微信分享

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("MyITC", "resultCode" + resultCode);
		// SharedActivity's result code picks the target: 1 sends to a chat (WXSceneSession) and 2
		// to the timeline (WXSceneTimeline). Any other code, such as RESULT_CANCELED (0), sends
		// nothing.
		if (resultCode == 1 || resultCode == 2) {
			// The icon is downloaded over the network, so the whole share runs off the main
			// thread; any exception, including a failed download, is printed and nothing is sent.
			new Thread() {
				public void run() {
					super.run();
					try {
						if (requestCode == 202) {
							WXWebpageObject webpage = new WXWebpageObject();
							// app的数据接口地址
							webpage.webpageUrl = detailsUrl;
							WXMediaMessage msg = new WXMediaMessage(webpage);
							Bitmap bmp = null;
							if (app != null) {
								msg.title = app.getName();
								msg.description = getDetails(app);
								Log.d("DetailsActivity", app.getIcon());
								InputStream icon = new URL(app.getIcon()).openStream();
								bmp = BitmapFactory.decodeStream(icon);
								icon.close();
							} else if (searchApp != null) {
								msg.title = searchApp.getName();
								msg.description = getDetails(searchApp);
								InputStream icon = new URL(searchApp.getIcon()).openStream();
								bmp = BitmapFactory.decodeStream(icon);
								icon.close();
							}
							// Only the 70x70 thumbnail is sent, so the full-size bitmap is
							// recycled once it has been scaled.
							Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
									70, 70, true);
							bmp.recycle();

							if (thumbBmp != null) {
								msg.thumbData = Util
										.bmpToByteArray(thumbBmp, true);
							}
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// Each request gets a tag of "webpage" followed by the current time in
							// milliseconds.
							req.transaction = buildTransaction("webpage");
							req.message = msg;
							if (resultCode == 1) {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							} else if (resultCode == 2) {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							}

							api.sendReq(req);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// Builds the share description from space-prefixed words: device, price class,
				// category name, then each non-empty St1 to St3 text, in that order. For apay "12"
				// it starts with " iPhone 免费".
				private String getDetails(SearchApp searchApp) {
					Log.d("DetailsActivity", "getDetails+searchApp");
					StringBuffer stringBuffer = new StringBuffer();
					String apayText = searchApp.getApay();
					Log.d("DetailsActivity", "searchApp()----" + apayText.toString());
					// The first character of apay picks the device and the second picks the price
					// class. "21" gives " iPad 付费", "11" gives " iPhone 付费".
					if (apayText.startsWith("1", 0)) {
						stringBuffer.append(" iPhone");
					} else if (apayText.startsWith("2", 0)) {
						stringBuffer.append(" iPad");
					}
					if (apayText.startsWith("1", 1)) {
						stringBuffer.append(" 付费");
					} else if (apayText.startsWith("2", 1)) {
						stringBuffer.append(" 免费");
					} else if (apayText.startsWith("3", 1)) {
						stringBuffer.append(" 畅销");
					}

					Log.d("DetailsActivity", searchApp.getAcate() + "");
					// Every AppRank whose id equals the category adds its name, so a duplicated id
					// adds the name twice.
					for (AppRank rank : dicts) {
						if (searchApp.getAcate().equals(rank.getId())) {
							stringBuffer.append(" " + rank.getName());
						}
					}
					// Null and empty texts are skipped so that no stray spaces are added.
					if (searchApp.getSt1() != null && !searchApp.getSt1().equals("")) {
						stringBuffer.append(" " + searchApp.getSt1());
					}
					if (searchApp.getSt2() != null && !searchApp.getSt2().equals("")) {
						stringBuffer.append(" " + searchApp.getSt2());
					}
					if (searchApp.getSt3() != null && !searchApp.getSt3().equals("")) {
						stringBuffer.append(" " + searchApp.getSt3());
					}
					return stringBuffer.toString();
				}

				// Same steps and output format as the SearchApp overload, reading the same getters
				// from an Application.
				private String getDetails(Application app) {
					Log.d("DetailsActivity", "getDetails+app");
					StringBuffer stringBuffer = new StringBuffer();
					String apayText = app.getApay();
					Log.d("DetailsActivity", "getApay()----" + apayText.toString());
					if (apayText.startsWith("1", 0)) {
						stringBuffer.append(" iPhone");
					} else if (apayText.startsWith("2", 0)) {
						stringBuffer.append(" iPad");
					}
					if (apayText.startsWith("1", 1)) {
						stringBuffer.append(" 付费");
					} else if (apayText.startsWith("2", 1)) {
						stringBuffer.append(" 免费");
					} else if (apayText.startsWith("3", 1)) {
						stringBuffer.append(" 畅销");
					}

					Log.d("DetailsActivity", app.getAcate() + "");
					for (AppRank rank : dicts) {
						if (app.getAcate().equals(rank.getId())) {
							stringBuffer.append(" " + rank.getName());
						}
					}
					if (app.getSt1() != null && !app.getSt1().equals("")) {
						stringBuffer.append(" " + app.getSt1());
					}
					if (app.getSt2() != null && !app.getSt2().equals("")) {
						stringBuffer.append(" " + app.getSt2());
					}
					if (app.getSt3() != null && !app.getSt3().equals("")) {
						stringBuffer.append(" " + app.getSt3());
					}
					return stringBuffer.toString();

				}
			}.start();
		}

	}

	/**
	 * A null type gives the millisecond time alone; otherwise the time follows the type with no
	 * separator.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Category entries parsed from radar602.xml in onCreate and read by both getDetails overloads.
	 */
	List<AppRank> dicts;

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the session pause to Umeng analytics, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
