/*
 * Hosts the home screen: a search box, four navigation buttons and a start-up check for a newer
 * app version. On creation it either sends the user to the login screen or starts a background
 * update query. That query stores its result in the shared updateState field and posts a code to
 * mHandler, which shows the optional or forced update dialog on the main thread. Accepting a
 * dialog either downloads and installs an APK or opens the link in a browser, depending on the
 * URL's extension. The back key is handled here as a press-twice-to-exit gesture.
 */
package com.calvolix.yingyongleida.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvolix.yingyongleida.bean.NetWork;
import com.calvolix.yingyongleida.bean.UpdateInfo;
import com.calvolix.yingyongleida.bean.UpdateState;
import com.calvolix.yingyongleida.service.AutoUpdate;
import com.calvolix.yingyongleida.service.DownLoadManager;
import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {
	private final String Tag = "MainActivity";
	private Button bt_myITC;
	private Button bt_mycollect;
	private Button bt_list_query;
	private Button bt_about_recommend;
	private EditText et_search_homepage;
	private ImageView iv_delete;
	/**
	 * One Intent object reused by every button navigation and by enterBrowser; each call replaces
	 * only the parts it sets.
	 */
	private Intent intent = new Intent();
	private SharedPreferences sp;
	private String constents;
	private UpdateState updateState;
	private AutoUpdate autoUpdate;
	private String textURL = "http://msoftdl.360.cn/mobilesafe/shouji360/360safesis/360MobileSafe_5.2.2.1023.apk";
	/**
	 * Built in initView and attached to every dialog here, so it must exist before any dialog is
	 * shown.
	 */
	private DialogInterface.OnKeyListener listener;
	/**
	 * Static, so the press-twice-to-exit window survives across instances; it is written from the
	 * main thread and from a Timer thread.
	 */
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homepage);
		// 把Activity加入AppManage中管理
		SysApplication.getInstance().addActivity(this);
		// initView must run first because the listeners below use et_search_homepage and
		// iv_delete.
		initView();
		et_search_homepage.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_search_homepage.getSelectionStart();
				editEnd = et_search_homepage.getSelectionEnd();
				// temp holds the text from the latest onTextChanged call; the clear icon shows
				// only while the box has at least one character.
				if (temp.length() > 0) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}
		});
		et_search_homepage
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The empty check runs before the action check, so any editor action on an
						// empty box shows the toast.
						if (TextUtils.isEmpty(et_search_homepage.getText())) {
							Toast.makeText(MainActivity.this, "请输入检索词", Toast.LENGTH_SHORT).show();
						} else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// The keyword rides on the intent that launched this activity, not on
							// a new one, and that intent is then sent to SearchResultActivity.
							Intent intent = MainActivity.this.getIntent();
							Log.d("onEditorAction", v.getText().toString()
									.trim());
							intent.putExtra("keyword", v.getText().toString()
									.trim());
							intent.setClass(MainActivity.this,
									SearchResultActivity.class);
							startActivity(intent);
						}
						// Returning false lets the input method apply its default handling after
						// this one.
						return false;
					}
				});
		sp = getSharedPreferences("LoginState", Context.MODE_PRIVATE);
		// A non-empty "Contents" entry in the LoginState preferences means a stored login, so only
		// then is the update check run; null or "" opens LoginActivity over this screen.
		constents = sp.getString("Contents", null);
		if (constents != null && !constents.isEmpty()) {
			// 自动更新
			updateVersion();
		} else {
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void initView() {
		bt_myITC = (Button) findViewById(R.id.bt_myITC);
		bt_mycollect = (Button) findViewById(R.id.bt_mycollect);
		bt_list_query = (Button) findViewById(R.id.bt_list_query);
		bt_about_recommend = (Button) findViewById(R.id.bt_about_recommend);
		et_search_homepage = (EditText) findViewById(R.id.et_search_homepage);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);

		bt_mycollect.setOnClickListener(this);
		bt_list_query.setOnClickListener(this);
		bt_about_recommend.setOnClickListener(this);
		bt_myITC.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		listener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes only the first back press (repeat count 0), so with
				// setCancelable(false) a dialog cannot be closed with the back key.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		};

	}

	@Override
	public void onClick(View v) {
		// Each navigation case sets only the target class on the shared intent field before
		// starting it.
		switch (v.getId()) {
		case R.id.iv_delete:
			et_search_homepage.setText("");
			break;
		case R.id.bt_list_query:
			intent.setClass(MainActivity.this, ListQueryAcivity.class);
			startActivity(intent);
			break;
		case R.id.bt_mycollect:
			intent.setClass(MainActivity.this, MyCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_myITC:
			intent.setClass(MainActivity.this, MyITCActivity.class);
			startActivity(intent);
			break;
		case R.id.bt_about_recommend:
			intent.setClass(MainActivity.this, AboutRemmedActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Optional update: "以后再说" closes the dialog with no further action, while "确定" hands the
	 * update info to checkDownload.
	 */
	private void showUpdateDialog(UpdateState updateState) {
		if (updateState != null) {
			final UpdateInfo updateInfo = updateState.getContents();
			DecimalFormat df = new DecimalFormat("#.0");
			int size = Integer
					.parseInt(updateInfo.getPSize().substring(0,
							updateInfo.getPSize().length() - 1)) / 1024;
			df.format(size);
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage(
							updateInfo.getDescription() + "\n安装包大小："
									+ updateInfo.getPSize())
					.setOnKeyListener(listener).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							checkDownload(updateInfo);
						}
					}).setNegativeButton("以后再说", null).show();
		}
	}

	/**
	 * 强制更新
	 * 
	 * @param updateState
	 */
	private void showCoreceUpdateDialog(UpdateState updateState) {
		// Forced update: the only choices are to download, or to close, which exits the whole app
		// through SysApplication.
		if (updateState != null) {
			final UpdateInfo updateInfo = updateState.getContents();
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage(
							updateInfo.getDescription() + "\n安装包大小："
									+ updateInfo.getPSize())
					.setOnKeyListener(listener).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Log.d(Tag, "check");
							checkDownload(updateInfo);
						}
					})
					.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							SysApplication.getInstance().exit();
						}
					}).show();
		}
	}

	/**
	 * 更新
	 */
	private void updateVersion() {
		// The network query runs off the main thread; dialogs must not be built here, so the
		// result goes to mHandler as a message code.
		new Thread() {
			public void run() {
				super.run();
				// The result is stored in a field rather than sent in the message, because the
				// handler reads updateState when it shows the dialog.
				updateState = NetWork.getUpdateStateForUrl(
						"https://update.example/service.ashx?", "10", Util.getUUID(MainActivity.this),
						Util.getVersionName(MainActivity.this));

				if (updateState != null) {
					Log.d(Tag, updateState.toString());
					// Update code "0" means no update; "1" posts 13 (optional dialog), "2" posts
					// 14 (forced dialog), and any other value posts nothing.
					if (!"0".equals(updateState.getContents().getUpdate())) {
						if ("1".equals(updateState.getContents().getUpdate())) {
							mHandler.sendEmptyMessage(13);
						} else if ("2".equals(updateState.getContents()
								.getUpdate())) {
							mHandler.sendEmptyMessage(14);
						}
					}

				}
			}
		}.start();

	}

	private void checkDownload(UpdateInfo updateInfo) {
		// Takes the text after the last dot and lowercases it, so "…/app.APK" gives "apk" and is
		// downloaded. A URL without a dot yields the whole URL, which is opened in the browser.
		String fileEx = updateInfo
				.getUrl()
				.substring(
						updateInfo.getUrl().lastIndexOf(".") + 1,
						updateInfo.getUrl().length()).toLowerCase();
		Log.d(Tag, "Url:" + updateInfo.getUrl());
		Log.d(Tag, "fileEx:" + fileEx);
		if (fileEx.equals("apk")) {
			downLoadApk(updateInfo);
		} else {
			enterBrowser(updateInfo.getUrl());
		}

	}

	/**
	 * 
	 * <p style="text-indent: 2em;">
	 * 文件下载
	 * </p>
	 * 
	 * @param updateInfo
	 *            更新信息
	 */
	protected void downLoadApk(final UpdateInfo updateInfo) {

		final ProgressDialog pd; // 进度条对话框
		// Not cancelable and fitted with the back-key listener, so the user cannot dismiss the
		// progress while the download runs.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.setOnKeyListener(listener);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The dialog is passed in together with the URL, and the returned file is the
					// one handed to the installer.
					File file = DownLoadManager.getFileFromServer(
							updateInfo.getUrl(), pd);
					// Waits three seconds after the download before starting the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					pd.dismiss();
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}.start();
	}

	private void enterBrowser(String url) {
		// Sets the action and data on the shared intent field, so these values stay on it for
		// later navigations.
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * 
	 * <p style="text-indent: 2em;">
	 * 安装APK文件
	 * </p>
	 * 
	 */
	protected void installApk(File file) {
		// A fresh Intent is used here so the shared intent field is not changed.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 13 and 14 come from updateVersion and code 0 from a failed download; any other
			// code is ignored.
			switch (msg.what) {
			case 13:
				showUpdateDialog(updateState);
				break;
			case 14:
				showCoreceUpdateDialog(updateState);
				break;
			case 0:
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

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
	
	
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	exitBy2Click();
        }  
        // Returns false for every key without calling super, so back never finishes this activity
        // through the default path.
        return false;  
    }
	
	private void exitBy2Click() {  
        Timer tExit = null;  
        // The first press arms the exit flag and shows a hint, and a Timer clears the flag 2000 ms
        // later. A second press inside that window exits the app through SysApplication.
        if (isExit == false) {  
            isExit = true; // 准备退出  
            Toast.makeText(MainActivity.this,"再按一次退出应用雷达",Toast.LENGTH_SHORT).show();
            tExit = new Timer();  
            tExit.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                    isExit = false; // 取消退出  
                }  
            }, 2000); // 如果2秒钟内没有再按返回键，则取消退出状态  
  
        } else {  
        	SysApplication.getInstance().exit();  
        }  
    } 
}
