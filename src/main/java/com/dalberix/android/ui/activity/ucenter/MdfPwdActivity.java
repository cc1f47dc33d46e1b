/*
 * Lets a signed-in user change the login password. The button handler runs checkPassword, and only
 * if every check passes does mdfPwd post the hashed old and new passwords to
 * Constants.URL_MDF_PWD. mdfPwd stores a ProgressDialog in a field that requestListener later
 * dismisses on cancel, failure or response. The response either opens ProfileActionSuccActivity
 * and finishes this screen, or shows a toast chosen by the result code. onActivityResult
 * separately handles a result coming back from a login request.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.ProfileActionSuccActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.Common;
import com.dalberix.library.utils.NumberUtils;

/***
 * 修改密码界面
 */
public class MdfPwdActivity extends BaseQuActivity {
    /**
     * Key of the int extra that onActivityResult reads from this activity's own launching intent,
     * not from the returned data.
     */
    public static final String WAI_RESULT = "WAIT_RESULT";
    /**
     * Request code that onActivityResult reacts to; results for any other request code are
     * ignored.
     */
    public static final int LOGIN_REQUEST_CODE = 10003;
    /**
     * Server result code that onSuccess answers with the wrong-original-password toast.
     */
    public static final int LOGIN_FAILED_CODE = 10016;
    /**
     * Server result code that onSuccess answers with the change-failed toast; other failure codes
     * get the generic busy toast.
     */
    public static final int MDF_PWD_FAILED_CODE = 10022;

    private EditText edOldPwd;
    private EditText edNewPwd;
    private EditText edNewPwdConfirm;

    /**
     * Set by mdfPwd and dismissed by requestListener; it stays null until the first submit, so
     * each callback checks for null before dismissing.
     */
    ProgressDialog progressDialog = null;

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int id, View v) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int id, View v) {

        }
    };

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onCancle(int type) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onStart(int type) {

        }

        @Override
        public void onFailed(int type, String msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            showToast("系统繁忙，请稍后再试");
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            ((QuApplication) getApplication()).getUserState();

            // On success this opens ProfileActionSuccActivity with ACTION_TYPE 4 and finishes, so
            // Back does not return to the filled-in form.
            if (result.isSuccess()) {
                Intent in = new Intent(mContext, ProfileActionSuccActivity.class);
                in.putExtra("ACTION_TYPE", 4);
                startActivity(in);

                finish();
            } else {
                // Failure codes are tested in turn. Code 10016 shows the old-password toast and
                // returns, and 10022 shows the change-failed toast. Any other code, such as 500,
                // falls through to the generic busy toast.
                int nCode = result.getCode();
                if (nCode == LOGIN_FAILED_CODE) {
                    showToast("原密码错误");
                    return;
                }
                if (nCode == MDF_PWD_FAILED_CODE) {
                    showToast("修改密码失败");
                    return;
                }

                showToast("系统繁忙，请重试");
            }
        }
    };

    @Override
    protected int setContentLayout() {
        return R.layout.activity_mdfpwd;
    }

    @Override
    protected void buildContentView() {
        edOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
        edNewPwd = (EditText) findViewById(R.id.edit_new_pwd);
        edNewPwdConfirm = (EditText) findViewById(R.id.edit_new_pwd_confirm);

        ((QuApplication) getApplication()).getUserState();

        Button btn = (Button) findViewById(R.id.btn_mdfpwd);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkPassword shows its own toast on failure, so the click just returns without
                // sending anything.
                if (!checkPassword()) {
                    return;
                }

                mdfPwd();
            }
        });

        FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.mdfpwd_title_bar);
        bar.setTitleBarListener(titleBarListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This acts only when the login request returned RESULT_OK and the launching intent
        // carries a positive WAI_RESULT extra, which defaults to 0 when missing. It then passes
        // RESULT_OK back to its own caller and closes.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                int nResult = getIntent().getIntExtra(WAI_RESULT, 0);
                if (nResult > 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    protected void initViewData() {

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees one toast. The
     * order is: old password present, new password present, and new length from 6 to 20 inclusive.
     * Then it must not be flagged by NumberUtils.checkAllDigits or Common.isPasswordAllLetter, and
     * the confirmation must be present and equal to it.
     */
    private boolean checkPassword() {
        String oldPwd = edOldPwd.getText().toString();
        if (oldPwd == null || oldPwd.length() == 0) {
            showToast("请输入原密码");
            return false;
        }

        String newPwd = edNewPwd.getText().toString();
        String confirmPwd = edNewPwdConfirm.getText().toString();
        if (newPwd == null || newPwd.length() == 0) {
            showToast("请输入新密码");
            return false;
        }

        // For example, "abc12" has length 5 and is rejected here, while "abc123" at length 6 and
        // any 20-character value pass on to the next checks.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            showToast("新密码格式不正确，密码长度为6-20位字符");
            return false;
        }

        if (NumberUtils.checkAllDigits(newPwd)) {
            showToast("密码不能全为数字");
            return false;
        }

        if (Common.isPasswordAllLetter(newPwd)) {
            showToast("密码不能全为字母");
            return false;
        }

        if (confirmPwd == null || confirmPwd.length() == 0) {
            showToast("请再次输入新密码");
            return false;
        }

        if (!newPwd.equals(confirmPwd)) {
            showToast("两次输入的新密码不一致");
            return false;
        }

        return true;
    }

    private void mdfPwd() {
        String oldPwd = edOldPwd.getText().toString();

        String newPwd = edNewPwd.getText().toString();

        // One timestamp reading is used both inside oldMd5 and as mdf_time, so both values must
        // come from this single variable.
        String sTime = "" + System.currentTimeMillis();

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
                this);
        attrs.setUrl(Constants.URL_MDF_PWD);
        attrs.setType(134);
        attrs.setConverter(new StringConverter());

        RequestParams params = new RequestParams();
        // The old password is hashed, the timestamp string is appended, and the result is hashed
        // again. With sTime "1234" this sends md5(md5(old) + "1234"), so the value changes on
        // every submit. The new password is hashed only once.
        params.add("oldMd5", Common.md5(Common.md5(oldPwd) + sTime));
        params.add("mdf_time", sTime);
        params.add("newMd5", Common.md5(newPwd));
        attrs.setParams(params);

        HttpRequestHelper.excutePostRequest(attrs, requestListener);

        // The dialog is created after the request is handed to HttpRequestHelper, and it is stored
        // so the listener can dismiss it.
        progressDialog = ProgressDialog.show(this, "", "修改密码中...");
    }
}
