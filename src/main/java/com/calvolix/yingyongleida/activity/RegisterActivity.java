/*
 * Registers an account from a user name, sent as the e-mail, and a password. onClick checks that
 * both are filled, then a background thread calls NetWork.getLoginStateFormUrl with act 105, the
 * install UUID and the version name. The outcome returns as a message code to handler, which runs
 * on the main thread. On success it shows a toast and closes the screen; otherwise it shows an
 * alert dialog.
 */
package com.calvolix.yingyongleida.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 
 * @ClassName: RegisterActivity 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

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
		setContentView(R.layout.activity_register);
		SysApplication.getInstance().addActivity(this);
		registButton = (Button)findViewById(R.id.bt_register);
		et_password = (EditText)findViewById(R.id.et_password);
		et_username = (EditText)findViewById(R.id.et_username);
		registButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// trim() makes input of only spaces count as empty, so the check below catches it without
		// a network call.
		final String username = et_username.getText().toString().trim();
		final String pass = et_password.getText().toString().trim();
		if (username.isEmpty() || pass.isEmpty()) {
			handler.sendEmptyMessage(2);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				// Act 105 registers; code "0" means the account was made, others that the e-mail
				// is taken.
				LoginState state = NetWork.getLoginStateFormUrl("https://api.example/service.ashx?", username, pass, "105", Util.getUUID(RegisterActivity.this), Util.getVersionName(RegisterActivity.this));
				// Null means the request or its JSON failed, so it is reported as the network
				// error 11, not as a taken e-mail.
				if (state == null) {
					handler.sendEmptyMessage(11);
				} else if (state.getState().getCode().equals("0")) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	/**
	 * Built with the activity on the main thread, so the worker's messages are handled where
	 * dialogs and toasts may be shown; a code without a case is ignored.
	 */
	private Handler handler = new Handler(){
		// 0 success, -1 e-mail taken, 2 incomplete input, 11 network.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
				// No log-in happens here; the toast asks the user to log in, and finish() closes
				// the form.
				finish();
				break;
			case -1:
				new AlertDialog.Builder(RegisterActivity.this).setTitle("温馨提示")
				.setMessage("该邮箱已注册").setPositiveButton("好的", null).show();
				break;
			case 2:
				new AlertDialog.Builder(RegisterActivity.this).setTitle("温馨提示")
				.setMessage("请填写完整信息").setPositiveButton("好的", null).show();
				break;
			case 11:
				new AlertDialog.Builder(RegisterActivity.this)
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
}
