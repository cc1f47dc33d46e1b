package com.dalberix.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.widget.RedPotTextView;
import com.dalberix.library.utils.ScreenUtils;

/**
 * Title bar: left image, centre title, right image and right text, built in code. A side view is
 * shown only while it has something to show (an image, a text or a compound drawable).
 */
public class FlierTitleBarLayout extends RelativeLayout {

	private ImageView mLeftImageBtn;
	private TextView mCenterTextView;
	private ImageView mRightImageBtn;
	private TextView mRightTextView;
	private TitleBarListener mListener;

	public FlierTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = ScreenUtils.dip2px(context, 12);
		setMinimumHeight(ScreenUtils.dip2px(context, 48));

		mLeftImageBtn = new ImageView(context);
		mLeftImageBtn.setId(R.id.view_title_left);
		mLeftImageBtn.setPadding(pad, 0, pad, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(mLeftImageBtn, lp);

		mCenterTextView = new TextView(context);
		mCenterTextView.setId(R.id.view_title_center);
		mCenterTextView.setTextColor(0xFF333333);
		mCenterTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mCenterTextView.setSingleLine(true);
		mCenterTextView.setEllipsize(TextUtils.TruncateAt.END);
		mCenterTextView.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		lp.leftMargin = lp.rightMargin = ScreenUtils.dip2px(context, 64);
		addView(mCenterTextView, lp);

		mRightTextView = new RedPotTextView(context, null);
		mRightTextView.setId(R.id.view_title_right_text);
		mRightTextView.setTextColor(0xFF333333);
		mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mRightTextView.setGravity(Gravity.CENTER);
		mRightTextView.setPadding(pad, 0, pad, 0);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(mRightTextView, lp);

		mRightImageBtn = new ImageView(context);
		mRightImageBtn.setId(R.id.view_title_right_image);
		mRightImageBtn.setPadding(pad, 0, pad, 0);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(LEFT_OF, R.id.view_title_right_text);
		lp.alignWithParent = true;
		addView(mRightImageBtn, lp);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlierTitleBarLayout);
		mCenterTextView.setText(a.getString(R.styleable.FlierTitleBarLayout_titleText));
		mRightTextView.setText(a.getString(R.styleable.FlierTitleBarLayout_rightText));
		int left = a.getResourceId(R.styleable.FlierTitleBarLayout_leftSrc, 0);
		if (left != 0) {
			mLeftImageBtn.setImageResource(left);
		}
		int right = a.getResourceId(R.styleable.FlierTitleBarLayout_rightSrc, 0);
		if (right != 0) {
			mRightImageBtn.setImageResource(right);
		}
		a.recycle();

		OnClickListener leftClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLeftClicked(v.getId(), v);
				}
			}
		};
		OnClickListener rightClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightClicked(v.getId(), v);
				}
			}
		};
		mLeftImageBtn.setOnClickListener(leftClick);
		mRightImageBtn.setOnClickListener(rightClick);
		mRightTextView.setOnClickListener(rightClick);
		updateVisibility();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateVisibility();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void updateVisibility() {
		show(mLeftImageBtn, mLeftImageBtn.getDrawable() != null);
		show(mRightImageBtn, mRightImageBtn.getDrawable() != null);
		Object[] d = mRightTextView.getCompoundDrawables();
		show(mRightTextView, mRightTextView.length() > 0 || d[0] != null || d[1] != null || d[2] != null || d[3] != null);
	}

	private static void show(View v, boolean visible) {
		int visibility = visible ? VISIBLE : GONE;
		if (v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}

	public void setTitleBarListener(TitleBarListener listener) {
		mListener = listener;
	}

	public ImageView getLeftImageBtn() {
		return mLeftImageBtn;
	}

	public TextView getmCenterTextView() {
		return mCenterTextView;
	}

	public ImageView getRightImageBtn() {
		return mRightImageBtn;
	}

	public TextView getRightTextView() {
		return mRightTextView;
	}
}
