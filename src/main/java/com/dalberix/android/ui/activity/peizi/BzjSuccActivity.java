/*
 * A success screen that counts down five seconds and then returns to MyPeiziActivity. initViewData
 * starts a CountDownTimer that writes the remaining whole seconds into a TextView. onStop cancels
 * the timer and onRestart starts it again from the full five seconds. Both the timer's finish and
 * the back key go through onBackPressed, which cancels the timer and opens MyPeiziActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dalberix.android.ui.activity.peizi;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class BzjSuccActivity extends BaseQuActivity {
    private CountDownTimer cdt = null;
    private TextView        txCountingDown;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_bzj_succ;
    }

    @Override
    protected void buildContentView() {
        txCountingDown = (TextView)findViewById(R.id.text_counting_down);
        FlierTitleBarLayout mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.action_title_bar);
        mTitleBarLayout.setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClicked(int i, View view) {
                onBackPressed();
            }

            @Override
            public void onRightClicked(int i, View view) {

            }
        });
    }

    @Override
    protected void initViewData() {
        // The timer ticks every 1000 ms over 5000 ms. The integer division floors the remaining
        // time, so a tick with 4990 ms left shows 4 and one with 1200 ms left shows 1.
        cdt = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int i = (int)(millisUntilFinished / 1000);
                txCountingDown.setText(i + "秒");
            }

            @Override
            public void onFinish() {
                onBackPressed();
            }
        };
        cdt.start();
    }

    /**
     * CountDownTimer.start begins a fresh five-second run here; it does not resume the run that
     * onStop cancelled.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != cdt) {
            cdt.start();
        }
    }

    @Override
    protected void onStop() {
        if (null != cdt) {
            cdt.cancel();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (null != cdt) {
            cdt.cancel();
        }
        Intent i = new Intent(mContext, MyPeiziActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
