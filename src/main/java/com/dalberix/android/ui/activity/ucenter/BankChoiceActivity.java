/*
 * Lets the user pick a bank from a list and returns the choice to the activity that launched this
 * one. buildContentView builds the rows from three parallel string arrays (names, logo drawable
 * names and pinyin), sets the adapter, and then asks for per-bank amount limits. When that reply
 * succeeds, the limit map is handed to the adapter and the list redraws. Tapping a row puts the
 * bank's name, pinyin and logo resource id into the result intent under the public key constants
 * and finishes with RESULT_OK.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.BankLimitInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.BankAmountLimitConverter;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.BankChoiceAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BankChoiceActivity extends BaseQuActivity {
	
	/**
	 * These are the extra keys of the result intent; a caller must read them with the same
	 * constants. BANK_LOGO holds an int drawable id, not a name.
	 */
	public static final String BANK_NAME = "bank_name";
	public static final String BANK_PINYIN = "bank_pinyin";
	public static final String BANK_LOGO = "bank_logo";
	
	private FlierTitleBarLayout mTitleBarLayout;
	private BankChoiceAdapter bankAdapter;
	private ListView mBankListView;
	

	@Override
	protected int setContentLayout() {
		return R.layout.activity_bank_choice;
	}

	@Override
	protected void buildContentView() {
		mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.bank_choice_title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		mBankListView = (ListView) findViewById(R.id.bank_choice_list_view);
		mBankListView.setOnItemClickListener(itemClickListener);
		List<BankInfo> bankList = new ArrayList<BankInfo>();
		Resources resources = getResources();
		String packageName = getPackageName();
		List<String> bankNameList = Arrays.asList(resources.getStringArray(R.array.banks));
		List<String> bankLogoNameList = Arrays.asList(resources.getStringArray(R.array.bank_logos));		
		List<String> bankPinyinList = Arrays.asList(resources.getStringArray(R.array.bank_pinyin));
		// The row count is the shorter of the name and logo arrays, so 20 names and 18 logos give
		// 18 rows. Pinyin is read at the same index, so that array must have at least that many
		// entries.
		int size = Math.min(bankNameList.size(), bankLogoNameList.size());
		for(int i=0; i<size; i++) {
			// getIdentifier returns 0 when no drawable has that name, and the row then keeps a 0
			// image id.
			int logoRes = resources.getIdentifier(bankLogoNameList.get(i), "drawable", packageName);
			String pinyin = bankPinyinList.get(i);
			// Every row is built with recommend set to false.
			bankList.add(new BankInfo(logoRes, bankNameList.get(i), pinyin, false));
		}
		
		// The adapter must exist before loadBankLimit is called, because onSuccess writes the
		// limit map into it.
		bankAdapter = new BankChoiceAdapter(this, bankList);
		mBankListView.setAdapter(bankAdapter);
		
		//load bank limit
		loadBankLimit();
	}

	@Override
	protected void initViewData() {
		
	}

	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int pos, View v) {
			
		}
		
		@Override
		public void onLeftClicked(int pos, View v) {
			BankChoiceActivity.this.onBackPressed();
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This reuses the intent that started the activity to carry the result, so any extras
			// it arrived with are returned as well.
			Intent intent = getIntent();
			BankInfo bank = (BankInfo) bankAdapter.getItem(position);
			intent.putExtra(BANK_NAME, bank.getName());
			intent.putExtra(BANK_PINYIN, bank.getPinyin());
			intent.putExtra(BANK_LOGO, bank.getImageRes());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
	
	/**
	 * Row model for the list; as a non-static inner class, each instance is tied to this activity.
	 */
	public class BankInfo {
		private int imageRes;
		private String name;
		private String pinyin;
		private boolean recommend;
		
		public BankInfo() {
			
		}
		
		public BankInfo(int imageRes, String name, String pinyin) {
			this.imageRes = imageRes;
			this.name = name;
			this.pinyin = pinyin;
		}
		
		/**
		 * This constructor delegates to the three-argument one and then sets the recommend flag.
		 */
		public BankInfo(int imageRes, String name, String pinyin, boolean recommend) {
			this(imageRes, name, pinyin);
			this.recommend = recommend;
		}
		public int getImageRes() {
			return imageRes;
		}
		public void setImageRes(int imageRes) {
			this.imageRes = imageRes;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public boolean isRecommend() {
			return recommend;
		}
		public void setRecommend(boolean recommend) {
			this.recommend = recommend;
		}
		
		public String getPinyin() {
			return pinyin;
		}
	}
	
	private void loadBankLimit() {
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_BANK_AMOUNT_LIMIT);
		// The type must match the case in onSuccess for the limits to be applied.
		attrs.setType(158);
		attrs.setConverter(new BankAmountLimitConverter());
		HttpRequestHelper.excutePostRequest(attrs, requestListener);
	}
	
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onStart(int type) {
		}
		
		// Failures and cancels are ignored, so the list simply stays without limit data and no
		// message is shown.
		@Override
		public void onFailed(int type, String err) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(int type, RequestTResult result) {
			// This drops a reply that arrives after the activity has started finishing, so the
			// adapter is not touched on a closing screen.
			if(mContext == null || BankChoiceActivity.this == null || isFinishing()) {
				return;
			}
			
			switch(type) {
				case 158:
					if(result.isSuccess()) {
						// The unchecked cast relies on BankAmountLimitConverter producing a
						// string-keyed map of BankLimitInfo.
						Map<String, BankLimitInfo> map = (Map<String, BankLimitInfo>) result.getT();
						bankAdapter.setBankLimitMap(map);
						// notifyDataSetChanged is needed for rows already on screen to rebind with
						// the new limits.
						bankAdapter.notifyDataSetChanged();
					}
					break;
				
			}
		}

		@Override
		public void onCancle(int type) {
			
		}
	};
}
