/*
 * Lets the user top up their account from a bound bank card. buildContentView fills the amount
 * field from a recommend_value extra and shows the card parsed from the AUTH_INFO JSON extra, and
 * onResume shows the current balance from UserState. The recharge button runs checkAmount, then
 * posts the amount as request type 152. requestListener handles that response by starting
 * PayVerifyActivity with the returned ticket and trade number, plus the AUTH_INITIATOR and bank
 * mobile read again from the intent. The same AUTH_INITIATOR extra decides in onBackPressed
 * whether back navigates normally or jumps to AssetActivity.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.TuoGuanPay;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.TuoGuanPayConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

public class RechargeActivity extends BaseQuActivity {
	private TextView tvBalance;
	private EditText edRecharge;

	/**
	 * One listener serves every request this screen sends, and the type passed back is the value
	 * given to setType; only 152 is acted on. Each result callback dismisses the progress dialog
	 * that onStart shows.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int type, String error) {
			dismissProgressDialog();
			showToast("系统繁忙，请稍后再试");
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();

			switch (type) {
			case 152: {
				// On a failed server result only the server message is shown and no screen is
				// opened.
				if (result.isSuccess()) {
					TuoGuanPay tgp = ((TuoGuanPay) result.getT());

					// PayVerifyActivity gets ticket and out_trade_no from the converted
					// TuoGuanPay, plus the initiator and bank mobile read below.
					Intent iVerify = new Intent(mContext, PayVerifyActivity.class);
					iVerify.putExtra("ticket", tgp.ticket);
					iVerify.putExtra("out_trade_no", tgp.out_trade_no);

					// These defaults, initiator 0 and mobile 0, are what is sent when the intent
					// lacks the extras.
					int intiator = 0;
					long mobile = 0;
					Intent i = getIntent();
					String sAuth;
					if (i != null) {
						intiator = i.getIntExtra("AUTH_INITIATOR", 0);
						sAuth = i.getStringExtra("AUTH_INFO");
						if (i != null) {
							Gson gson;
							try {
								gson = new Gson();
								// Gson returns null for a null AUTH_INFO string, so the call on ai
								// then throws. That and any malformed JSON are caught here, and
								// mobile stays 0.
								AuthInfo ai = gson.fromJson(sAuth,
										AuthInfo.class);
								mobile = ai.getBankMobile();
							} catch (Exception e) {
							}
						}
					}

					iVerify.putExtra("AUTH_INITIATOR", intiator);
					iVerify.putExtra("bank_mobile", mobile);

					startActivity(iVerify);
				} else {
					result.getCode();
					showToast(result.getMsg());
				}
				break;
			}

			default:
				break;
			}
		}
	};

	@Override
	protected int setContentLayout() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void buildContentView() {

		tvBalance = (TextView) findViewById(R.id.text_balance);
		edRecharge = (EditText) findViewById(R.id.edit_recharge);

		// value holds the suggested amount in fen from recommend_value. authInfo stays null unless
		// AUTH_INFO parses.
		long value = 0;
		AuthInfo authInfo = null;
		String sAuth;
		Intent i = getIntent();
		if (i != null) {
			value = i.getLongExtra("recommend_value", 0);
			sAuth = i.getStringExtra("AUTH_INFO");
			try {
				Gson gson = new Gson();
				authInfo = gson.fromJson(sAuth, AuthInfo.class);
			} catch (Exception e) {
			}
		}
		// A zero, negative or absent recommend_value leaves the amount field empty.
		if (value <= 0) {
			edRecharge.setText("");
		} else {
			// 分转换为元，不足一元的向上取整
			if (value % 100 > 0) {
				// value / 100 is long division, so adding 0.5 and rounding gives the next whole
				// yuan. 150 fen gives 1 + 0.5 = 1.5, which rounds to 2, and 250 gives 2.5, which
				// rounds to 3. Exact multiples such as 300 go to the other branch and give 3.
				value = Math.round(value / 100 + 0.5);
			} else {
				value = Math.round(value / 100);
			}
			edRecharge.setText("" + value);
		}

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.bank_card_bound_layout);
		// The bound-card block is shown only when AUTH_INFO parsed to an object; otherwise it is
		// hidden.
		if (authInfo != null) {
			ImageView iv = (ImageView) findViewById(R.id.bank_card_logo_imageview);
			TextView txBank = (TextView) findViewById(R.id.bank_card_name_tv);
			TextView txCard = (TextView) findViewById(R.id.bank_card_number_tv);

			String bankName = authInfo.getBankName();
			txCard.setText(Common.encryptBankCard(authInfo.getBankAccount(),
					10));
			txBank.setText(bankName);

			Resources resources = getResources();
			String[] bankNames = resources.getStringArray(R.array.banks);
			String[] bankLogos = resources.getStringArray(R.array.bank_logos);
			int bankSize = bankNames.length;
			int logoRes = 0;
			// banks and bank_logos are read as parallel arrays: the drawable name at index j is
			// the logo for bank name j. With no matching name the image keeps its layout default.
			for (int j = 0; j < bankSize; j++) {
				if (bankNames[j].equals(bankName)) {
					logoRes = resources.getIdentifier(bankLogos[j], "drawable",
							getPackageName());
					iv.setImageResource(logoRes);
					break;
				}
			}

			rl.setVisibility(View.VISIBLE);
		} else {
			rl.setVisibility(View.GONE);
		}

		Button btn = (Button) findViewById(R.id.btn_recharge);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an amount that passes checkAmount is sent, as the amount parameter. Type
				// 152 routes the response to the matching onSuccess case.
				if (checkAmount()) {
					String s = edRecharge.getText().toString();
					RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
							mContext);
					attrs.setUrl(Constants.URL_TUOGUAN_PAY);
					attrs.setType(152);
					attrs.setConverter(new TuoGuanPayConverter());

					RequestParams params = new RequestParams();
					params.add("amount", s);
					attrs.setParams(params);

					HttpRequestHelper.excutePostRequest(attrs, requestListener);
				}
			}
		});

		FlierTitleBarLayout titleBar = (FlierTitleBarLayout) this
				.findViewById(R.id.action_title_bar);
		titleBar.setTitleBarListener(new TitleBarListener() {

			@Override
			public void onLeftClicked(int controlId, View leftView) {
				onBackPressed();
			}

			@Override
			public void onRightClicked(int controlId, View rightView) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is read on every resume, so the text is refreshed each time the screen
		// returns to the foreground.
		long balance = ((QuApplication) this.getApplication()).getUserState()
				.getCurrBalance();
		tvBalance.setText(MoneyUtils.toWanStringFromFen(balance));
	}

	@Override
	protected void initViewData() {
	}

	/**
	 * Returns true only for a non-empty string of digits whose value is above 0 and at most 1E07.
	 * Each failure shows its own toast and returns false.
	 */
	private boolean checkAmount() {
		String s = edRecharge.getText().toString().trim();
		boolean result = false;
		if (s.length() == 0) {
			showToast("请输入充值金额");
		} else if (!NumberUtils.checkAllDigits(s)) {
			showToast("请输入正确的金额（必须为整数)");
		} else {
			double value = 0;
			try {
				// The string is parsed as a double, so digit strings too long for a long still
				// compare. "20000000" gives 2E7, which is over the limit. "0" or "000" gives 0 and
				// is rejected.
				value = Double.parseDouble(s);
			} catch (Exception e) {
			}
			if (value <= 0) {
				showToast("请输入正确的金额（必须为整数)");
			} else if (value > 1E07) {
				showToast("充值金额超过最大限额10000000");
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * AUTH_INITIATOR 1 means plain back navigation. Any other value, or no extra, opens
	 * AssetActivity with CLEAR_TOP, which finishes the activities above an AssetActivity already
	 * in the task.
	 */
	@Override
	public void onBackPressed() {
		Intent i = getIntent();
		int backTo = 0;
		if (i != null) {
			backTo = i.getIntExtra("AUTH_INITIATOR", backTo);
		}
		if (backTo == 1) {
			super.onBackPressed();
		} else {
			Intent in = new Intent(mContext, AssetActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
		}
	}
}
