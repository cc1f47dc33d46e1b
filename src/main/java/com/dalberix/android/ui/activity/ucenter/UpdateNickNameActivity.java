/*
 * Lets the user edit their nickname. The field is prefilled from the "OLD_INFO" intent extra. A
 * button click checks the text with checkNickname and then posts it to the update-info URL. On a
 * successful reply, a NicknameEvent with the trimmed field text goes on the bus and the activity
 * closes. The text is read from the field again in onSuccess, so the posted value is whatever the
 * field holds when the reply arrives.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.bus.NicknameEvent;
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

public class UpdateNickNameActivity extends BaseQuActivity {
    private EditText edNickname;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_update_nickname;
    }

    @Override
    protected void buildContentView() {
        FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);

        // Defaults to empty, so setText never gets null when there is no intent or no "OLD_INFO"
        // extra.
        String oldNick = "";
        Intent intent = getIntent();
        if (intent != null) {
            oldNick = intent.getStringExtra("OLD_INFO");
            if (oldNick == null) {
                oldNick = "";
            }
        }
        edNickname = (EditText) findViewById(R.id.edit_nickname);
        edNickname.setText(oldNick);

        Button btnNext = (Button)findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNickname()) {
                    update();
                }
            }
        });

        // Registers this activity on the shared bus once the views are wired.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initViewData() {

    }


    /**
     * The left title-bar button behaves like the system back key; the right one does nothing.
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
     * Returns true only when the trimmed length is 1 to 15 characters; otherwise it shows a toast
     * and returns false. For example, "  ab  " trims to "ab" (length 2) and passes, while a
     * sixteen-character name fails. Length counts UTF-16 chars, not visible glyphs.
     */
    private boolean checkNickname() {
        boolean ret = false;
        String nickname = edNickname.getText().toString().trim();
        if (nickname.length() == 0) {
            showToast("昵称不能为空");
        } else if (nickname.length() > 15) {
            showToast("昵称不能超过15字");
        } else {
            ret = true;
        }

        return ret;
    }


    /**
     * Posts only the "nickname" parameter, trimmed the same way as in checkNickname. The type 3005
     * set here comes back as requestID, which lets onSuccess match the reply.
     */
    private void update() {
        String nickname = edNickname.getText().toString().trim();
        // 发送post
        RequestAttributes<RequestTResult> t = new RequestAttributes<>(mContext);
        t.setUrl(Constants.URL_UC_UPDATE_INFO);
        t.setType(3005);
        t.setConverter(new GeneralConverter());
        RequestParams params = new RequestParams();
        params.add("nickname", nickname);
        t.setParams(params);

        HttpRequestHelper.excutePostRequest(t, responseListener);
    }


    /**
     * The progress dialog shown in onStart is dismissed in each of onFailed, onCancle and
     * onSuccess. A transport failure shows a generic busy message instead of the server text.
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
                        String nick = edNickname.getText().toString().trim();

                        BusProvider.getInstance().post(new NicknameEvent(nick));

                        finish();
                    } else {
                        // On a server-side rejection the activity stays open so the user can edit
                        // and resubmit.
                        showToast(result.getMsg());
                    }
                }
                break;
            }

        }

    };

}
