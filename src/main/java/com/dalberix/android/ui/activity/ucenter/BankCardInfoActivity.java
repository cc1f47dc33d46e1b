/*
 * Shows the user's bound bank card, or a prompt to add one, and sends card taps to the right
 * verification screen. Each onResume posts a bank-info request tagged 141 and shows a progress
 * dialog. On a successful reply, fillBankInfo stores the returned auth info, switches between the
 * add-card and bound-card layouts, fills in the card number and bank name, and looks up the logo.
 * onClick reads that stored authInfo. A tap before any reply has arrived sends the user to the
 * index page.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.BankInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.BankInfoConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;

public class BankCardInfoActivity extends BaseQuActivity implements View.OnClickListener{
	
	private static final int CODE_ADD_BANK = 1;
	private static final int CODE_UPDATE_BANK = 2;
	
	private FlierTitleBarLayout mTitleBarLayout;
	private LinearLayout mAddNewCardLayout;
	private RelativeLayout mBoundCardLayout;
	private ImageView mBankLogoImageView;
	private TextView mBankNameTv;
	private TextView mCardNumberTv;
	
	/**
	 * Stays null until fillBankInfo runs, and can stay null if the reply carries no auth info;
	 * onClick treats null as having no data and calls gotoIndexPage.
	 */
	private AuthInfo authInfo = null;
	
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_bank_card_info;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.bank_card_info_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		mAddNewCardLayout = (LinearLayout) findViewById(R.id.bank_card_add_layout);
		mAddNewCardLayout.setOnClickListener(this);
		mBoundCardLayout = (RelativeLayout) findViewById(R.id.bank_card_bound_layout);
		mBoundCardLayout.setOnClickListener(this);
		mBankLogoImageView = (ImageView) findViewById(R.id.bank_card_logo_imageview);
		mBankNameTv = (TextView) findViewById(R.id.bank_card_name_tv);
		mCardNumberTv = (TextView) findViewById(R.id.bank_card_number_tv);
	}

	@Override
	protected void initViewData() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Running this in onResume repeats the request every time the screen returns to the
		// foreground, so the view is refilled after coming back from the add or real-name screens.
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_UC_BANK_INFO);
		// The type value comes back in every listener callback and must match the case in
		// onSuccess, or the reply is ignored.
		attrs.setType(141);
		attrs.setConverter(new BankInfoConverter());
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}

	TitleBarListener titleBarListener = new TitleBarListener() {
		public void onRightClicked(int pos, View v) {
		}
		
		public void onLeftClicked(int pos, View v) {
			BankCardInfoActivity.this.onBackPressed();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.bank_card_add_layout:
			case R.id.bank_card_bound_layout:
				if(authInfo == null) {
					gotoIndexPage();
				} else if(!authInfo.isBankCardSinaAuthed()){
					Intent iBank;
					if(authInfo.isNameAuthed()) {
						iBank = new Intent(mContext, BankAuthAddActivity.class);
						// If serialisation throws, the empty string is still passed as AUTH_INFO.
						String sAuth = "";
						try {
							Gson gson = new Gson();
							sAuth = gson.toJson(authInfo);
						}catch(Exception ex) {}
						iBank.putExtra("AUTH_INFO", sAuth);
					}
					else {
						iBank = new Intent(mContext, RealAuthActivity.class);
					}
					// Both target screens get the same initiator extra.
					iBank.putExtra("AUTH_INITIATOR", 3);
					startActivity(iBank);
				}
				break;
		
		}
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		
		@Override
		public void onFailed(int type, String err) {
			dismissProgressDialog();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int type, RequestTResult result) {
			// The dialog is dismissed before the type check, so it closes for any reply, whether
			// it succeeds or not.
			dismissProgressDialog();
			
			switch(type) {
				case 141:
					if(result.isSuccess()) {
						BankInfo bi = (BankInfo) result.getT();
						fillBankInfo(bi);
					}
					else {
						showToast("系统繁忙，请稍后再试");
					}
					break;
			}
		}
	};
	
	private void fillBankInfo(BankInfo bi) {
		//填入银行卡信息
		authInfo = bi.auth_info;
		// Only the bound-card layout is made unclickable; the add layout keeps its listener.
		if(authInfo != null && authInfo.isBankCardSinaAuthed()) {
			mBoundCardLayout.setClickable(false);
		}
		boolean isBound = false;
		// Whether a card is bound depends only on the full account string: any non-empty value
		// shows the bound layout, and an empty one shows the add layout.
		if(bi.getAccountFull().length() > 0) {
			isBound = true;
		}
		String bankName = bi.getBankName();
		String cardNumber = bi.getAccountFull();

		if(isBound) {
			mAddNewCardLayout.setVisibility(View.GONE);
			mBoundCardLayout.setVisibility(View.VISIBLE);
		} else {
			mAddNewCardLayout.setVisibility(View.VISIBLE);
			mBoundCardLayout.setVisibility(View.GONE);
		}
		
		// When authed, the number goes through Common.encryptBankCard before display; otherwise
		// the raw account string is shown.
		if(authInfo != null && authInfo.isBankCardSinaAuthed()) {
			mCardNumberTv.setText(Common.encryptBankCard(cardNumber, 10));
		}
		else {
			mCardNumberTv.setText(cardNumber);
		}
		mBankNameTv.setText(bankName);
		Resources resources = getResources();
		String[] bankNames = resources.getStringArray(R.array.banks);
		String[] bankLogos = resources.getStringArray(R.array.bank_logos);
		int bankSize = bankNames.length;
		// banks and bank_logos are parallel arrays matched by index. If bankName equals banks[2],
		// bank_logos[2] is resolved as a drawable name in this package. If no name matches, the
		// image is left as it was.
		for(int i=0; i<bankSize; i++) {
			String name = bankNames[i];
			if(name.equals(bankName)) {
				int logoRes = resources.getIdentifier(bankLogos[i], "drawable", getPackageName());
				mBankLogoImageView.setImageResource(logoRes);
				break;
			}
		}
	}

}
