/*
 * Tests the feedback screen opened from settings. A message with a contact and a picked picture
 * reaches the server with the uploaded picture's URL. A message under the minimum length is
 * refused on the device.
 */
package com.dalberix.android.account;

import android.view.View;

import com.dalberix.android.R;
import com.dalberix.android.ui.activity.FeedbackActivity;
import com.dalberix.android.ui.activity.FeedbackSuccActivity;
import com.dalberix.android.ui.activity.SysSetActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Feedback with a picture, from the settings screen. */
public class FeedbackTest extends AccountBase {

	/**
	 * Opens the feedback screen the way a user does, through the settings screen's entry.
	 */
	static FeedbackActivity open() {
		SysSetActivity set = start(SysSetActivity.class);
		click(set, R.id.text_feedback);
		return next(set, FeedbackActivity.class);
	}

	/**
	 * The submit action is the title bar's right text view, not a button.
	 */
	static void submit(FeedbackActivity a) {
		((FlierTitleBarLayout) a.findViewById(R.id.title_bar)).getRightTextView().performClick();
	}

	@Test
	public void sendsTextContactAndPicture() {
		FeedbackActivity a = open();
		type(a, R.id.edit_feedback, "希望增加更多理财产品的介绍页面");
		type(a, R.id.edit_mobile, "13800000001");
		click(a, R.id.image_add);
		pickPicture(a);
		waitFor(() -> a.findViewById(R.id.image_feedback).getVisibility() == View.VISIBLE);
		// Once the picked picture is shown, the add button is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.image_add).getVisibility());
		submit(a);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, FeedbackSuccActivity.class);

		JsonObject f = server.state.feedback.get(0);
		assertEquals("希望增加更多理财产品的介绍页面", f.get("text").getAsString());
		assertEquals("13800000001", f.get("contact").getAsString());
		assertEquals(server.state.uploads.get(0).get("url").getAsString(), f.get("pics").getAsString());
		// The picture URL points at the test server's API, which shows the upload went there.
		assertTrue(f.get("pics").getAsString().startsWith(server.base + "/api/"));
	}

	@Test
	public void tooShortIsNotSent() {
		FeedbackActivity a = open();
		// Three characters, fewer than the ten that the error message requires.
		type(a, R.id.edit_feedback, "太慢了");
		submit(a);
		assertEquals("意见反馈不能少于10个字", shown());
		idle(500);
		assertTrue(server.state.feedback.isEmpty());
	}
}
