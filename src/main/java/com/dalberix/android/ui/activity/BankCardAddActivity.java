/*
 * Collects the bank, card number, city and mobile needed to bind a bank card, then posts them as
 * request type 143. The form is pre-filled from the JSON AuthInfo in the "AUTH_INFO" extra. The
 * bank and city come back from two chooser screens through onActivityResult, keyed by the two
 * request codes. Checks run in a fixed order and stop at the first failure, so only one toast
 * appears. On success, the returned ticket, the "AUTH_INITIATOR" extra and the typed mobile are
 * passed to BankCardVerifyMobileActivity.
 */
package com.dalberix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.ucenter.BankChoiceActivity;
import com.dalberix.android.ui.activity.ucenter.CityChoiceActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.PatternUtils;

/**
 * 添加银行卡
 *
 */
public class BankCardAddActivity extends BaseQuActivity implements View.OnClickListener {

    private TextView txName;

    private FlierTitleBarLayout mTitleBarLayout;

    private RelativeLayout mBankLayout;

    private TextView mBankNameTv;

    private EditText mCardNumberEt;

    private RelativeLayout mCityLayout;

    private TextView mCityTv;

    private EditText edMobile;

    private Button mBindBtn;

    /**
     * Request codes for the two chooser screens; onActivityResult tells the replies apart by these
     * values.
     */
    private static final int CODE_CHOICE_BANK = 1;

    private static final int CODE_CHOICE_CITY = 2;

    /**
     * An empty string means nothing has been chosen yet; checkBankName and checkCityName test for
     * length zero, so these fields must never be null.
     */
    private String bankName = "";
    private String bankPinyin = "";
    private String cityName = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_bank_card_add;
    }

    @Override
    protected void buildContentView() {
        mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.bank_card_add_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);

        txName = (TextView)findViewById(R.id.text_real_name);

        mBankLayout = (RelativeLayout)findViewById(R.id.bank_card_bank_layout);
        mBankLayout.setOnClickListener(this);

        mBankNameTv = (TextView)findViewById(R.id.bank_card_name_tv);
        mCardNumberEt = (EditText)findViewById(R.id.bank_card_number_tv);

        mCityLayout = (RelativeLayout)findViewById(R.id.bank_card_city_layout);
        mCityLayout.setOnClickListener(this);
        mCityTv = (TextView)findViewById(R.id.bank_card_city_tv);

        edMobile = (EditText)findViewById(R.id.edit_mobile);
        mBindBtn = (Button)findViewById(R.id.bank_card_bind_btn);
        mBindBtn.setOnClickListener(this);

        Intent in = getIntent();
        if (in != null) {
            try {
                // A missing extra becomes "", which Gson parses to null, so the next call throws
                // into the catch and leaves the form blank.
                String sAuth = in.getStringExtra("AUTH_INFO");
                if (sAuth == null) {
                    sAuth = "";
                }
                Gson gson = new Gson();
                AuthInfo ai = gson.fromJson(sAuth, AuthInfo.class);
                txName.setText(ai.getName());
                bankName = ai.getBankName();
                mBankNameTv.setText(bankName);
                mCardNumberEt.setText(ai.getBankAccount());
                // A bank mobile of 0 counts as unset and falls back to the account mobile; if both
                // are 0 the field shows "0", which checkMobile later rejects.
                long mobile = ai.getBankMobile();
                if (mobile == 0) {
                    mobile = ai.getMobile();
                }
                edMobile.setText(mobile+"");

                Resources resources = getResources();
                String[] bankNames = resources.getStringArray(R.array.banks);
                String[] bankLogos = resources.getStringArray(R.array.bank_logos);
                String[] bankPinyins = resources.getStringArray(R.array.bank_pinyin);

                // banks, bank_logos and bank_pinyin are parallel arrays read at the same index i,
                // so they must stay the same length and in the same order.
                int bankSize = bankNames.length;
                for (int i=0;i<bankSize;i++) {
                    if (bankNames[i].equals(bankName)) {
                        bankPinyin = bankPinyins[i];
                        // getIdentifier returns 0 when no drawable has that name, and 0 in
                        // setCompoundDrawablesWithIntrinsicBounds draws no left icon.
                        int logoRes =  resources.getIdentifier(bankLogos[i], "drawable", this.getPackageName());
                        mBankNameTv.setCompoundDrawablesWithIntrinsicBounds(logoRes,0,R.drawable.item_arrow_selector,0);
                        break;
                    }
                }
                // No match in the bank list leaves bankPinyin empty, so the pre-filled bank is
                // cleared and the user must pick one before checkBankName passes.
                if (bankPinyin == null || bankPinyin.length() == 0) {
                    bankName = "";
                    mBankNameTv.setText("");
                    mBankNameTv.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.item_arrow_selector,0);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser, or a reply without data, leaves the current bank and city as they
        // were.
        if (resultCode == Activity.RESULT_OK && null != data) {
            if (requestCode == CODE_CHOICE_BANK) {
                bankName = data.getStringExtra("bank_name");
                bankPinyin = data.getStringExtra("bank_pinyin");
                // The chooser sends the logo as a resource id, and 0 gives no left icon;
                // bankPinyin taken from here is what the request sends.
                int bankLogo = data.getIntExtra("bank_logo", 0);
                mBankNameTv.setText(bankName);
                mBankNameTv.setCompoundDrawablesWithIntrinsicBounds(bankLogo,0,R.drawable.item_arrow_selector,0);
            } else if (requestCode == CODE_CHOICE_CITY) {
                cityName = data.getStringExtra("city");
                mCityTv.setText(cityName);
            }
        }
    }

    TitleBarListener titleBarListener = new TitleBarListener() {

        @Override
        public void onLeftClicked(int viewId, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int viewId, View view) {

        }
    };

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bank_card_bank_layout:
                activitySwitchForResult(BankChoiceActivity.class, CODE_CHOICE_BANK);
                break;
            case R.id.bank_card_city_layout:
                activitySwitchForResult(CityChoiceActivity.class, CODE_CHOICE_CITY);
                break;
            case R.id.bank_card_bind_btn:
                excuteBindBankCard();
                break;
        }
    }

    /**
     * Always passes; it stays in the chain so excuteBindBankCard keeps one uniform sequence of
     * checks.
     */
    private boolean checkName() {
        return true;
    }

    private boolean checkBankName() {
        boolean bCheck = true;
        if (bankName.length() == 0) {
            this.showToast("请选择银行");
            bCheck = false;
        }
        return bCheck;
    }

    private boolean checkBankAccount() {
        boolean bCheck = true;
        String s = mCardNumberEt.getText().toString().trim();
        if (!Common.checkBankAccount(s)) {
            this.showToast("请输入正确的银行卡号(至少12位数字)");
            bCheck = false;
        }
        return bCheck;
    }

    private boolean checkCityName() {
        boolean bCheck = true;
        if (cityName.length() == 0) {
            this.showToast("请选择城市");
            bCheck = false;
        }
        return bCheck;
    }

    private boolean checkMobile() {
        boolean bCheck = true;
        String s = edMobile.getText().toString().trim();
        if (!PatternUtils.isMobile(s)) {
            this.showToast("请输入正确的手机号码");
            bCheck = false;
        }
        return bCheck;
    }

    private void excuteBindBankCard() {
        // The && chain stops at the first failing check, so the user sees one toast at a time in
        // the order bank, city, card number, mobile.
        if(checkName() && checkBankName() && checkCityName() && checkBankAccount() && checkMobile()) {
            String sAccount = mCardNumberEt.getText().toString().trim();
            String sMobile = edMobile.getText().toString().trim();
            RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
            attrs.setUrl(Constants.URL_UC_ADD_BANK_ACTION);
            attrs.setType(143);
            attrs.setConverter(new StringConverter());

            RequestParams params = new RequestParams();
            // cityName is read as two space-separated tokens, the city first and the province
            // second; for example "CityA ProvinceA" sends city=CityA and province=ProvinceA.
            String[] result=cityName.split(" ");
            params.add("bank_pinyin", bankPinyin);
            params.add("province", result[1]);
            params.add("city", result[0]);
            params.add("phone_no", sMobile);
            params.add("bank_card", sAccount);
            attrs.setParams(params);

            // The card number and mobile are trimmed here exactly as the checks trimmed them, so
            // the values sent are the values that were checked.
            HttpRequestHelper.excutePostRequest(attrs, requestListener);
        }
    }


    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String errorString) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();

            Intent i;
            switch (type) {
                case 142:
                    if (!result.isSuccess()) {
                        showToast("系统繁忙，请稍后再试");
                    }
                    break;
                // The result body is taken as a String ticket; the next screen needs it to tie the
                // SMS code to this bind request.
                case 143:
                    if (result.isSuccess()) {
                        String ticket = (String)result.getT();
                        int initiator = 0;
                        i = getIntent();
                        if (i != null) {
                            // The initiator passes through unchanged so the verify screen can
                            // return to whichever screen started the binding; 0 when absent.
                            initiator = i.getIntExtra("AUTH_INITIATOR", 0);
                        }
                        Intent iBank = new Intent(mContext, BankCardVerifyMobileActivity.class);
                        iBank.putExtra("AUTH_INITIATOR", initiator);
                        iBank.putExtra("ticket", ticket);
                        iBank.putExtra("bank_mobile", edMobile.getText().toString().trim());
                        startActivity(iBank);
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
            }
        }
    };


}
