/*
 * Tests the two passwords reached from the personal info screen. The login password is changed
 * with the old one. The withdrawal password is first set with a code sent to the number, and is
 * afterwards changed only with the old one. Each test drives the screens as a user would, then
 * reads the user record on the server, where the md5 of each password is kept rather than its
 * text.
 */
package com.dalberix.android.account;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.ucenter.DrawPwdMdfActivity;
import com.dalberix.android.ui.activity.ucenter.DrawPwdSetActivity;
import com.dalberix.android.ui.activity.ucenter.MdfPwdActivity;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;
import com.dalberix.library.utils.Common;

import org.junit.Test;

import static org.junit.Assert.*;

/** The login password and the withdrawal password, from the personal info screen. */
public class PasswordTest extends AccountBase {

	@Test
	public void changesTheLoginPassword() {
		PersonalInfoActivity p = personalInfo("13800000001");
		click(p, R.id.rl_login_pwd);
		MdfPwdActivity a = next(p, MdfPwdActivity.class);
		type(a, R.id.edit_old_pwd, "123456");
		type(a, R.id.edit_new_pwd, "abc123");
		type(a, R.id.edit_new_pwd_confirm, "abc123");
		click(a, R.id.btn_mdfpwd);
		succeeded(a, 4);
		// The record holds the md5 of the new password, so comparing hashes checks that the change
		// arrived.
		assertEquals(Common.md5("abc123"), user(1).get("pwd").getAsString());
	}

	@Test
	public void wrongOldPasswordChangesNothing() {
		PersonalInfoActivity p = personalInfo("13800000001");
		click(p, R.id.rl_login_pwd);
		MdfPwdActivity a = next(p, MdfPwdActivity.class);
		type(a, R.id.edit_old_pwd, "111111");
		type(a, R.id.edit_new_pwd, "abc123");
		type(a, R.id.edit_new_pwd_confirm, "abc123");
		click(a, R.id.btn_mdfpwd);
		waitFor(() -> shown() != null);
		assertEquals("原密码错误", shown());
		// The record still holds the md5 of the starting password 123456, so a refused change
		// writes nothing.
		assertEquals(Common.md5("123456"), user(1).get("pwd").getAsString());
	}

	@Test
	public void setsTheWithdrawalPasswordWithACode() {
		PersonalInfoActivity p = personalInfo("13800000002");
		// User 2 starts without a withdrawal password, so the row reads 未设置 and leads to the set
		// screen, not the change screen that user 1 gets.
		assertEquals("未设置", text(p, R.id.text_draw_pwd_action));
		click(p, R.id.rl_draw_pwd);
		DrawPwdSetActivity a = next(p, DrawPwdSetActivity.class);
		type(a, R.id.edit_drawset_vcode, requestCode(a, R.id.btn_drawset_get_vcode, "13800000002"));
		type(a, R.id.edit_drawset_password, "qwe123");
		type(a, R.id.edit_drawset_confirm, "qwe123");
		click(a, R.id.btn_set_drawpwd_submit);
		succeeded(a, 2);
		assertEquals(Common.md5("qwe123"), user(2).get("draw_pwd").getAsString());

		// A new personal info screen loads again from the server, and its row must switch to 修改
		// now that the password is set.
		PersonalInfoActivity again = start(PersonalInfoActivity.class);
		waitFor(() -> text(again, R.id.text_draw_pwd_action).equals("修改"));
		assertEquals("修改", text(again, R.id.text_draw_pwd_action));
	}

	@Test
	public void changesTheWithdrawalPasswordOnlyWithTheOldOne() {
		PersonalInfoActivity p = personalInfo("13800000001");
		assertEquals("修改", text(p, R.id.text_draw_pwd_action));
		click(p, R.id.rl_draw_pwd);
		DrawPwdMdfActivity a = next(p, DrawPwdMdfActivity.class);
		// asd456 is not user 1's withdrawal password, so this first try is refused with a message.
		type(a, R.id.edit_old_drawpwd, "asd456");
		type(a, R.id.edit_new_drawpwd, "zxc789");
		type(a, R.id.edit_new_drawpwd_confirm, "zxc789");
		click(a, R.id.btn_drawpwd_mdf);
		waitFor(() -> shown() != null);
		assertEquals("原密码错误，请重试", shown());

		// Only the old field is retyped; the new and confirm fields still hold zxc789 from the
		// refused try. qwe123 is the withdrawal password user 1 starts with, so this time the
		// change goes through.
		type(a, R.id.edit_old_drawpwd, "qwe123");
		click(a, R.id.btn_drawpwd_mdf);
		succeeded(a, 3);
		assertEquals(Common.md5("zxc789"), user(1).get("draw_pwd").getAsString());
	}
}
