/*
 * Lets the user publish a transfer of part of an investment identified by the launching intent. It
 * fetches details for that investment, fills the summary views, and updates the net value and fee
 * hints as the user types shares and a price. On confirm, shares are validated before price, and a
 * create request is posted. Both requests share one listener that routes by request type code. A
 * successful creation opens the success screen and closes this one. publishDebtInfo stays null
 * until the fetch succeeds, and the watchers and the price check skip their net-value work until
 * then.
 */
package com.dalberix.android.ui.activity.debt;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.debt.PublishDebtInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.service.converter.debt.DebtCreateResultConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;
import com.dalberix.library.utils.TimeUtils;

/**
 * 发布转让
 */
public class LaunchDebtTransferActivity extends BaseQuActivity {

	private FlierTitleBarLayout titleBarLayout;
	
	/**
	 * Both values come from the intent extras "touzi_id" and "debt_type", defaulting to 0 when
	 * absent. They are sent with the fetch and create requests, and debtType is also forwarded to
	 * the success screen.
	 */
	private long touziId = 0;
	private int debtType = 0;
	
	/**
	 * Set only by a successful type 4015 response; every reader checks it and its item_info for
	 * null first because it is empty until then.
	 */
	private PublishDebtInfo publishDebtInfo;
	
	private EditText edShares;
	private EditText edPrice;
	private TextView txCurrentValue;
	private TextView txFee;
	private Button btnOk;
	
	/**
	 * Written only by checkShares and checkPrice as a side effect of validation; createDebt sends
	 * shares from this field but sends the price as the trimmed text instead.
	 */
	private int shares = 0;
	private double price = 0;
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_launch_debt;
	}

	@Override
	protected void buildContentView() {
		Intent intent = getIntent();
		if (intent != null) {
			touziId = intent.getLongExtra("touzi_id", 0);
			debtType = intent.getIntExtra("debt_type", 0);
		}
		
		// 标题
		titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);
		
        // 基本信息
        edShares = (EditText) findViewById(R.id.edit_shares);
        edPrice = (EditText) findViewById(R.id.edit_price);
        txCurrentValue = (TextView) findViewById(R.id.text_current_value);
        txFee = (TextView) findViewById(R.id.text_fee);
        btnOk = (Button) findViewById(R.id.btn_ok);
        
        // 转让份数的监控
        edShares.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Does nothing until fetched info is present. Empty or unparseable text leaves
				// checkInt at 0, which shows "----" and clears the price hint. Example:
				// value_per_share 1.05 and 200 typed shows a current value formatted from 210 yuan
				// and a hint capping the price at that amount.
				String check = edShares.getText().toString().trim();
				if (publishDebtInfo != null
						&& publishDebtInfo.item_info != null) {
					int checkInt = 0;
					try {
						checkInt = Integer.parseInt(check);
					} catch (Exception e) {
					}
					if (checkInt > 0) {
						// 计算当前净值
						txCurrentValue.setText(MoneyUtils.formatMoneyFromYuan(
								publishDebtInfo.item_info.value_per_share * checkInt) + "元");
						edPrice.setHint("不得超过" + MoneyUtils.toWanStringFromYuan(
								publishDebtInfo.item_info.value_per_share * checkInt));
					} else {
						txCurrentValue.setText("----");
						edPrice.setHint("");
					}
				}
			}
		});
        
        // 转让总价的监控
        edPrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String check = edPrice.getText().toString().trim();
				double checkDouble = 0.000;
				try {
					// A parse failure leaves checkDouble at 0, so empty or non-numeric text falls
					// through to the "0元" branch.
					checkDouble = Double.parseDouble(check);
				} catch (Exception e) {
					
				}
				
				// 计算费用
				long fee = Math.round(checkDouble * 5 / 1000.0);
				if (checkDouble > 0) {
					txFee.setText(fee + "元");
				} else {
					txFee.setText("0元");
				}
			}
		});
        btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// checkShares must run first because checkPrice multiplies by the shares field it
				// sets; the short-circuit also stops at the first failure, so at most one toast
				// appears.
				if (checkShares() && checkPrice()) {
					createDebt();
				}
			}
		});
        
        // 获取发布转让所需信息
        fetchData();
	}

	@Override
	protected void initViewData() {

	}
	
	/**
     * 头部操作监听
     */
    TitleBarListener titleBarListener = new TitleBarListener() {

        public void onLeftClicked(int id, View v) {
        	onBackPressed();
        }
        
        public void onRightClicked(int id, View v) {}
    };
	
    /**
     * 检查转让份数
     */
    private boolean checkShares() {
    	// Sets the shares field as a side effect. The all-digits check blocks signs and decimals,
    	// but parsing can still fail, for example on a digit string beyond int range, which the
    	// catch turns into a toast. The value must be a positive multiple of 100: 300 passes, 250
    	// fails.
    	String check = edShares.getText().toString().trim();
    	if (check.isEmpty()) {
			showToast("请输入转让份数");
			return false;
		} else if(!NumberUtils.checkAllDigits(check)) {
			showToast("转让份数必须为整数");
			return false;
		} else {
			try {
				shares = Integer.parseInt(check);
			} catch (Exception e) {
				showToast("转让份数错误");
				return false;
			}
			// Zero is rejected here even though 0 % 100 is 0.
			if (shares <= 0 || shares % 100 != 0) {
				showToast("转让份数必须是100的整数倍");
				return false;
			}
			return true;
		}
    }
    
    /**
     * 检查转让价格
     */
    private boolean checkPrice() {
    	// Sets the price field as a side effect and relies on shares already set by checkShares.
    	// Input is first gated by NumberUtils.checkDouble with 2 as its argument, matching the
    	// toast about cent precision.
    	String check = edPrice.getText().toString().trim();
    	if (check.isEmpty()) {
			showToast("请输入转让价格");
			return false;
		} else if(!NumberUtils.checkDouble(check, 2)) {
			showToast("转让价格为小数(精确到分)");
			return false;
		} else {
			try {
				price = Double.parseDouble(check);
			} catch (Exception e) {
				showToast("转让价格错误");
				return false;
			}
			// 发布信息尚未获取时无法校验净值
			if (publishDebtInfo == null || publishDebtInfo.item_info == null) {
				// Returns false with no toast while the fetched info is still missing, so the
				// confirm button silently does nothing.
				return false;
			}
			// The 0.001 margin keeps floating-point error from rejecting a price equal to the net
			// value. Example: 200 shares at 1.05 allows up to 210.001, so 210.00 passes and 210.01
			// fails.
			if (price > shares * publishDebtInfo.item_info.value_per_share + 0.001) {
				showToast("转让价格不得超过当前净值");
				return false;
			}
			return true;
		}
    }
    
    /**
     * 获取发布所需要的信息
     */
    private void fetchData() {
    	// GET request whose result is converted to a PublishDebtInfo; the type code 4015 tags the
    	// response so the shared listener can tell it apart from the create request.
    	RequestAttributes<RequestTResult> reqAttr = new RequestAttributes<RequestTResult>(mContext);
		reqAttr.setUrl(Constants.URL_UC_PUBLISH_DEBT);
		reqAttr.setType(4015);
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(touziId));
		params.add("type", String.valueOf(debtType));
		reqAttr.setParams(params);
		reqAttr.setConverter(new ObjectConverter<PublishDebtInfo>(PublishDebtInfo.class));
		
		HttpRequestHelper.excuteGetRequest(reqAttr, responseListener);
    }
    
    /**
     * 生成转让
     */
    private void createDebt() {
    	// The price is posted as the trimmed text the user typed, already vetted by checkPrice,
    	// rather than the parsed double. The shares value comes from the field.
    	String check = edPrice.getText().toString().trim();
    	
    	RequestAttributes<RequestTResult> reqAttr = new RequestAttributes<RequestTResult>(mContext);
		reqAttr.setUrl(Constants.URL_UC_CREATE_DEBT);
		reqAttr.setType(4016);
		RequestParams params = new RequestParams();
		params.add("debt_shares", String.valueOf(shares));
		params.add("price", check);
		params.add("touzi_id", String.valueOf(touziId));
		params.add("touzi_type", String.valueOf(debtType));
		reqAttr.setParams(params);
		reqAttr.setConverter(new DebtCreateResultConverter());
		
		// Posted with type 4016; the listener expects the converter to yield a Long debt id.
		HttpRequestHelper.excutePostRequest(reqAttr, responseListener);
    }
    
    /**
     * 监听请求结果
     */
    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onSuccess(int type, RequestTResult requestTResult) {
			dismissProgressDialog();
			
			// The type is the code set on the request attributes, letting one listener serve both
			// the fetch and the create requests.
			switch (type) {
			case 4015:
				if (requestTResult.isSuccess()) {
					publishDebtInfo = (PublishDebtInfo) requestTResult.getT();
					fillData();
				} else {
					showToast(requestTResult.getMsg());
				}
				break;
			case 4016:
				if (requestTResult.isSuccess()) {
					// The create converter's result is unboxed as a Long and passed to the success
					// screen as a string under "DEBT_ID", together with the debt type.
					long debtId = (Long) requestTResult.getT();
					
					Intent intent = new Intent(mContext, CreateDebtSuccActivity.class);
					intent.putExtra("DEBT_ID", String.valueOf(debtId));
					intent.putExtra("debt_type", debtType);
					startActivity(intent);
					// 关闭本页
					finish();
				} else {
					showToast(requestTResult.getMsg());
				}
				break;

			default:
				break;
			}
		}


		@Override
		public void onFailed(int type, String errorMsg) {
			// The progress dialog shown in onStart is dismissed on success, failure and cancel
			// alike.
			dismissProgressDialog();
			showToast(errorMsg);
		}

		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}
		
	};

	/**
	 * 填充相关信息
	 */
	private void fillData() {
		if (publishDebtInfo != null) {
			
			if (publishDebtInfo.touzi_info != null && publishDebtInfo.item_info != null) {
				// Runs only when both touzi_info and item_info are present; otherwise the views
				// keep their layout defaults. touzi_info amounts use the FromFen formatter, while
				// the watchers format value_per_share products with FromYuan.
				edShares.setHint("最多可转让" + MoneyUtils.toWanStringFromFen(publishDebtInfo.touzi_info.debt_remain));
				
				TextView txTitle = (TextView) findViewById(R.id.text_title);
				txTitle.setText(publishDebtInfo.item_info.title);
				TextView txTouzi = (TextView) findViewById(R.id.text_touzi);
				txTouzi.setText(MoneyUtils.toWanStringFromFen(publishDebtInfo.touzi_info.touzi_zijin) + "份");
				TextView txLilv = (TextView) findViewById(R.id.text_lilv);
				// lilv and touzi_expect_profit are divided by 100 and then formatted to two
				// decimals; the net value per share uses three decimals.
				txLilv.setText(NumberUtils.formatNumber(publishDebtInfo.item_info.lilv / 100, 2) + "%");
				TextView txDebtRemain = (TextView) findViewById(R.id.text_debt_remain);
				txDebtRemain.setText(MoneyUtils.toWanStringFromFen(publishDebtInfo.touzi_info.debt_remain) + "份");
				TextView txExpect = (TextView) findViewById(R.id.text_expect);
				txExpect.setText(NumberUtils.formatNumber(publishDebtInfo.item_info.touzi_expect_profit / 100, 2) + "%");
				TextView txNetValue = (TextView) findViewById(R.id.text_net_value);
				txNetValue.setText(NumberUtils.formatNumber(publishDebtInfo.item_info.value_per_share, 3) + "元");
				TextView txEndTime = (TextView) findViewById(R.id.text_end_time);
				txEndTime.setText(TimeUtils.formatTime(publishDebtInfo.item_info.end_time, "yyyy年MM月dd日"));
				TextView txTimeUnit = (TextView) findViewById(R.id.text_time_unit);
				txTimeUnit.setText(publishDebtInfo.item_info.time_unit + "个月");
				TextView txDays = (TextView) findViewById(R.id.text_days);
				txDays.setText(publishDebtInfo.item_info.remain_days + "天");
				
			}
		}
	}
}
