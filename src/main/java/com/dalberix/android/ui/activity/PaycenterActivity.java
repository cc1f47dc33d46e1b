/*
 * Shows an order fetched from the server, compares its amount with the account balance, and either
 * lets the user pay from the balance or sends them to finish name, card or recharge steps first.
 * onResume requests the order (type 109) each time the screen is shown, so a balance topped up on
 * another screen is picked up on return; the pay button posts a payment (type 110). Both requests
 * share requestListener, whose onSuccess switches on those two numbers: 109 fills the fields and
 * views, and 110 opens a success or authentication screen chosen by the payType stored from the
 * 109 reply. Paying therefore relies on a prior successful order load, since payType, authInfo and
 * debtPayExt are only set there.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.DebtPayExt;
import com.dalberix.android.entity.OrderInfo;
import com.dalberix.android.entity.OrderStatus;
import com.dalberix.android.entity.PayOrder;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.OrderStatusConverter;
import com.dalberix.android.service.converter.PayOrderConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.debt.BuyDebtSuccActivity;
import com.dalberix.android.ui.activity.peizi.BzjSuccActivity;
import com.dalberix.android.ui.activity.peizi.PeiziSuccActivity;
import com.dalberix.android.ui.activity.peizi.TouziSuccActivity;
import com.dalberix.android.ui.activity.peizi.YanQiSuccActivity;
import com.dalberix.android.ui.activity.simu.SimuTouziSuccActivity;
import com.dalberix.android.ui.activity.ucenter.AuthActivity;
import com.dalberix.android.ui.activity.ucenter.BankAuthAddActivity;
import com.dalberix.android.ui.activity.ucenter.RealAuthActivity;
import com.dalberix.android.ui.activity.wealth.WealthTouziSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

public class PaycenterActivity extends BaseQuActivity {
    /**
     * txPeiziId shows the order's peizi id for some pay types and is hidden for others, as decided
     * in setPayTitle.
     */
    private TextView txPayTitle, txPeiziId, txTotalAmount, txBalance, txRecharge;
    private Button disabledBtn, payBtn;
    private String orderId = "";
    /**
     * Both come from the 109 reply and are formatted with MoneyUtils.toWanStringFromFen; comparing
     * them decides which pay button and whether the recharge link is shown.
     */
    private long totalAmount = 0, curBalance = 0;
    /**
     * Zero until an order loads; afterwards it selects both the title in setPayTitle and the
     * destination screen after payment.
     */
    private int payType = 0;
    private View mainView;
    /**
     * Null before the first order load or when the reply carries none; in that case the recharge
     * link falls back to gotoIndexPage.
     */
    private AuthInfo authInfo = null;
    /**
     * Only assigned when the loaded order has pay type 11, and read only by the type 11 branch of
     * the payment result.
     */
    private DebtPayExt debtPayExt = null;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_paycenter;
    }

    @Override
    protected void buildContentView() {
        mainView = (View) findViewById(R.id.layout_content_view);
        txPayTitle = (TextView) findViewById(R.id.text_pay_title);
        txPeiziId = (TextView) findViewById(R.id.text_pay_desc);
        txTotalAmount = (TextView) findViewById(R.id.text_total_amount);
        txBalance = (TextView) findViewById(R.id.text_balance);
        txRecharge = (TextView) findViewById(R.id.text_recharge);
        txRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authInfo == null) {
                    gotoIndexPage();
                } else {
                    Gson gson = new Gson();
                    String s = gson.toJson(authInfo);
                    // The checks run in order name auth, bank card, then recharge, so the user
                    // lands on the first missing step; every target gets AUTH_INITIATOR 1 and the
                    // auth info serialized to JSON by Gson.
                    if (!authInfo.isNameAuthed()) {     //未实名认证
                        Intent iName = new Intent(mContext, RealAuthActivity.class);
                        iName.putExtra("AUTH_INITIATOR", 1);
                        iName.putExtra("AUTH_INFO", s);
                        startActivity(iName);
                    } else if (!authInfo.isBankCardSinaAuthed()) { //未绑定银行卡
                        Intent iBank = new Intent(mContext, BankAuthAddActivity.class);
                        iBank.putExtra("AUTH_INITIATOR", 1);
                        iBank.putExtra("AUTH_INFO", s);
                        startActivity(iBank);
                    } else {        //已绑定银行卡，跳转充值页
                        Intent iRecharge = new Intent(mContext, RechargeActivity.class);
                        iRecharge.putExtra("AUTH_INITIATOR", 1);
                        // The link is only made visible when totalAmount exceeds curBalance, so
                        // the suggested value is the shortfall, e.g. 12000 - 5000 = 7000, in the
                        // same units as the order amount.
                        iRecharge.putExtra("recommend_value", totalAmount - curBalance);
                        iRecharge.putExtra("AUTH_INFO", s);
                        startActivity(iRecharge);
                    }
                }
            }
        });

        disabledBtn = (Button) findViewById(R.id.btn_pay_disabled);
        payBtn = (Button) findViewById(R.id.btn_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPay();
            }
        });

        FlierTitleBarLayout titleBar = (FlierTitleBarLayout) findViewById(R.id.action_title_bar);
        titleBar.setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClicked(int resId, View view) {
                onBackPressed();
            }

            @Override
            public void onRightClicked(int resId, View view) {

            }
        });
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void onResume() {
        // Content is hidden before every reload and shown again only when the 109 reply succeeds,
        // so a failed load leaves nothing on screen.
        mainView.setVisibility(View.INVISIBLE);
        super.onResume();

        Intent intent = getIntent();
        String oldOrderID = orderId;
        // The order id is re-read from the Intent on each resume; a missing or empty id leaves via
        // gotoIndexPage and sends no request.
        orderId = intent.getStringExtra("order_id");
        if (orderId == null || orderId.length() == 0) {
            gotoIndexPage();
        } else {
            UserState userState = ((QuApplication) getApplication()).getUserState();
            RequestAttributes<RequestTResult> attrs = new RequestAttributes(mContext);
            // The order id goes both into the URL query and into the order_id parameter.
            attrs.setUrl(Constants.URL_ZIJIN_PAY + "?orderid=" + orderId);
            attrs.setType(109);
            attrs.setConverter(new PayOrderConverter());

            RequestParams params = new RequestParams();
            // web_qtstr is added only when the user state holds a non-empty value.
            if (userState.getQTString().length() > 0)
                params.add("web_qtstr", userState.getQTString());
            params.add("order_id", orderId);
            attrs.setParams(params);
            attrs.setAJAX(false);

            HttpRequestHelper.excutePostRequest(attrs, requestListener);
        }
    }

    /**
     * 支付
     */
    private void doPay() {
        // Posts order_id with balance_pay "1"; the button that calls this is only visible when the
        // loaded balance covers the order amount.
        RequestAttributes<RequestTResult> attrs = new RequestAttributes(mContext);
        attrs.setUrl(Constants.URL_ZIJIN_DOPAY);
        attrs.setType(110);
        attrs.setConverter(new OrderStatusConverter());

        RequestParams params = new RequestParams();
        params.add("order_id", orderId);
        params.add("balance_pay", "1");
        attrs.setParams(params);
        // The payment is sent with AJAX on, while the order load in onResume sets it off.
        attrs.setAJAX(true);

        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    /**
     * Shared by the order load and the payment; onStart opens a progress dialog and the cancel,
     * failure and success callbacks each close it.
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onCancle(int resId) {
            dismissProgressDialog();
        }

        @Override
        public void onStart(int resId) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int resId, String error) {
            // Either request failing shows the same generic busy toast; if it was the order load,
            // the content stays hidden.
            dismissProgressDialog();
            showToast("系统繁忙，请稍后再试");
        }

        @Override
        public void onSuccess(int resId, RequestTResult result) {
            // The cases match the types set in onResume (109) and doPay (110); any other number
            // falls through with the progress dialog left open.
            switch (resId) {
                case 109:   //订单信息
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        mainView.setVisibility(View.VISIBLE);

                        PayOrder ppo = (PayOrder) result.getT();
                        setPayTitle(ppo);

                        totalAmount = ppo.getOrderAmount();
                        curBalance = ppo.getBalance();
                        payType = ppo.getPayType();
                        // Replaced on every successful load, so the recharge link and the type 1
                        // result branch use the latest auth state.
                        authInfo = ppo.auth_info;
                        txTotalAmount.setText(MoneyUtils.toWanStringFromFen(totalAmount));
                        txBalance.setText(MoneyUtils.toWanStringFromFen(curBalance));
                        // Equal amounts count as payable: with total 5000 and balance 5000 the pay
                        // button shows, with total 5001 the disabled button and recharge link
                        // show.
                        if (totalAmount > curBalance) {
                            payBtn.setVisibility(View.GONE);
                            disabledBtn.setVisibility(View.VISIBLE);
                            txRecharge.setVisibility(View.VISIBLE);
                        } else {
                            payBtn.setVisibility(View.VISIBLE);
                            disabledBtn.setVisibility(View.GONE);
                            txRecharge.setVisibility(View.GONE);
                        }

                        UserState userState = ((QuApplication) getApplication()).getUserState();
                        // Stores the fetched balance in the application-wide UserState so other
                        // screens read the same value.
                        userState.setCurrBalance(curBalance);

                        // debtPayExt is only refreshed for type 11 orders; for other types it
                        // keeps whatever an earlier load assigned.
                        if( payType == 11)
                            debtPayExt = ppo.order_info.debt_ext;
                    } else {
                        result.getCode();
                        String msg = result.getMsg();
                        showToast(msg);
                    }
                    break;
                case 110:   //支付结果
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        OrderStatus os = (OrderStatus) result.getT();
                        Intent in = null;
                        // Uses payType from the last order load, not from the payment reply; a
                        // type with no case here, such as 4, leaves the user on this screen with
                        // no navigation.
                        switch (payType) {
                            case 1:
                                // Prefers auth info from the order load and falls back to the one
                                // in the payment reply; if both are null the user goes to
                                // AuthActivity with name_authed false.
                                AuthInfo ai = authInfo;
                                if (authInfo == null)
                                    ai = os.auth_info;

                                if (ai != null && ai.isIDAuthSubmited()) {
                                    in = new Intent(mContext, PeiziSuccActivity.class);
                                    startActivity(in);
                                    finish();
                                } else {
                                    in = new Intent(mContext, AuthActivity.class);
                                    in.putExtra("AUTH_INITIATOR", 1);
                                    boolean nameAuthed = (ai==null ?false: ai.isNameAuthed());
                                    in.putExtra("name_authed", nameAuthed);
                                    // Name and ID are attached only when name auth is done, which
                                    // can only be true when ai is non-null.
                                    if (nameAuthed) {
                                        in.putExtra("name", ai.getName());
                                        in.putExtra("id", ai.getID());
                                    }
                                    startActivity(in);
                                    finish();
                                }
                                break;
                            case 2:   //项目投资成功
                                // Types 2, 8 and 9 put the formatted order amount into "amount"
                                // and differ only in the target screen; 8 and 9 reuse order_info
                                // and str_amount declared here because all cases share the
                                // switch's scope, so this declaration has to stay before them.
                                OrderInfo order_info = os.order_info;
                                String str_amount = MoneyUtils.toWanStringFromFen(order_info.amount);
                                in = new Intent(mContext, TouziSuccActivity.class);
                                in.putExtra("amount", str_amount);
                                startActivity(in);
                                finish();
                                break;
                            case 3: //添加保证金成功
                                // Types 3 and 6 open their success screen with no extras and then
                                // close this one.
                                activitySwitch(BzjSuccActivity.class);
                                finish();
                                break;
                            case 6:  //延期成功
                                activitySwitch(YanQiSuccActivity.class);
                                finish();
                                break;
                            case 8: {
                                order_info = os.order_info;
                                str_amount = MoneyUtils.toWanStringFromFen(order_info.amount);
                                in = new Intent(mContext, WealthTouziSuccActivity.class);
                                in.putExtra("amount", str_amount);
                                startActivity(in);
                                finish();
                            }
                            break;
                            case 9: {
                                order_info = os.order_info;
                                str_amount = MoneyUtils.toWanStringFromFen(order_info.amount);
                                in = new Intent(mContext, SimuTouziSuccActivity.class);
                                in.putExtra("amount", str_amount);
                                startActivity(in);
                                finish();
                            }
                            break;
                            case 11:
                                order_info = os.order_info;
                                long amount = 0;
                                int debtType = 1;
                                // Without debt data from the order load, the success screen gets 0
                                // shares and debt type 1.
                                if( debtPayExt != null ){
                                    amount = debtPayExt.debt_shares;
                                    debtType = debtPayExt.debt_type;
                                }
                                in = new Intent(mContext, BuyDebtSuccActivity.class);
                                in.putExtra("debt_shares", amount);
                                in.putExtra("debt_type", debtType);
                                startActivity(in);
                                finish();
                                break;
                        }
                    } else {
                        result.getCode();
                        String msg = result.getMsg();
                        showToast(msg);
                    }
                    break;
            }
        }
    };

    /**
     * Sets the title text for each known pay type; the id line is filled from getPeiziId and shown
     * for types 1, 2 and 3, and hidden for 4, 6, 8, 9 and 11. Any other type leaves both views as
     * they were.
     */
    private void setPayTitle(PayOrder ppo) {
        switch (ppo.getPayType()) {
            case 1:
                txPayTitle.setText("股票配资项目");
                txPeiziId.setText("" + ppo.getPeiziId());
                txPeiziId.setVisibility(View.VISIBLE);
                break;
            case 4:
                txPayTitle.setText("充值");
                txPeiziId.setVisibility(View.GONE);
                break;
            case 2:
                txPayTitle.setText("项目投资");
                txPeiziId.setVisibility(View.VISIBLE);
                txPeiziId.setText("" + ppo.getPeiziId());
                break;
            case 3:
                txPayTitle.setText("添加保证金");
                txPeiziId.setVisibility(View.VISIBLE);
                txPeiziId.setText("" + ppo.getPeiziId());
                break;
            case 6:
                txPayTitle.setText("延期股票配资项目");
                txPeiziId.setVisibility(View.GONE);
                break;
            case 8:
                txPayTitle.setText("购买理财产品");
                txPeiziId.setVisibility(View.GONE);
                break;
            case 9:
                txPayTitle.setText("参与众筹项目");
                txPeiziId.setVisibility(View.GONE);
                break;
            case 11:
                txPayTitle.setText("购买债权");
                txPeiziId.setVisibility(View.GONE);
                break;
        }
    }
}
