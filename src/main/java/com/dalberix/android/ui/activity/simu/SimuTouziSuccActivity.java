/*
 * Confirms an investment, showing the amount passed in the "amount" extra as-is. One button opens
 * MySimuActivity, and the other opens SimuListActivity with FLAG_ACTIVITY_CLEAR_TOP. Back and the
 * title bar's left button both open SimuListActivity without that flag, and every path finishes
 * this screen before starting the next.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class SimuTouziSuccActivity extends BaseQuActivity {
    private FlierTitleBarLayout mTitleBarLayout;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_simu_touzi_succ;
    }

    @Override
    protected void buildContentView() {
        mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.touzi_succ_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);

        Button btn_view = (Button) findViewById(R.id.btn_view_my_wealth);
        // getExtras() is dereferenced directly, so the starting intent must carry extras with an
        // already-formatted amount string.
        final String amount = getIntent().getExtras().getString("amount");
        TextView amountView = (TextView) findViewById(R.id.touzi_succ_amount);
        amountView.setText(amount);
        Button btn_invest = (Button) findViewById(R.id.btn_continue_touzi);
        btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, MySimuActivity.class);
                finish();
                startActivity(i);
            }
        });
        btn_invest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, SimuListActivity.class);
                // CLEAR_TOP removes any activities above an existing SimuListActivity in the task,
                // so the list comes back to the top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(i);
            }
        });
    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(mContext, SimuListActivity.class);
        finish();
        startActivity(i);
    }

    TitleBarListener titleBarListener = new TitleBarListener() {

        @Override
        public void onRightClicked(int id, View view) {

        }

        @Override
        public void onLeftClicked(int id, View view) {
            onBackPressed();
        }
    };

}
