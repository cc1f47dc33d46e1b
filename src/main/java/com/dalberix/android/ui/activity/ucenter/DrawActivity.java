/*
 * Withdrawal screen: it loads the user's cash state from the server, shows the balance, the bound
 * bank card and whether a withdrawal password exists, then submits a withdrawal request. Each
 * onResume hides the content and posts a load request (type 118). The shared requestListener fills
 * the fields through initData and reveals the content. The fee shown under the amount box and the
 * fee sent on submit both come from calcFeeInFen. checkDrawRequest gates the submit request (type
 * 122); a success opens DrawSuccActivity and closes this screen.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.DrawCash;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.MoneyUtils;

public class DrawActivity extends BaseQuActivity {
	/**
	 * Content container; it stays invisible from onResume until a successful load reaches the 118
	 * branch of requestListener.
	 */
	private View mainView;

	private TextView txBalance;
	private EditText edAmount;
	private RelativeLayout llAccountInfo;
	private LinearLayout llBindCard;
	private TextView txBank;
	private TextView txAccount;
	private LinearLayout llDrawPwd;
	private LinearLayout llSetDrawPwd;
	private EditText edDrawPwd;
	private TextView txForgetDrawPwd;
	private TextView txFee;

	private long balance = 0;		//in fen
	/**
	 * Copied from the server response in initData; when false, calcFeeInFen returns 0 whatever the
	 * amount.
	 */
	private boolean chargeFee = false;
	/**
	 * Set from calcFeeInFen only inside checkAmount, so the submitted fee matches the amount
	 * validated just before.
	 */
	private long fee = 0;		//in fen
	/**
	 * Withdrawal amount in yuan as parsed by checkAmount; reset to 0 when parsing fails or the
	 * value is not positive, and sent as-is in the submit request.
	 */
	private double amount = 0;
	/**
	 * Bank account string from the last load; it is submitted unmasked even when the on-screen
	 * text is masked.
	 */
	private String bankAccount = "";

	/**
	 * Auth state from the last load; it decides where the bind-card link goes and whether the
	 * account number is masked.
	 */
	private AuthInfo authInfo = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_draw;
	}

	@Override
	protected void buildContentView() {
		mainView = findViewById(R.id.layout_content_view);
		txBalance = (TextView) findViewById(R.id.text_balance);
		edAmount = (EditText) findViewById(R.id.edit_amount);

		llAccountInfo = (RelativeLayout) findViewById(R.id.rl_account_info);
		llBindCard = (LinearLayout) findViewById(R.id.ll_bind_card);
		llBindCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iNext = null;
				String sAuth = "";

				// With no auth info loaded, the click falls through to real-name authentication.
				if(authInfo != null) {
					Gson gson = new Gson();
					sAuth = gson.toJson(authInfo);

					// An account that is already bank-card authenticated needs no binding, so the
					// click does nothing.
					if(authInfo.isBankCardSinaAuthed()) {
						return;
					}
					if(authInfo.isNameAuthed()) {
						iNext = new Intent(mContext, BankAuthAddActivity.class);
					}
				}

				// Without name authentication the user is sent to real-name authentication first;
				// only the bank-card screen receives the serialized AUTH_INFO.
				if(iNext == null) {
					iNext = new Intent(mContext, RealAuthActivity.class);
				} else {
					iNext.putExtra("AUTH_INFO", sAuth);
				}
				iNext.putExtra("AUTH_INITIATOR", 4);
				startActivity(iNext);
			}
		});

		txBank = (TextView) findViewById(R.id.text_bank);
		txAccount = (TextView) findViewById(R.id.text_account);
		llDrawPwd = (LinearLayout) findViewById(R.id.ll_draw_password);

		llSetDrawPwd = (LinearLayout) findViewById(R.id.ll_set_draw_password);
		// This link and the forget-password link both open DrawPwdSetActivity with request code
		// 100 and WAIT_RESULT 1; onActivityResult reloads the data when it returns RESULT_OK.
		llSetDrawPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iNext = new Intent(mContext, DrawPwdSetActivity.class);
				iNext.putExtra("WAIT_RESULT", 1);
				startActivityForResult(iNext, 100);
			}
		});

		edDrawPwd = (EditText) findViewById(R.id.edit_draw_password);

		txForgetDrawPwd = (TextView) findViewById(R.id.text_forget_draw_password);
		txForgetDrawPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent iNext = new Intent(mContext, DrawPwdSetActivity.class);
				iNext.putExtra("WAIT_RESULT", 1);
				startActivityForResult(iNext, 100);
			}
		});

		txFee = (TextView) findViewById(R.id.text_fee);
		edAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Recomputes the fee on each edit so the displayed fee follows the typed amount; with
			// fee charging off it shows a zero amount.
			@Override
			public void afterTextChanged(Editable s) {
				long f = calcFeeInFen();
				txFee.setText(MoneyUtils.formatMoneyFromFen(f));
			}
		});

		Button btn = (Button) findViewById(R.id.btn_submit);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The draw time is sent both in clear and inside the password hash. md5pwd is md5
				// of md5(password) joined with the millisecond timestamp string, so each request
				// carries a different hash for the same password.
				if(checkDrawRequest()) {
					String sDrawTime = "" + System.currentTimeMillis();
					String sPassword = edDrawPwd.getText().toString();
					RequestAttributes<RequestTResult> request = new RequestAttributes<RequestTResult>(mContext);
					request.setUrl(Constants.URL_UC_DRAW_REQUEST);
					request.setType(122);
					request.setConverter(new GeneralConverter());
					RequestParams params = new RequestParams();
					params.add("amount", "" + amount);
					// The fee is kept in fen but sent in yuan, e.g. 150 fen becomes 1.5.
					params.add("fee", "" + fee / 100.0);
					params.add("bank_account", bankAccount);
					params.add("draw_time", sDrawTime);
					params.add("md5pwd", Common.md5(Common.md5(sPassword) + sDrawTime));
					request.setParams(params);

					HttpRequestHelper.excutePostRequest(request, requestListener);

				}
			}
		});

		FlierTitleBarLayout titleBar = (FlierTitleBarLayout) findViewById(R.id.action_title_bar);
		titleBar.setTitleBarListener(new TitleBarListener() {
			@Override
			public void onLeftClicked(int nTypeBtn, View view) {
				onBackPressed();
			}

			@Override
			public void onRightClicked(int nTypeBtn, View view) {

			}
		});
	}

	@Override
	protected void initViewData() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 is used by both password links; only a successful return reloads.
		if(requestCode == 100 && resultCode == RESULT_OK) {
			refreshData();
		}
	}

	/**
	 * Handles both the load (event 118) and the submit (event 122); the switch cases match the
	 * type values set in refreshData and in the submit handler. A cancel only hides the progress
	 * dialog, and a failure also shows a generic busy message.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onCancle(int eventCode) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int eventCode) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int eventCode, String e) {
			dismissProgressDialog();
			showToast("系统繁忙，请稍后再试");
		}

		@Override
		public void onSuccess(int eventCode, RequestTResult result) {
			dismissProgressDialog();
			switch (eventCode) {
			case 118:
				// A failed load leaves mainView invisible, so the form stays hidden until a later
				// reload succeeds.
				if(!result.isSuccess()) {
					int nCode = result.getCode();
					showToast(result.getMsg());
				} else {
					mainView.setVisibility(View.VISIBLE);
					DrawCash dc = (DrawCash) result.getT();
					initData(dc);
				}
				break;
			case 122:
				// Success leaves for the success screen; a rejected request keeps the form open so
				// the user can correct it.
				if(result.isSuccess()) {
					activitySwitch(DrawSuccActivity.class);
					DrawActivity.this.finish();
				} else {
					showToast(result.getMsg());
				}
			default:
				break;
			}
		}
	};

	/**
	 * Posts the load request; its DrawCash result is parsed by ObjectConverter and handled in the
	 * 118 branch of requestListener.
	 */
	private void refreshData() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_DRAW_CASH);
		attrs.setType(118);
		attrs.setConverter(new ObjectConverter(DrawCash.class));
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}

	@Override
	protected void onResume() {
		// Hidden before reloading so stale values are not shown while the request runs; this runs
		// on each resume, including the return from the bind-card or password screens.
		mainView.setVisibility(View.INVISIBLE);
		super.onResume();
		refreshData();
	}

	//get draw cash
	private void initData(DrawCash dc) {
		// A null result resets the cached numbers but leaves the views, chargeFee and authInfo as
		// they were.
		if(dc == null) {
			balance = 0;
			fee = 0;
			bankAccount = "";
		} else {
			this.authInfo = dc.auth_info;

			balance = dc.getBalance();
			chargeFee = dc.isFeeRequired();
			txBalance.setText(MoneyUtils.toWanStringFromFen(dc.getBalance()));

			bankAccount = dc.getBankAccount();
			// The visibility set here on llAccountInfo and llDrawPwd doubles as the state that
			// checkDrawRequest reads before submitting.
			if(dc.isBankSetup()) {
				llAccountInfo.setVisibility(View.VISIBLE);
				llBindCard.setVisibility(View.GONE);
				// The account number passes through Common.encryptBankCard only for a bank-card
				// authenticated account; otherwise it is shown as received.
				if(authInfo != null && authInfo.isBankCardSinaAuthed()) {
					txAccount.setText(Common.encryptBankCard(dc.getBankAccount(), 10));
				} else {
					txAccount.setText(dc.getBankAccount());
				}
				txBank.setText(dc.getBankName());
				Resources resources = getResources();
				String[] bankNames = resources.getStringArray(R.array.banks);
				String[] bankLogos = resources.getStringArray(R.array.bank_logos);

				ImageView mBankLogoImageView = (ImageView) findViewById(R.id.bank_card_logo_imageview);

				// banks and bank_logos are parallel arrays: the index of the matching bank name
				// selects the drawable name, which getIdentifier resolves at run time. With no
				// match, the logo view keeps its current image.
				int bankSize = bankNames.length;
				for(int i = 0; i < bankSize; i++){
					if(!bankNames[i].equals(dc.getBankName()))
						continue;

					int logoRes = resources.getIdentifier(bankLogos[i], "drawable", getPackageName());
					mBankLogoImageView.setImageResource(logoRes);
					break;
				}
			} else {
				llAccountInfo.setVisibility(View.GONE);
				llBindCard.setVisibility(View.VISIBLE);
			}

			if (dc.isDrawPwdSetup()) {
				llDrawPwd.setVisibility(View.VISIBLE);
				llSetDrawPwd.setVisibility(View.GONE);
			} else {
				llDrawPwd.setVisibility(View.GONE);
				llSetDrawPwd.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Validates the typed amount and, on success, leaves amount and fee ready for the submit
	 * request. It works in fen: e.g. 12.34 becomes 1234 fen, which must be at least 100, at most
	 * balance, and larger than the fee.
	 */
	private boolean checkAmount() {
		String s = edAmount.getText().toString();

		if(!MoneyUtils.checkMoney(s)) {
			showToast("请输入正确的金额（最多两位小数)");
			return false;
		}
		amount = 0;
		try {
			amount = Double.parseDouble(s);
		} catch (Exception e) {
			amount = 0;
		}

		if(amount <= 0) {
			amount = 0;
			showToast("请输入正确的金额（最多两位小数)");
			return false;
		}

		// Rounding absorbs double error such as 0.29 * 100 giving 28.999..., which truncation
		// would turn into 28 fen.
		long value = Math.round(amount * 100);

		if(value < 100) {
			showToast("单笔提款金额不能小于1元");
			return false;
		}

		if(value > balance) {
			showToast("您输入的提款金额超过余额");
			return false;
		}

		// With fee charging on, an amount of exactly 1 yuan gives 100 fen against the 100 fen
		// minimum fee, and the zero check below rejects it.
		fee = calcFeeInFen();
		if (value - fee < 0) {
			showToast("提款金额不足支付手续费");
			return false;
		}
		if (value - fee == 0) {
			showToast("提款金额扣除手续费后为0");
			return false;
		}
		return true;
	}

	/**
	 * The fee in fen is half the yuan amount, i.e. 0.5 percent, clamped to 100..1000 fen. So 300
	 * yuan gives 150, 50 yuan gives 25 raised to 100, and 5000 yuan gives 2500 cut to 1000.
	 */
	private long calcFeeInFen() {
		long fee = 0;
		if(chargeFee) {
			String s = edAmount.getText().toString();
			if (s.length() == 0) {
				return 0;
			}
			// Unparsable text leaves value at 0, which still yields the 100 fen minimum rather
			// than 0.
			double value = 0;
			try {
				value = Double.parseDouble(s);
			} catch (Exception e) {
			}
			fee = Math.round(5.0 * value / 10.0);
			//最低1元
			if (fee < 100) {
				fee = 100;
			}
			//最高10元
			if (fee > 1000) {
				fee = 1000;
			}
		}
		return fee;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, each with its own toast: bound
	 * card, password set, amount (checkAmount shows its own toast), then a non-empty password.
	 */
	private boolean checkDrawRequest() {
		if(llAccountInfo.getVisibility() != View.VISIBLE) {
			showToast("请先绑定银行卡");
		} else if(llDrawPwd.getVisibility() != View.VISIBLE) {
			showToast("请设置提款密码");
		} else if(!checkAmount()) {

		} else {
			String s = edDrawPwd.getText().toString();
			if (s.length() == 0) {
				showToast("请输入提款密码");
			} else {
				return true;
			}
		}
		return false;
	}
}
