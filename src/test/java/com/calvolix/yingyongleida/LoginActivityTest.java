/*
 * Drives the login, registration and back-key flows of LoginActivity against TestBackend. Every
 * test fills the e-mail and password fields and clicks a button through submit, then waits for
 * either the activity to finish or a specific alert dialog to show. A successful login is checked
 * through the user id saved under "Contents" in the "LoginState" preferences.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.calvolix.yingyongleida.activity.*;
import com.example.yingyongleida.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	@After
	public void backend() throws Exception {
		TestBackend.start();
	}

	private static void submit(Activity a, int button, String email, String pwd) {
		((EditText) a.findViewById(R.id.et_username)).setText(email);
		((EditText) a.findViewById(R.id.et_password)).setText(pwd);
		a.findViewById(button).performClick();
	}

	/**
	 * Matches only the latest dialog, and only while it is showing with exactly this message, so
	 * an earlier dialog still open does not count.
	 */
	private static void awaitDialog(String message) throws InterruptedException {
		TestBackend.idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
		});
	}

	private static LoginActivity logIn(String email, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, R.id.bt_login, email, pwd);
		return login;
	}

	private static String contents(Activity a) {
		// Mode 0 opens the preferences privately; the result is null while no login has been
		// stored.
		return a.getSharedPreferences("LoginState", 0).getString("Contents", null);
	}

	@Test
	public void rightLogInStoresUserAndFinishes() throws Exception {
		LoginActivity login = logIn("alice@example.com", "alice123");
		TestBackend.idleUntil(login::isFinishing);
		// Runs the main looper so the success toast posted on finishing is shown before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1001", contents(login));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logInErrorsShowDialogs() throws Exception {
		LoginActivity login = logIn("alice@example.com", "wrong");
		awaitDialog("邮箱或密码错误请重试");
		// An e-mail of a single space counts as missing input and gives the incomplete-information
		// dialog.
		submit(login, R.id.bt_login, " ", "alice123");
		awaitDialog("请填写完整信息");
		// Sends the next request to a loopback port that does not answer, which gives the
		// network-failure dialog.
		System.setProperty("server", "http://127.0.0.1:1");
		submit(login, R.id.bt_login, "alice@example.com", "alice123");
		awaitDialog("可能原因：\n●网络不稳定\n●尚未接入互联网");
		// None of the three failures stored a user or closed the screen.
		assertNull(contents(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// The nanoTime suffix makes a fresh address on every run, so registration cannot collide
		// with an account made earlier.
		String email = "new" + System.nanoTime() + "@example.com";
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		submit(reg, R.id.bt_register, email, "pw1");
		TestBackend.idleUntil(reg::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		login = logIn(email, "pw1");
		TestBackend.idleUntil(login::isFinishing);
		// The stored contents are the numeric id the backend gave the new account.
		assertTrue(contents(login).matches("\\d+"));
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Registering the same address again has to be refused with the already-registered dialog.
		submit(reg, R.id.bt_register, email, "pw2");
		awaitDialog("该邮箱已注册");
	}

	@Test
	public void backAsksThenExits() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您这是要退出 应用雷达？", shadowOf(d).getMessage().toString());
		// Confirming the exit dialog with its positive button finishes the activity.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}
}
