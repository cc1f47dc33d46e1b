package com.dalberix.android.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalberix.android.AppTestBase;
import com.dalberix.android.R;
import com.dalberix.android.ui.activity.ProfileActionSuccActivity;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the error the screen shows, the code the stand-in sent, a picked picture. */
abstract class AccountBase extends AppTestBase {

	/** idleUntil, three times as long: a loaded machine answers slower. */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 3 && !done.getAsBoolean(); i++) idleUntil(done);
	}

	/** Clicks the button that asks for a code and waits until the screen has its reply (the button counts down). */
	static String requestCode(Activity a, int button, String mobile) {
		click(a, button);
		waitFor(() -> !a.findViewById(button).isClickable());
		return code(mobile);
	}

	/** Answers the picker the screen started last with a small PNG file. */
	static void pickPicture(Activity a) {
		try {
			File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
			ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
			shadowOf(a).getNextStartedActivity();
			shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in and opens the personal info screen until it shows the security info. */
	static PersonalInfoActivity personalInfo(String mobile) {
		login(mobile);
		PersonalInfoActivity p = start(PersonalInfoActivity.class);
		waitFor(() -> p.findViewById(R.id.layout_content_view).getVisibility() == View.VISIBLE);
		return p;
	}

	/** Waits for the screen to start another and checks it is the success page of the action. */
	static void succeeded(Activity a, int action) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ProfileActionSuccActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(action, i.getIntExtra("ACTION_TYPE", 0));
	}

}
