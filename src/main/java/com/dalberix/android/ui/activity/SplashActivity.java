/*
 * Fades the splash image in from 30% to full opacity over two seconds, then routes once: to
 * GuidePageActivity while the stored show_guide_page flag is true, else to MainActivity. It
 * finishes itself after switching, so back does not return to the splash.
 */
package com.dalberix.android.ui.activity;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dalberix.android.R;
import com.dalberix.library.utils.PreferencesUtils;

public class SplashActivity extends BaseQuActivity{
	
	/**
	 * Preference key read on animation end; an unset value reads as true, so the guide is shown
	 * until something stores false.
	 */
	public static final String SHOW_GUIDE_PAGE = "show_guide_page";

	private ImageView mImageView;
	private Animation animation;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_splash;
	}

	@Override
	protected void buildContentView() {

		mImageView = (ImageView) findViewById(R.id.splash_image_view);
		animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(2000);
		// Keeps the final alpha applied after the two-second run ends.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation _animation) {
				boolean showPageGuide = PreferencesUtils.getBoolean(SHOW_GUIDE_PAGE, true);
				if (showPageGuide) {
					activitySwitch(GuidePageActivity.class);
				}else {
					activitySwitch(MainActivity.class);
				}

				// Detaches the listener so no further animation callbacks reach this finishing
				// activity.
				_animation.setAnimationListener(null);

				finish();
			}
		});

		mImageView.startAnimation(animation);
	}

	@Override
	protected void initViewData() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the image view's bitmap reference once the activity is destroyed.
		mImageView.setImageBitmap (null);
	}

}
