/*
 * Lets the user edit a profile description and save it to the server. buildContentView fills the
 * text box from the OLD_INFO intent extra and sets up the save button. A click runs checkDesc, and
 * if it passes, update posts the trimmed text as request type 3005. responseListener handles the
 * reply by that type: on success it posts a DescEvent with the text on the BusProvider bus and
 * closes the screen, otherwise it shows the server message.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.bus.DescEvent;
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

public class UpdateDescActivity extends BaseQuActivity {

    private EditText edDesc;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_update_desc;
    }

    @Override
    protected void buildContentView() {
        FlierTitleBarLayout titleBar = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setTitleBarListener(titleBarListener);
        // Starts empty, so the box is never filled with null, whether the intent is missing or
        // just lacks the extra.
        String oldInfo = "";
        Intent intent = getIntent();
        if (intent != null) {
            oldInfo = intent.getStringExtra("OLD_INFO");
            if (oldInfo == null) {
                oldInfo = "";
            }
        }
        edDesc = (EditText) findViewById(R.id.edit_desc);
        edDesc.setText(oldInfo);
        Button btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDesc()) {
                    update();
                }
            }
        });
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initViewData() {
    }

    /**
     * Measures the length after trimming, so "  abc  " counts as 3. Exactly 100 characters pass
     * and 101 fail with a toast. Empty text passes, so the description can be cleared.
     */
    private boolean checkDesc() {
        boolean result = true;
        String desc = edDesc.getText().toString().trim();
        if (desc.length() > 100) {
            showToast("个人介绍长度不能超过100");
            result = false;
        }
        return result;
    }

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int type, View v) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int type, View v) {
        }
    };

    /**
     * Every callback dismisses the progress dialog that onStart shows. Only type 3005, set in
     * update, is acted on in onSuccess; other types fall through to the default branch.
     */
    QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {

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
                case 3005: {
                    if (result.isSuccess()) {
                        // The field is read and trimmed again when the reply arrives, not kept
                        // from update, so the event carries what the box holds at reply time.
                        String desc = edDesc.getText().toString().trim();
                        DescEvent descEvent = new DescEvent(desc);
                        BusProvider.getInstance().post(descEvent);
                        // Closes only after a successful save; on an unsuccessful result the
                        // screen stays open and the user can retry.
                        finish();
                    } else {
                        showToast(result.getMsg());
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends one POST parameter, desc, to URL_UC_UPDATE_INFO. The type 3005 set here is the value
     * onSuccess switches on, and GeneralConverter produces the RequestTResult it receives.
     */
    private void update() {
        String desc = edDesc.getText().toString().trim();
        RequestAttributes<RequestTResult> attributes = new RequestAttributes<>(mContext);
        attributes.setUrl(Constants.URL_UC_UPDATE_INFO);
        attributes.setType(3005);
        attributes.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("desc", desc);
        attributes.setParams(params);
        HttpRequestHelper.excutePostRequest(attributes, responseListener);
    }

}
