/*
 * Guide screen that renders an HTML hint and sends the user on to bank-card entry. Its button
 * forwards the AUTH_INFO and AUTH_INITIATOR extras to BankCardAddActivity, or goes to the index
 * page when AUTH_INFO is missing or empty. On back, it opens a page chosen by the initiator, with
 * CLEAR_TOP, and falls back to the index page.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BankCardAddActivity;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

/**
 * 银行授权引导页类实现
 */
public class BankAuthAddActivity extends BaseQuActivity {
    private TextView mHintView = null;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_bank_auth_add;
    }

    @Override
    protected void buildContentView() {
        mHintView = (TextView) findViewById(R.id.bank_auth_add_hint);
        // Html.fromHtml turns the markup in the string resource into styled text.
        mHintView.setText(Html.fromHtml(getString(R.string.bankcard_auth_guide)));

        // 提交按钮设置
        Button btn = (Button) findViewById(R.id.btn_bank_auth_add);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Defaults used when the activity has no intent.
                int initiator = 0;
                String sAuth = "";

                Intent i = getIntent();
                if (i != null) {
                    initiator = i.getIntExtra(AuthActivity.AUTH_INITIATOR, 0);
                    sAuth = i.getStringExtra("AUTH_INFO");
                    // A missing AUTH_INFO is turned into an empty string so the length test below
                    // cannot fail on null.
                    if (sAuth == null)
                        sAuth = "";
                }

                // Without AUTH_INFO there is nothing to pass on, so the user is sent to the index
                // page.
                if (sAuth.length() == 0) {
                    gotoIndexPage();
                } else {
                    Intent iBank = new Intent(mContext, BankCardAddActivity.class);
                    iBank.putExtra(AuthActivity.AUTH_INITIATOR, initiator);
                    iBank.putExtra("AUTH_INFO", sAuth);
                    startActivity(iBank);
                }
            }
        });

        // 标题栏设置
        FlierTitleBarLayout bar = (FlierTitleBarLayout) findViewById(R.id.bank_auth_add_title_bar);
        bar.setTitleBarListener(new TitleBarListener() {

            @Override
            public void onLeftClicked(int type, View view) {
                onBackPressed();
            }

            @Override
            public void onRightClicked(int type, View right) {
            }
        });
    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onBackPressed() {
        int initiator = 0;
        Intent i = getIntent();
        if (i != null) {
            initiator = i.getIntExtra(AuthActivity.AUTH_INITIATOR, 0);
        }

        Intent iBack;
        // Maps each initiator to its return page: PEIZI to PaycenterActivity, PROFILE to
        // AssetActivity, TIYAN to BankCardInfoActivity, MYPEIZI to DrawActivity.
        switch (initiator) {
            case AuthActivity.AUTH_INITIATED_BY_PEIZI:
                iBack = new Intent(mContext, PaycenterActivity.class);
                break;
            case AuthActivity.AUTH_INITIATED_BY_PROFILE:
                iBack = new Intent(mContext, AssetActivity.class);
                break;
            case AuthActivity.AUTH_INITIATED_BY_TIYAN:
                iBack = new Intent(mContext, BankCardInfoActivity.class);
                break;
            case AuthActivity.AUTH_INITIATED_BY_MYPEIZI:
                iBack = new Intent(mContext, DrawActivity.class);
                break;
            default:
                // Any other initiator, including a missing one (0), goes to the index page and
                // returns before the shared startActivity.
                gotoIndexPage();
                return;
        }

        // With CLEAR_TOP, an existing instance of the target in the task has the activities above
        // it removed.
        iBack.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(iBack);
    }
}
