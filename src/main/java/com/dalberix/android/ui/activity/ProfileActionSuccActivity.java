/*
 * Shows a success screen for one of several profile actions and leaves on its own after a
 * five-second countdown. setContentLayout reads the ACTION_TYPE extra to pick the layout,
 * initViewData starts the countdown, and the timer's finish, the title bar's left button and the
 * back key all end in jumpBack, which cancels the timer before finishing.
 */
package com.dalberix.android.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class ProfileActionSuccActivity extends BaseQuActivity {
    /**
     * Intent extra key; its value is matched against the ACTION_ constants below.
     */
    public static final String ACTION_TYPE = "ACTION_TYPE";
    public static final int ACTION_AUTH = 1;
    public static final int ACTION_DRAWPWD_SET = 2;
    public static final int ACTION_DRAWPWD_MDF = 3;
    public static final int ACTION_LOGINPWD_MDF = 4;
    public static final int ACTION_UPDATE_MOBILE = 5;

    private int actionType = 0;
    private TextView txCountingDown;
    private boolean isCounting = false;
    private CountDownTimer countDownTimer = null;

    @Override
    protected int setContentLayout() {
        // ACTION_AUTH, a missing extra (read as 0) and any unknown value all keep this auth
        // success layout.
        int resId = R.layout.activity_auth_succ;
        Intent intent = getIntent();
        if (intent != null) {
            actionType = intent.getIntExtra(ACTION_TYPE, 0);
        }
        switch (actionType) {
            case ACTION_AUTH:
                break;
            case ACTION_DRAWPWD_SET:
                resId = R.layout.activity_drawpwd_set_succ;
                break;
            case ACTION_DRAWPWD_MDF:
                resId = R.layout.activity_drawpwd_mdf_succ;
                break;
            case ACTION_LOGINPWD_MDF:
                resId = R.layout.activity_loginpwd_mdf_succ;
                break;
            case ACTION_UPDATE_MOBILE:
                resId = R.layout.activity_update_mobile_succ;
                break;
        }
        return resId;
    }

    @Override
    protected void buildContentView() {
        txCountingDown = (TextView) findViewById(R.id.text_counting_down);
        FlierTitleBarLayout title_bar = (FlierTitleBarLayout) findViewById(R.id.action_bar_title);
        title_bar.setTitleBarListener(titleBarListener);
    }

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int resId, View view) {
            jumpBack();
        }

        @Override
        public void onRightClicked(int resId, View view) {

        }
    };

    @Override
    protected void initViewData() {
        reloading();
    }

    private void reloading() {
        // isCounting keeps a repeated call from starting a second timer while one is running.
        if (!isCounting) {
            isCounting = true;
            int CNT_DOWN_SECOND = 5;
            // Five seconds with one-second ticks: 5 * 1000 = 5000 ms.
            long countingDownMillSecond = CNT_DOWN_SECOND * 1000;
            countDownTimer = new CountDownTimer(countingDownMillSecond, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 4990 ms remaining displays as 4 seconds.
                    int sec = (int) (millisUntilFinished / 1000);
                    txCountingDown.setText(sec + "秒");
                }

                @Override
                public void onFinish() {
                    // Cleared before leaving so the flag reads false once the countdown has run
                    // out.
                    isCounting = false;
                    jumpBack();
                }
            };
            countDownTimer.start();
        }
    }

    private void jumpBack() {
        // Cancelling first keeps onFinish from calling finish a second time after a manual exit.
        if( countDownTimer!=null )
            countDownTimer.cancel();
        finish();
    }

    /**
     * Routes the back key through jumpBack so the timer is cancelled together with the exit.
     */
    @Override
    public void onBackPressed() {
        jumpBack();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer when the activity is destroyed without going through jumpBack, so no
        // tick updates a view that is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }
}
