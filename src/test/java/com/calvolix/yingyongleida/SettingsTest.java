/*
 * Drives AboutRemmedActivity, whose rows swap fragments in a frame that starts on the recommend
 * page. click performs a click and runs the main looper so fragment transactions and posted work
 * finish before page reads the fragment class. The tests cover opening and leaving each page,
 * sending feedback, and logging out back to the login flow. Feedback is checked by capturing
 * System.out and waiting for the line it prints.
 */
package com.calvolix.yingyongleida;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.calvolix.yingyongleida.activity.AboutRemmedActivity;
import com.calvolix.yingyongleida.activity.LoginActivity;
import com.calvolix.yingyongleida.activity.MainActivity;
import com.calvolix.yingyongleida.slidemenu.AboutUsFragment;
import com.calvolix.yingyongleida.slidemenu.ContactUsFragment;
import com.calvolix.yingyongleida.slidemenu.FunctionInfoFragment;
import com.calvolix.yingyongleida.slidemenu.RecommedFrament;
import com.calvolix.yingyongleida.slidemenu.SuggestionsFragment;
import com.example.yingyongleida.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private AboutRemmedActivity a;

	@Before
	public void setUp() throws Exception {
		TestBackend.start();
		// A fresh activity for each test; pagesOpenGoBackAndHome also replaces it on every loop
		// pass.
		a = Robolectric.buildActivity(AboutRemmedActivity.class).setup().get();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private Class<?> page() {
		return a.getSupportFragmentManager().findFragmentById(R.id.recommed_frame).getClass();
	}

	@Test
	public void pagesOpenGoBackAndHome() {
		// The rows and pages arrays are parallel: row i opens pages[i].
		int[] rows = { R.id.rl_about_us, R.id.rl_contact_us, R.id.rl_function_introduction, R.id.rl_suggestions };
		Class<?>[] pages = { AboutUsFragment.class, ContactUsFragment.class, FunctionInfoFragment.class,
				SuggestionsFragment.class };
		for (int i = 0; i < rows.length; i++) {
			// Rebuilt each pass because the home button at the end of the pass finishes the
			// activity.
			a = Robolectric.buildActivity(AboutRemmedActivity.class).setup().get();
			assertEquals(RecommedFrament.class, page());
			click(rows[i]);
			assertEquals(pages[i], page());
			click(R.id.iv_register_back);
			assertEquals(RecommedFrament.class, page());
			click(rows[i]);
			click(R.id.iv_home);
			assertTrue(a.isFinishing());
		}
	}

	private void commit(String email, String text, String printed) throws Exception {
		((EditText) a.findViewById(R.id.et_emails)).setText(email);
		((EditText) a.findViewById(R.id.et_suggestions)).setText(text);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Swaps in a capturing stream with auto-flush and UTF-8, so the Chinese text in the
		// printed line compares as written.
		System.setOut(new PrintStream(out, true, UTF_8));
		try {
			click(R.id.bt_commit);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("感谢您的反馈", shadowOf(dialog).getTitle().toString());
			dialog.dismiss();
			// The line is printed after the dialog, so it is waited for, and the separator makes
			// it a whole line.
			TestBackend.idleUntil(() -> out.toString(UTF_8).contains(printed + System.lineSeparator()));
		} finally {
			// Restored in finally so a failed assertion does not leave System.out captured for
			// later tests.
			System.setOut(old);
		}
	}

	@Test
	public void feedbackIsSentAndThanked() throws Exception {
		click(R.id.rl_suggestions);
		// The spaces around the e-mail are trimmed in the printed line, but the text is kept as
		// typed.
		commit(" dave@example.com ", "希望增加榜单", "feedback: dave@example.com 希望增加榜单");
		// Blank fields still send, printing the prefix followed by two spaces.
		commit("", "", "feedback:  ");
	}

	@Test
	public void logOutReturnsToLoginAndBackFinishes() {
		TestBackend.logIn("1001");
		click(R.id.iv_unsubsribe);
		// Logging out removes the stored user and restarts MainActivity.
		assertFalse(a.getSharedPreferences("LoginState", 0).contains("Contents"));
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The restarted MainActivity finds no stored user and opens LoginActivity.
		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		click(R.id.iv_register_back);
		assertTrue(a.isFinishing());
	}
}
