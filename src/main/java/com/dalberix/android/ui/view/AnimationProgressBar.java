package com.dalberix.android.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar whose progress can also be set with an animation from 0.
 */
public class AnimationProgressBar extends ProgressBar {

	public AnimationProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void setProgressAnimationed(int progress) {
		ObjectAnimator.ofInt(this, "progress", 0, progress).setDuration(1000).start();
	}
}
