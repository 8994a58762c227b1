/*
 * Drives the app's login screen through AppStart under Robolectric and checks what follows: the
 * session SessionIo holds, the main screen's tabs, log-out from the menu and from the My page,
 * auto-login on the next launch, registration by SMS code, and the warnings for a wrong password,
 * a known phone, a wrong code and no network. Each test starts from AppStart.launch and moves
 * between screens with AppStart.followTo. AppStart.offline runs a block of steps with the network
 * cut. The login and warn helpers are shared by the tests.
 */
package com.melnovio.fc.general.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.doctor.activity.MyActivity;
import com.melnovio.fc.tool.SessionIo;

/** Log in, auto-login, register and log out against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Fills both fields on the launched login screen, taps log in and waits up to 15 seconds for
	 * MainActivity; callers assert the result is not null, so a failed login shows up there.
	 */
	static MainActivity login(String account, String pwd) {
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, account);
		AppStart.type(login, R.id.login_edit_pwd, pwd);
		AppStart.click(login, R.id.login_txt_login);
		return AppStart.followTo(MainActivity.class, 15000);
	}

	/**
	 * Returns the text a warning TextView shows; an empty string means no warning yet, which the
	 * tests poll for before comparing the exact message.
	 */
	static String warn(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logInShowsFiveTabsThenAutoLoginAndLogOutFromTheMenu() {
		MainActivity main = login("doctor1", "123456");
		assertNotNull(main);
		assertEquals("doctor1", SessionIo.getInstance().loginAdmin.getUser_name());
		assertEquals("C0001", SessionIo.getInstance().loginOrgInfo.getOrg_no());
		// For this account the session holds five privilege entries and the pager has five pages.
		assertEquals(5, SessionIo.getInstance().loginPrivageList.size());
		assertEquals(5, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		int[] at = new int[2];
		main.findViewById(R.id.pager).getLocationInWindow(at);
		// Compares the pager's top in window coordinates with the action bar height; requiring a
		// positive height stops an unmeasured bar from passing with 0 >= 0.
		assertTrue("the tab page lies below the action bar", at[1] >= main.getActionBar().getHeight() && main.getActionBar().getHeight() > 0);
		assertTrue(AppStart.waitFor(() -> AppStart.texts(main.getWindow().getDecorView()).contains("医生助手小康"), 5000));

		// The item carries only the sign-out title from R.string.action_sign_out and is handed to
		// onOptionsItemSelected directly, without opening the menu.
		RoboMenuItem signOut = new RoboMenuItem();
		signOut.setTitle(main.getString(R.string.action_sign_out));
		main.onOptionsItemSelected(signOut);
		assertTrue(main.isFinishing());
		assertTrue(AppStart.waitFor(() -> AppStart.top() instanceof LoginActivity, 3000));
		// Log-out clears the user id in the session while loginAdmin itself stays non-null.
		assertNull(SessionIo.getInstance().loginAdmin.getUser_id());

		// the next start logs in with the saved account
		AppStart.launch();
		// No fields are typed, so reaching MainActivity within 15 seconds is what shows the saved
		// account was used.
		assertNotNull(AppStart.followTo(MainActivity.class, 15000));
	}

	@Test
	public void withoutAClinicTabThreeIsOffAndLogOutFromTheMyPage() {
		MainActivity main = login("doctor2", "123456");
		assertNotNull(main);
		AppStart.click(main, R.id.div_tab3);
		// For this account the tap on the third tab leaves the pager on page 0.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
		AppStart.click(main, R.id.div_tab5);
		// MyActivity exposes its running instance through the static getInstand, so the test waits
		// for it to be set before reaching into its root view.
		assertTrue(AppStart.waitFor(() -> MyActivity.getInstand() != null, 5000));
		MyActivity.getInstand().root.findViewById(R.id.my_div_out).performClick();
		// This wait is not asserted; the check on the next line is what fails if log-out does not
		// return to LoginActivity.
		AppStart.waitFor(() -> main.isFinishing(), 3000);
		assertTrue(AppStart.waitFor(() -> AppStart.top() instanceof LoginActivity, 3000));
	}

	@Test
	public void wrongPasswordAndNoServerAreTold() {
		LoginActivity login = AppStart.launch();
		AppStart.type(login, R.id.login_edit_account, "doctor1");
		AppStart.type(login, R.id.login_edit_pwd, "654321");
		AppStart.click(login, R.id.login_txt_login);
		// The answer comes back after the request finishes, so the test waits for any warning text
		// before comparing it.
		assertTrue(AppStart.waitFor(() -> warn(login, R.id.login_txt_warn).length() > 0, 10000));
		assertEquals("用户名或密码错误", warn(login, R.id.login_txt_warn));

		// The fields still hold the wrong password; with the network cut, the network-failure
		// message must replace the earlier one.
		AppStart.offline(() -> {
			AppStart.click(login, R.id.login_txt_login);
			assertTrue(AppStart.waitFor(() -> warn(login, R.id.login_txt_warn).length() > 0, 15000));
			assertEquals("网络连接失败，请稍后尝试", warn(login, R.id.login_txt_warn));
		});
	}

	static String smsCode(String phone) throws Exception {
		// Asks the SMS endpoint for the code sent to the phone and returns its first line trimmed;
		// HttpURLConnection.getInputStream throws FileNotFoundException on a 404 answer, which the
		// caller treats as no code yet.
		HttpURLConnection c = (HttpURLConnection) new URL("http://sms.example/sms?phone=" + phone).openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.nextLine().trim();
		}
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		LoginActivity login = AppStart.launch();
		AppStart.click(login, R.id.l_txt_register);
		RegisterMemberActivity reg = AppStart.followTo(RegisterMemberActivity.class, 3000);
		// Appends the clock's last eight digits to 139, e.g. a time ending in 12345678 gives
		// 13912345678, so the number changes from run to run.
		String phone = "139" + (System.currentTimeMillis() % 100000000L);
		AppStart.type(reg, R.id.rm_et_phone, phone);
		AppStart.click(reg, R.id.rm_txt_register);
		PhoneBindActivity bind = AppStart.followTo(PhoneBindActivity.class, 3000); // it sends the code on opening
		String code = null;
		// Tries up to 100 times, about ten seconds in all; only FileNotFoundException is
		// swallowed, so any other failure ends the test.
		for (int k = 0; k < 100 && code == null; k++) {
			// A condition that never holds, used only as a 100 ms pause between tries.
			AppStart.waitFor(() -> false, 100);
			try {
				code = smsCode(phone);
			} catch (java.io.FileNotFoundException notYet) {
			}
		}
		assertNotNull(code);

		// Types a code sure to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000, so the server must answer with the wrong-code warning.
		AppStart.type(bind, R.id.pb_et_code, code.equals("000000") ? "111111" : "000000");
		AppStart.type(bind, R.id.rm_et_pwd, "abc123");
		AppStart.click(bind, R.id.pb_txt_register);
		assertTrue(AppStart.waitFor(() -> warn(bind, R.id.pb_txt_warn).length() > 0, 10000));
		assertEquals("验证码错误", warn(bind, R.id.pb_txt_warn));

		// no server: told, and the waiting screen closes
		AppStart.type(bind, R.id.pb_et_code, code);
		AppStart.offline(() -> {
			AppStart.click(bind, R.id.pb_txt_register);
			assertTrue(AppStart.waitFor(() -> warn(bind, R.id.pb_txt_warn).equals("请检查网络"), 15000));
			// followTo returning this same bind screen shows the waiting screen has closed and no
			// other screen opened.
			assertSame(bind, AppStart.followTo(PhoneBindActivity.class, 3000));
		});

		// The real code is typed again for the online attempt; the new account is then checked by
		// the phone stored in the session.
		AppStart.type(bind, R.id.pb_et_code, code);
		AppStart.click(bind, R.id.pb_txt_register);
		MainActivity main = AppStart.followTo(MainActivity.class, 20000);
		assertNotNull(main);
		assertEquals(phone, SessionIo.getInstance().loginAdmin.getUser_phone());
	}

	@Test
	public void aKnownPhoneGetsNoCode() {
		LoginActivity login = AppStart.launch();
		AppStart.click(login, R.id.l_txt_register);
		RegisterMemberActivity reg = AppStart.followTo(RegisterMemberActivity.class, 3000);
		// The bind screen sends the code as it opens, so for this number the already-registered
		// warning must appear without any further tap.
		AppStart.type(reg, R.id.rm_et_phone, "13800000001");
		AppStart.click(reg, R.id.rm_txt_register);
		PhoneBindActivity bind = AppStart.followTo(PhoneBindActivity.class, 3000); // it sends the code on opening
		assertTrue(AppStart.waitFor(() -> warn(bind, R.id.pb_txt_warn).length() > 0, 10000));
		assertEquals("已注册的手机用户", warn(bind, R.id.pb_txt_warn));
	}
}
