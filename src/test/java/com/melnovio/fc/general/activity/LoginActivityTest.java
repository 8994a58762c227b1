/*
 * Checks that the launcher opens the login screen, and that login is refused with a warning in
 * login_txt_warn, first with the account empty and then with only the password empty.
 */
package com.melnovio.fc.general.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.melnovio.fc.AppStart;
import com.melnovio.fc.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void launcherOpensLoginAndEmptyFieldsAreRefused() {
		LoginActivity login = AppStart.launch();
		TextView warn = (TextView) login.findViewById(R.id.login_txt_warn);

		AppStart.click(login, R.id.login_txt_login);
		assertEquals("请输入登录账号", warn.getText().toString());

		AppStart.type(login, R.id.login_edit_account, "doctor1");
		AppStart.click(login, R.id.login_txt_login);
		assertEquals("请输入登录密码", warn.getText().toString());
		// follow(300) still returning the login screen shows that no other screen was started.
		assertSame(login, AppStart.follow(300));
	}
}
