/*
 * Lets the user edit their QQ number. The field is prefilled from the "OLD_INFO" intent extra. A
 * button click checks the text with checkQQ and then posts it as the "qq" parameter to the
 * update-info URL. On a successful reply, a QQEvent with the trimmed field text goes on the bus
 * and the activity finishes. A rejected or failed request leaves the screen open with a toast.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.bus.QQEvent;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NumberUtils;

public class UpdateQQActivity extends BaseQuActivity {
    private EditText edQQ;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_update_qq;
    }

    @Override
    protected void buildContentView() {
        FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);

        // Falls back to empty so the EditText never receives null when the extra is absent.
        String oldInfo = "";
        Intent intent = getIntent();
        if (intent != null) {
            oldInfo = intent.getStringExtra("OLD_INFO");
            if (oldInfo == null) {
                oldInfo = "";
            }
        }
        edQQ = (EditText) findViewById(R.id.edit_qq);
        edQQ.setText(oldInfo);

        Button btnNext = (Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkQQ()) {
                    update();
                }
            }
        });

        // Registers this activity on the shared bus after the views are built.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initViewData() {

    }


    /**
     * The left button acts as back; the right button has no action.
     */
    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int i, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int i, View view) {

        }
    };


    /**
     * Accepts only a trimmed value of 4 to 12 characters that NumberUtils.checkAllDigits approves.
     * The length tests run first, so "12a" reports the length message and never reaches the digit
     * check. "12345" passes. "12a45" fails with the digits message.
     */
    private boolean checkQQ() {
        boolean ret = false;
        String old = edQQ.getText().toString().trim();
        if (old.length() < 4) {
            showToast("QQ号码长度必须为4到12之间");
        } else if (old.length() > 12) {
            showToast("QQ号码长度必须为4到12之间");
        } else if (!NumberUtils.checkAllDigits(old)) {
            showToast("QQ号码必须全为数字");
        } else {
            ret = true;
        }

        return ret;
    }


    /**
     * Sends the same trimmed text that checkQQ just validated. The type 3005 becomes the requestID
     * that onSuccess switches on.
     */
    private void update() {
        String info = edQQ.getText().toString().trim();
        // 发送post
        RequestAttributes<RequestTResult> t = new RequestAttributes<>(mContext);
        t.setUrl(Constants.URL_UC_UPDATE_INFO);
        t.setType(3005);
        t.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("qq", info);
        t.setParams(params);

        HttpRequestHelper.excutePostRequest(t, responseListener);
    }


    /**
     * Every path after onStart dismisses the progress dialog. A failure also shows a generic busy
     * toast.
     */
    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onStart(int requestID) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int requestID, String msg) {
            dismissProgressDialog();
            showToast("系统繁忙，请稍后再试");
        }

        @Override
        public void onCancle(int requestID) {
            dismissProgressDialog();
        }

        @Override
        public void onSuccess(int requestID, RequestTResult result) {
            dismissProgressDialog();

            switch (requestID) {
                case 3005:{
                    if (result.isSuccess()) {
                        // Reads the field again rather than keeping the sent value; the event
                        // carries the text as it stands when the reply arrives.
                        String info = edQQ.getText().toString().trim();

                        BusProvider.getInstance().post(new QQEvent(info));

                        finish();
                    } else {
                        // The server's message is shown and the activity stays open for another
                        // attempt.
                        showToast(result.getMsg());
                    }
                }
                    break;
            }

        }

    };

}
