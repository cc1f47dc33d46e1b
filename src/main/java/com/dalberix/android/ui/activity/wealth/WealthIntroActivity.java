/*
 * Shows the introduction for one wealth product from a WealthInfo JSON string in the "wealth_info"
 * extra, as WealthDetailWActivity sends it. buildContentView parses the JSON with Gson, binds the
 * views and picks the intro HTML string by wealth_type. initViewData formats the rate, period,
 * amounts, publish date, repayment method and interest start text, branching on wealth_type values
 * 1, 2 and 3, then reveals the scroll view. Nothing is fetched over the network; every value comes
 * from the parsed object.
 */
package com.dalberix.android.ui.activity.wealth;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.R;
import com.dalberix.android.entity.WealthDetailInfo;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.PullScrollView;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

public class WealthIntroActivity extends BaseQuActivity {
	private PullScrollView mPullScrollView;
	private WealthInfo mWealthInfo;
	
	private TextView mLilvTv;
	private TextView mPeriodTv;
	private TextView mTotalAmountTv;
	private TextView mRemainAmountTv;
	private TextView mPubTimeTv;
	private TextView mHkfsTv;
	private TextView mQxsjTv;
	private TextView mPrjIntroTv;
	
	@SuppressWarnings("unused")
	private int mWealth_id;
	
	private WealthDetailInfo detailItem = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_wealth_intro;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.wealth_detail_title_bar);
		String wealthinfo_str = getIntent().getExtras().get("wealth_info").toString();
		Gson g = new Gson();
		// The TypeToken supplies the target type, so the fields are filled from the JSON that the
		// detail screen produced with Gson.
		mWealthInfo = (WealthInfo)g.fromJson(wealthinfo_str, new TypeToken<WealthInfo>(){}.getType());

		mPullScrollView = (PullScrollView) findViewById(R.id.wealth_detail_scrollview);
		
		mLilvTv = (TextView) findViewById(R.id.wealth_intro_lilv);
		mPeriodTv = (TextView) findViewById(R.id.wealth_intro_period);
		mTotalAmountTv = (TextView) findViewById(R.id.wealth_intro_totalamount);
		mRemainAmountTv = (TextView) findViewById(R.id.wealth_intro_remainamount);
		mPubTimeTv = (TextView) findViewById(R.id.wealth_intro_pubtime);
		mHkfsTv = (TextView) findViewById(R.id.wealth_intro_hkfs);
		mQxsjTv = (TextView) findViewById(R.id.wealth_intro_qxsj);
		
		titleBarLayout.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onRightClicked(int src, View v) {
			}
			@Override
			public void onLeftClicked(int src, View v) {
				WealthIntroActivity.this.onBackPressed();
			}
		});
		
		mPrjIntroTv = (TextView) findViewById(R.id.wealth_intro_prjintro);
		// Type 3 gets its own intro string resource, every other type shares the project intro,
		// and either one is rendered as HTML.
		if (mWealthInfo.getWealth_type() == 3) {
			mPrjIntroTv.setText(Html.fromHtml(getString(R.string.wealth_qfits_intro)));
		} else {
			mPrjIntroTv.setText(Html.fromHtml(getString(R.string.wealth_project_intro)));
		}
	}

	@Override
	protected void initViewData() {
		mQxsjTv = (TextView) findViewById(R.id.wealth_intro_qxsj);

		// By default the rate is lilv/100. For type 3 the headline becomes expect_lilv/100, with
		// lilv appended in parentheses as the guaranteed minimum; for example, expect 900 and lilv
		// 600 are formatted from 9.0 and 6.0.
		String str_lilv = NumberUtils.formatNumber(mWealthInfo.getLilv() / 100.0, 2) + "%";
		if (mWealthInfo.getWealth_type() == 3) {
		    str_lilv = NumberUtils.formatNumber(mWealthInfo.getExpect_lilv() / 100.0, 2) + "%";
		    str_lilv += "（保底" + NumberUtils.formatNumber(mWealthInfo.getLilv() / 100.0, 2) + "%）";
		}
		mLilvTv.setText(str_lilv);

		// The start date is pubtime plus 86400, one day later in seconds. Type 1 adds a range
		// ending one month after that day, type 2 adds a "from" suffix, and type 3 replaces the
		// whole text with time_unit months.
		String str_period = TimeUtils.formatTime(mWealthInfo.getPubtime() + 86400, "MM月dd日");
		if (mWealthInfo.getWealth_type() == 1) {
		    str_period += "~" + TimeUtils.formatTime(
                    TimeUtils.nextMonthDay(mWealthInfo.getPubtime() + 86400, 1), "MM月dd日");
        } else if (mWealthInfo.getWealth_type() == 2) {
			str_period += "起";
		} else if (mWealthInfo.getWealth_type() == 3) {
			str_period = mWealthInfo.getTime_unit() + "个月";
		}

		mPeriodTv.setText(str_period);

		mTotalAmountTv.setText(MoneyUtils.toWanStringFromFen(mWealthInfo.getTotal_amount()) + "份");
		
		mRemainAmountTv.setText(MoneyUtils.toWanStringFromFen(mWealthInfo.getBalance_amount()) + "份");
		
		String dFormat = "MM月dd日";
		mPubTimeTv.setText(TimeUtils.formatTime(mWealthInfo.getPubtime(), dFormat));

		// The daily-interest text is the default for every type except 1 and 3, which override it
		// below.
		String str_return = "按日付息，到期还本";
		if (mWealthInfo.getWealth_type() == 1) {
			str_return = "按月付息，到期还本";
		}
		if (mWealthInfo.getWealth_type() == 3) {
			str_return = "到期还本息";
		}
		
		mHkfsTv.setText(str_return);
		
		// Type 3 starts interest the day after funding completes; every other type starts the day
		// after purchase.
		if (mWealthInfo.getWealth_type() == 3) {
			mQxsjTv.setText("筹满次日计息");
		} else {
			mQxsjTv.setText("购买次日起息");
		}
		
		
		// The scroll view is revealed only after all fields have been filled.
		mPullScrollView.setVisibility(View.VISIBLE);
	}
}
