/*
 * Polls the server for the status of one payment order and switches the screen between querying,
 * network-failure, waiting, expired and failed panels. Each resume stamps a start time, reads the
 * initiator and order id from the launching intent and sends a query. The response listener then
 * routes to a result screen, to a countdown that re-queries when it ends, to an expired panel, or
 * to a failure panel. The start time and the countdown timer are shared by the resume, the timer
 * and the listener, and back navigation cancels the timer before returning to the main screen.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.PayResult;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.PayResultConverter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

public class PayStatusActivity extends BaseQuActivity {

  private LinearLayout llQuerying;
  private LinearLayout llQueryFailed;
  private LinearLayout llWaiting;// 供用户等待的一些时间，不停的更新订单状态
  // 过期仍旧没有入账，需要联系客服
  private LinearLayout llExpire;
  private LinearLayout llFailure;
  private LinearLayout llFailureMessage;
  private ProgressBar pb;
  private View vSeparatorLine;
  // 倒计时textview
  private TextView txCounting;
  // 展示错误信息
  private TextView txFailureMessage;
  // 展示网络错误信息
  private TextView txQueryFailed;

  // 支付发起方
  private int initiator = 0;
  private String order_id = "";

  private long startQueryTime = 0;
  // 从开始查询起，60s后过期
  private long expireDuration = 60 * 1000;

  /**
   * Created lazily on the first wait and reused afterwards, so later waits restart the same timer
   * instead of stacking several.
   */
  private CountDownTimer countDown = null;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_pay_status;
	}

	@Override
	protected void buildContentView() {
    llQuerying = (LinearLayout) findViewById(R.id.ll_querying);
    llQueryFailed = (LinearLayout) findViewById(R.id.ll_query_failed);
    llWaiting = (LinearLayout) findViewById(R.id.ll_waiting);
    llExpire = (LinearLayout) findViewById(R.id.ll_expire);
    llFailure = (LinearLayout) findViewById(R.id.ll_failure);
    llFailureMessage = (LinearLayout) findViewById(R.id.ll_failure_message);
    vSeparatorLine = (View) findViewById(R.id.ll_failure_seperator);

    pb = (ProgressBar) findViewById(R.id.pb_pay);
    txCounting = (TextView) findViewById(R.id.text_counting_down);
    txFailureMessage = (TextView) findViewById(R.id.text_message);
    txQueryFailed = (TextView) findViewById(R.id.text_query_failed);

    ((FlierTitleBarLayout) findViewById(R.id.action_title_bar))
      .setTitleBarListener(titleBarListener);

	}

	@Override
	protected void initViewData() {

	}

  /**
   * Does not call super; it cancels any pending countdown so the countdown cannot fire another
   * query, then clears back to an existing main screen opened on the user-center tab.
   */
  @Override
  public void onBackPressed() {
    // 如果按了返回键， countdown不再继续
    if(countDown!=null)
      countDown.cancel();

    Intent in = new Intent(mContext, MainActivity.class);
    in.putExtra(MainActivity.REQUEST_TAB, MainActivity.TAB_USER_CENTER);
    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(in);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Stamped before the first query so the expiry check in the listener measures from this
    // resume, which restarts the 60-second window each time the activity returns.
    startQueryTime = System.currentTimeMillis();

    Intent intent = getIntent();
    if (intent != null) {
      // Initiator 1 later sends a successful payment back to the pay center; any other value,
      // including the default 0, leads to the recharge success screen.
      initiator = intent.getIntExtra("AUTH_INITIATOR", 0);
      order_id = intent.getStringExtra("out_trade_no");
      if(order_id == null || order_id.length() == 0) {
        activitySwitch(MainActivity.class);
      }

    } else {
      activitySwitch(MainActivity.class);
    }

    query();
  }

  /**
   * Shows only the waiting panel and counts down before querying again; with query() and the
   * listener this forms the loop that polls every six seconds while the order is still processing.
   */
  private void waiting(final int seconds) {
    txCounting.setText("" + seconds + "秒");

    llQuerying.setVisibility(View.GONE);
    llQueryFailed.setVisibility(View.GONE);
    llWaiting.setVisibility(View.VISIBLE);
    llExpire.setVisibility(View.GONE);
    llFailure.setVisibility(View.GONE);
    llFailureMessage.setVisibility(View.GONE);
    vSeparatorLine.setVisibility(View.GONE);

    // The duration is fixed when the timer is first built, so a later call with a different
    // seconds value still runs the original length.
    if (countDown == null) {
      countDown = new CountDownTimer(seconds * 1000, 1000) {

          @Override
          public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 5999 ms left is shown as 5 seconds.
            txCounting.setText("" + millisUntilFinished / 1000 + "秒");
          }

          @Override
          public void onFinish() {
            txCounting.setText("0秒");
            // Sends the next query, whose answer decides whether to wait again, expire or finish.
            query();
          }
        };
    }
    countDown.start();
  }

  private void expire() {
    llQuerying.setVisibility(View.GONE);
    llQueryFailed.setVisibility(View.GONE);
    llWaiting.setVisibility(View.GONE);
    llExpire.setVisibility(View.VISIBLE);
    llFailure.setVisibility(View.GONE);
    llFailureMessage.setVisibility(View.GONE);
    vSeparatorLine.setVisibility(View.GONE);
  }

  /**
   * Unlike the other panel methods, this also shows the message row and separator so the server's
   * failure text is visible.
   */
  private void failure(String msg) {
    txFailureMessage.setText(msg);

    llQuerying.setVisibility(View.GONE);
    llQueryFailed.setVisibility(View.GONE);
    llWaiting.setVisibility(View.GONE);
    llExpire.setVisibility(View.GONE);
    llFailure.setVisibility(View.VISIBLE);
    vSeparatorLine.setVisibility(View.VISIBLE);
    llFailureMessage.setVisibility(View.VISIBLE);
  }

  /**
   * 向server 查询订单状态
   */
  private void query() {
    llQuerying.setVisibility(View.VISIBLE);
    llQueryFailed.setVisibility(View.GONE);
    llWaiting.setVisibility(View.GONE);
    llExpire.setVisibility(View.GONE);
    llFailure.setVisibility(View.GONE);
    llFailureMessage.setVisibility(View.GONE);
    vSeparatorLine.setVisibility(View.GONE);

    // Type 113 comes back to the listener callbacks as their type argument, and the converter
    // turns the response into a result holding a PayResult.
    RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    attrs.setUrl(Constants.URL_ZIJIN_PAYRESULT);
    attrs.setType(113);
    attrs.setConverter(new PayResultConverter());
    RequestParams params = new RequestParams();
    params.add("out_trade_no",order_id);
    attrs.setParams(params);
    HttpRequestHelper.excutePostRequest(attrs, requestListener);
  }

  private void queryFailed(String msg) {
    txQueryFailed.setText(msg);

    llQuerying.setVisibility(View.GONE);
    llQueryFailed.setVisibility(View.VISIBLE);
    llWaiting.setVisibility(View.GONE);
    llExpire.setVisibility(View.GONE);
    llFailure.setVisibility(View.GONE);
    llFailureMessage.setVisibility(View.GONE);
    vSeparatorLine.setVisibility(View.GONE);
  }

	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onLeftClicked(int viewId, View leftView) {
			// The title bar's left button behaves exactly like the back key, including cancelling
			// the countdown.
			onBackPressed();
		}

		@Override
		public void onRightClicked(int viewId, View leftView) {
		}
	};

  /**
   * Receives the response of every query; result.isSuccess() reports on the request itself, while
   * the PayResult code inside gives the payment state.
   */
  QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

          @Override
          public void onStart(int type) {

          }

          @Override
          public void onFailed(int type, String error) {
            // 网络错误，或者系统错误
            queryFailed("系统繁忙，请稍后到个人中心检查余额或者联系客服");
          }

          @Override
          public void onSuccess(int type, RequestTResult result) {
            // 请求未成功时展示服务端返回的信息
            if (result.isSuccess()) {
              PayResult pr = (PayResult) result.getT();
              int res = pr.getPayResult();
              // 1 means paid, 0 still processing and -1 failed; any other code is shown as a
              // system-busy query failure.
              switch (res) {
              case 1:

                Intent iBack;
                switch (initiator) {
                case 1:
                  iBack = new Intent(mContext, PaycenterActivity.class);
                  iBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  break;
                default:
                  iBack = new Intent(mContext, RechargeSuccActivity.class);
                }
                startActivity(iBack);
                break;

              case 0: // processing
                long curTime = System.currentTimeMillis();
                // 还未入账，查看是否expire
                if(startQueryTime + expireDuration < curTime) {
                  expire();
                } else {
                  waiting(6);
                }
                break;

              case -1: // errored

                failure(pr.getFailureMsg());
                break;

              default:
                queryFailed("系统繁忙，请稍后再试");
                break;
              }

            } else {
              queryFailed(result.getMsg());

            }
          }
        };

}
