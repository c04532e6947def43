/*
 * Signs a user in against a remote service and stores what it returns. Pressing login with both
 * fields filled starts a thread that calls NetWork.getLoginStateFormUrl with the username,
 * password, "104", the device UUID and the version name. Results reach the main-thread handler as
 * codes 0 (success), -1 (rejected), 2 (empty field) and 11 (no response), each shown as a toast or
 * dialog. On success the response contents are saved under "Contents" in the private "LoginState"
 * preferences and the activity finishes. Register opens RegisterActivity, and back asks whether to
 * exit through SysApplication.
 */
package com.calvolix.yingyongleida.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calvolix.yingyongleida.bean.LoginState;
import com.calvolix.yingyongleida.bean.NetWork;
import com.calvolix.yingyongleida.service.SysApplication;
import com.calvolix.yingyongleida.utils.Util;
import com.example.yingyongleida.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: LoginActivity 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	
	private SharedPreferences sp;

	/**
	 * Static, so it is shared by all instances; exitBy2Click sets it for two seconds.
	 */
	private static Boolean isExit = false;

	// 	构造登录button
	private Button loginButton;
	// 	构造注册button
	private Button registButton;
	// 	密码输入框
	private EditText et_password;
	// 	用户名输入框
	private EditText et_username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		SysApplication.getInstance().addActivity(this);
		loginButton = (Button)findViewById(R.id.bt_login);
		registButton = (Button)findViewById(R.id.bt_register);
		// 	初始化密码
		et_password = (EditText)findViewById(R.id.et_password);
		// 	初始化用户名
		et_username = (EditText)findViewById(R.id.et_username);
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_login:
			// Both fields are trimmed, so input made only of spaces counts as empty and leads to
			// code 2.
			String username = et_username.getText().toString().trim();
			String pass = et_password.getText().toString().trim();
			// This one Message is filled either by the login thread or by the empty-field path
			// below, never both, because the login branch breaks out of the switch.
			final Message msg = new Message();
			Log.d("LoginActivity", "username--" + username);
			if(username !=null&&!username.isEmpty()&&pass!=null&&!pass.isEmpty()){
				new Thread(new Runnable() {
					public void run() {
						LoginState loginState = NetWork.getLoginStateFormUrl("https://api.example/service.ashx?", username, pass, "104", Util.getUUID(LoginActivity.this), Util.getVersionName(LoginActivity.this));
						// 网络连接判断
						if (loginState !=null) {
							// Code "0" means success; any other code is shown as a wrong email or
							// password.
							if (loginState.getState().getCode().equals("0")) {
								msg.what = 0;
								handler.sendMessage(msg);
								// The success toast is queued before the preferences are written
								// and the activity finishes; commit writes synchronously on this
								// worker thread.
								sp = getSharedPreferences("LoginState", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit(); //获取编辑器
								editor.putString("Contents", loginState.getContents());
								Log.d("LoginActivity", loginState.getContents());
								editor.commit(); //提交修改
								finish();
							}else{
								msg.what = -1;
								handler.sendMessage(msg);
							}
						} else {
							// A null state is treated as a network failure.
							handler.sendEmptyMessage(11);
						}
					}
				}).start();
				break;
			}
			// Reached only when a field is empty.
			msg.what = 2;
			handler.sendMessage(msg);
			break;
		case R.id.bt_register:
			Intent intent=new Intent();
			intent.setClass(getApplicationContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		}

	}
	/**
	 * Created on the main thread, so the toasts and dialogs for codes posted by the login thread
	 * run there; the codes match those set in onClick.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示")
				.setMessage("邮箱或密码错误请重试").setPositiveButton("好的", null).show();
				break;
			case 2:
				new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示")
				.setMessage("请填写完整信息").setPositiveButton("好的", null).show();
				break;
			case 11:
				new AlertDialog.Builder(LoginActivity.this)
				.setTitle("哎呀，出错了！")
				.setMessage("可能原因：\n●网络不稳定\n●尚未接入互联网")
				.setPositiveButton("好的，我知道了！", null)
				.show();
			break;
			}	
		};	
	};
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * Every back press shows the exit dialog: confirming calls SysApplication.exit() and
	 * cancelling just closes the dialog. The method returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			new AlertDialog.Builder(LoginActivity.this)
					.setTitle("退出程序")
					.setMessage("您这是要退出 应用雷达？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									SysApplication.getInstance().exit();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).show();
		}
		return false;
	}
	/**
	 * 双击退出程序
	 */
	private void exitBy2Click() {
		// The first call sets isExit and a Timer clears it after 2000 ms; a second call within
		// that time exits through SysApplication.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			SysApplication.getInstance().exit();
		}
	}
}
