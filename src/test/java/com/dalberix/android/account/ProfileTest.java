/*
 * Tests the base info screen, reached from personal info as user 13800000001, with its nickname,
 * QQ and description edit screens and the avatar picker. Each edit screen opens from a base info
 * row and finishes after its submit. Its value must then show on base info, in the server's user
 * record and on a new main screen's mine tab. The second test types a blank nickname and a QQ with
 * a letter, and checks that both screens stay open and the server keeps the old values.
 */
package com.dalberix.android.account;

import android.view.View;
import android.widget.ImageView;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.ucenter.BaseInfoActivity;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;
import com.dalberix.android.ui.activity.ucenter.UpdateDescActivity;
import com.dalberix.android.ui.activity.ucenter.UpdateNickNameActivity;
import com.dalberix.android.ui.activity.ucenter.UpdateQQActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Personal and security info, base info with its three edit screens and the avatar. */
public class ProfileTest extends AccountBase {

	/**
	 * Checks two personal info rows, an account that can upgrade and already has a withdrawal
	 * password, then waits until base info's content is visible before any of its text is read.
	 */
	static BaseInfoActivity baseInfo() {
		PersonalInfoActivity p = personalInfo("13800000001");
		assertEquals("升级", text(p, R.id.text_auth_info_action));
		assertEquals("修改", text(p, R.id.text_draw_pwd_action));
		click(p, R.id.rl_base_info);
		BaseInfoActivity b = next(p, BaseInfoActivity.class);
		waitFor(() -> b.findViewById(R.id.layout_content_view).getVisibility() == View.VISIBLE);
		return b;
	}

	@Test
	public void editsReachTheServerAndEveryScreen() {
		BaseInfoActivity b = baseInfo();
		assertEquals("13800000001", text(b, R.id.text_login_name));
		assertEquals("稳健老王", text(b, R.id.text_nickname));
		assertEquals("10001", text(b, R.id.text_qq));
		assertEquals("长期价值投资", text(b, R.id.text_desc));

		click(b, R.id.ll_nickname);
		UpdateNickNameActivity n = next(b, UpdateNickNameActivity.class);
		// The edit screen opens already filled with the current nickname.
		assertEquals("稳健老王", text(n, R.id.edit_nickname));
		type(n, R.id.edit_nickname, "老王说股");
		click(n, R.id.btn_next);
		waitFor(n::isFinishing);
		// Base info shows the new nickname as soon as the edit screen finishes, without being
		// reopened.
		assertEquals("老王说股", text(b, R.id.text_nickname));

		click(b, R.id.ll_qq);
		UpdateQQActivity q = next(b, UpdateQQActivity.class);
		type(q, R.id.edit_qq, "123456");
		click(q, R.id.btn_next);
		waitFor(q::isFinishing);
		assertEquals("123456", text(b, R.id.text_qq));

		click(b, R.id.ll_desc);
		UpdateDescActivity d = next(b, UpdateDescActivity.class);
		type(d, R.id.edit_desc, "只做长线");
		click(d, R.id.btn_next);
		waitFor(d::isFinishing);
		assertEquals("只做长线", text(b, R.id.text_desc));

		click(b, R.id.rl_avatar);
		// The avatar row opens a dialog; choosing the album button leads to the picture pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_album).performClick();
		pickPicture(b);
		// The server's avatar field stays empty until the upload has been stored in the user
		// record.
		waitFor(() -> !user(1).get("avatar").getAsString().isEmpty());
		assertEquals("avatar", server.state.uploads.get(0).get("imgtype").getAsString());
		// The record's avatar is the same url the upload got, and the upload was sent with image
		// type avatar.
		assertEquals(server.state.uploads.get(0).get("url"), user(1).get("avatar"));
		assertEquals("老王说股", user(1).get("nickname").getAsString());
		assertEquals("123456", user(1).get("qq_number").getAsString());
		assertEquals("只做长线", user(1).get("desc").getAsString());

		// A new main screen reads the profile again, so its mine tab shows that the edits reached
		// the server and not just base info.
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_my_tv);
		waitFor(() -> main.findViewById(R.id.text_nickname) != null && text(main, R.id.text_nickname).equals("老王说股"));
		assertEquals("只做长线", text(main, R.id.text_desc));
		// the uploaded picture comes back from the server and shows in place of the default head
		ImageView head = main.findViewById(R.id.user_center_head_imageview);
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.user_center_head_default);
		assertNotEquals(R.drawable.user_center_head_default, shadowOf(head.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void emptyNicknameAndLettersInQQAreNotSent() {
		BaseInfoActivity b = baseInfo();
		click(b, R.id.ll_nickname);
		UpdateNickNameActivity n = next(b, UpdateNickNameActivity.class);
		// Two spaces only: the refusal shows that blank text counts as empty.
		type(n, R.id.edit_nickname, "  ");
		click(n, R.id.btn_next);
		assertEquals("昵称不能为空", shown());

		click(b, R.id.ll_qq);
		UpdateQQActivity q = next(b, UpdateQQActivity.class);
		type(q, R.id.edit_qq, "12a45");
		click(q, R.id.btn_next);
		assertEquals("QQ号码必须全为数字", shown());
		// Half a second gives any request that was sent time to land before the screens and the
		// server's values are checked.
		idle(500);
		assertFalse(n.isFinishing() || q.isFinishing());
		assertEquals("稳健老王", user(1).get("nickname").getAsString());
		assertEquals("10001", user(1).get("qq_number").getAsString());
	}
}
