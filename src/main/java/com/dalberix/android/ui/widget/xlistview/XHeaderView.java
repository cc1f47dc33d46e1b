package com.dalberix.android.ui.widget.xlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.library.utils.ScreenUtils;

/**
 * The pull-to-refresh header of XListView and XScrollView. Its visible height follows the pull;
 * the hint and the last refresh time sit at its bottom.
 */
class XHeaderView extends LinearLayout {

	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	final int mContentHeight;
	private final TextView mHintView;
	final TextView mTimeView;
	private float mPulled;

	XHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		mContentHeight = ScreenUtils.dip2px(context, 60);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setGravity(Gravity.CENTER);
		mHintView = newText(context, 14);
		mTimeView = newText(context, 12);
		mTimeView.setVisibility(GONE);
		content.addView(mHintView);
		content.addView(mTimeView);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));
		setState(STATE_NORMAL);
	}

	static TextView newText(Context context, int sp) {
		TextView text = new TextView(context);
		text.setTextColor(0xFF888888);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		text.setGravity(Gravity.CENTER);
		return text;
	}

	void setState(int state) {
		mHintView.setText(state == STATE_READY ? "松开刷新" : state == STATE_REFRESHING ? "正在刷新..." : "下拉刷新");
	}

	void setTime(String time) {
		mTimeView.setText("最近更新：" + time);
		mTimeView.setVisibility(VISIBLE);
	}

	int getVisibleHeight() {
		return getLayoutParams().height;
	}

	void setVisibleHeight(float height) {
		mPulled = Math.max(height, 0);
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = (int) mPulled;
		setLayoutParams(lp);
	}

	/**
	 * Follows a pull by dy, showing whether a release now would refresh.
	 */
	void pull(float dy, boolean refreshing) {
		setVisibleHeight(mPulled + dy / 1.8f);
		if (!refreshing) {
			setState(getVisibleHeight() > mContentHeight ? STATE_READY : STATE_NORMAL);
		}
	}
}
