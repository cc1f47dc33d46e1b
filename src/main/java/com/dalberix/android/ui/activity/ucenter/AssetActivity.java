/*
 * Shows the user's account amounts and two auto-setting switches, and routes taps to related
 * screens. buildContentView binds the views and calls loadData, whose POST result reaches the
 * shared responseListener tagged with type 3001. The two toggle methods post with types 145 and
 * 3002 to the same listener. The listener uses the type to choose between rendering the amounts
 * and flipping a switch. render also stores authInfo, which the recharge tap uses to pick the next
 * screen.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.user.ZichanInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.RechargeActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.checkable.CheckableImageView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

public class AssetActivity extends BaseQuActivity implements View.OnClickListener {

	private TextView txBalance;
	private TextView txZichan;
	private TextView txFreeze;
	private TextView txInvest;
	private TextView txBzj;
	private CheckableImageView imgAutoInvest;
	private CheckableImageView imgAutoLixi;
	private View mainView;
	/**
	 * Stays null until render runs after a successful load, so a recharge tap before that always
	 * opens RealAuthActivity.
	 */
	private AuthInfo authInfo;
	
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int viewId, View v) {
		}
		
		@Override
		public void onLeftClicked(int viewId, View v) {
			onBackPressed();
		}
	};

	@Override
	protected int setContentLayout() {
		return R.layout.activity_asset;
	}

	@Override
	protected void buildContentView() {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		
		mainView = findViewById(R.id.layout_content_view);
		txBalance = (TextView) findViewById(R.id.text_balance);
		txZichan = (TextView) findViewById(R.id.text_zichan);
		txFreeze = (TextView) findViewById(R.id.text_freeze);
		txInvest = (TextView) findViewById(R.id.text_invest);
		txBzj = (TextView) findViewById(R.id.text_bzj);
		imgAutoInvest = (CheckableImageView) findViewById(R.id.image_auto_invest);
		imgAutoLixi = (CheckableImageView) findViewById(R.id.image_auto_lixi);
		
		findViewById(R.id.rl_finance_detail).setOnClickListener(this);
		findViewById(R.id.rl_bank_card).setOnClickListener(this);
		findViewById(R.id.rl_draw_list).setOnClickListener(this);
		findViewById(R.id.image_auto_invest).setOnClickListener(this);
		findViewById(R.id.image_auto_lixi).setOnClickListener(this);
		findViewById(R.id.rl_recharge).setOnClickListener(this);
		findViewById(R.id.rl_draw).setOnClickListener(this);
		// Called last so every view field is bound before a response can reach render or the
		// toggle branches.
		loadData();
	}
	
	@Override
	protected void initViewData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_finance_detail:
			activitySwitch(FundDetailActivity.class);
			break;
		case R.id.rl_bank_card:
			activitySwitch(BankCardInfoActivity.class);
			break;
		case R.id.rl_draw_list:
			activitySwitch(WithdrawListActivity.class);
			break;
		case R.id.image_auto_invest:
			toggleAutoInvest();
			break;
		case R.id.image_auto_lixi:
			toggleAutoLixi();
			break;
		case R.id.rl_recharge:
			// Routing: a bank-card-authed user goes to RechargeActivity; a name-authed user goes
			// to BankAuthAddActivity; any other case, including a null authInfo, goes to
			// RealAuthActivity. Only the first two receive the JSON of authInfo under "AUTH_INFO".
			Intent iNext = null;
			String sAuth = "";
			if (null != authInfo) {
				Gson gson = new Gson();
				sAuth = gson.toJson(authInfo);
				if (authInfo.isBankCardSinaAuthed()) {
					iNext = new Intent(mContext, RechargeActivity.class);
				} else if (authInfo.isNameAuthed()) {
					iNext = new Intent(mContext, BankAuthAddActivity.class);
				}
			}

			if (iNext == null) {
				iNext = new Intent(mContext, RealAuthActivity.class);
			} else {
				iNext.putExtra("AUTH_INFO", sAuth);
			}
			// Every recharge route gets AUTH_INITIATOR = 2, including the RealAuthActivity
			// fallback.
			iNext.putExtra("AUTH_INITIATOR", 2);
			startActivity(iNext);
			break;
		case R.id.rl_draw:
			activitySwitch(DrawActivity.class);
			break;
		default:
			break;
		}
	}
	
	public void loadData() {
		// The content is hidden until the 3001 success branch shows it, so after a failed load it
		// stays hidden.
		mainView.setVisibility(View.INVISIBLE);
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_USER_ZICHAN);
		// The type numbers 3001, 145 and 3002 serve only as tags, letting the one responseListener
		// tell the three requests apart.
		attrs.setType(3001);
		attrs.setConverter(new ObjectConverter<ZichanInfo>(ZichanInfo.class));
		HttpRequestHelper.excutePostRequest(attrs, responseListener);
	}

	/**
	 * Shared by all three requests. Start and end callbacks pair showProgressDialog with
	 * dismissProgressDialog. Success checks ro.isSuccess() and shows ro.getMsg() as a toast when
	 * it is false.
	 */
	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {
		
		@Override
		public void onCancle(int iType) {
			dismissProgressDialog();
		};

		@Override
		public void onStart(int iType) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		};

		@Override
		public void onFailed(int iType, String reMsg) {
			dismissProgressDialog();
			showToast("系统繁忙，请稍后再试");
		};

		@Override
		public void onSuccess(int iType, RequestTResult ro) {
			dismissProgressDialog();
			switch (iType) {
			case 3001:
				if (ro.isSuccess()) {
					mainView.setVisibility(View.VISIBLE);
					// ObjectConverter<ZichanInfo>, set in loadData, is what makes getT() hold a
					// ZichanInfo here.
					ZichanInfo zichan = (ZichanInfo)ro.getT();
					render(zichan);
				} else {
					showToast(ro.getMsg());
				}
				break;
			// The switches change only after the server confirms, and they flip from their current
			// state, so the UI follows the request's outcome rather than the tap.
			case 145:
			case 3002:
				if (ro.isSuccess()) {
					if (iType == 145) {
						imgAutoInvest.toggle();
					} else {
						imgAutoLixi.toggle();
					}
				} else {
					showToast(ro.getMsg());
				}
			default:
				break;
			}
		};
	};
	

	private void toggleAutoInvest() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_UC_SWITCH_AUTO_INVEST);
		attrs.setType(145);
		attrs.setConverter(new GeneralConverter());
		RequestParams params = new RequestParams();
		params.add("day", "0");
		// Sends the opposite of the current state: a checked switch sends "0" and an unchecked one
		// sends "1". The switch itself flips later, in the 145 success branch.
		params.add("autoInvest", imgAutoInvest.isChecked() ? "0" : "1");
		attrs.setParams(params);
		HttpRequestHelper.excutePostRequest(attrs, responseListener);
	}

	private void toggleAutoLixi() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_UC_SWITCH_AUTO_LIXI);
		attrs.setType(3002);
		attrs.setConverter(new GeneralConverter());
		RequestParams params = new RequestParams();
		// Same inverse rule as auto-invest; the switch flips in the 3002 success branch.
		params.add("autoLixi", imgAutoLixi.isChecked() ? "0" : "1");
		attrs.setParams(params);
		HttpRequestHelper.excutePostRequest(attrs, responseListener);
	}

	private void render(ZichanInfo zichan) {
		// This is the only place authInfo is set, and each successful load replaces it.
		authInfo = zichan.auth_info;
		txBalance.setText(MoneyUtils.toWanStringFromFen(zichan.account_info.curr_balance));
		txZichan.setText(MoneyUtils.toWanStringFromFen(zichan.account_info.total_balance));
		txFreeze.setText(MoneyUtils.toWanStringFromFen(zichan.account_info.lock_balance));
		txInvest.setText(MoneyUtils.toWanStringFromFen(zichan.account_info.total_touzi_amount));
		txBzj.setText(MoneyUtils.toWanStringFromFen(zichan.account_info.total_baozhengjin_amount));
		// The stored setting counts as on only when it equals exactly 1; any other value leaves
		// the switch unchecked.
		imgAutoInvest.setChecked(zichan.setting_info.invest_month_auto == 1);
		imgAutoLixi.setChecked(zichan.setting_info.lixi_auto == 1);
		
		// Pushes the current balance into the application-wide user state, which keeps it after
		// this activity closes.
		QuApplication.instance().getUserState().setCurrBalance(zichan.account_info.curr_balance);
	}
}
