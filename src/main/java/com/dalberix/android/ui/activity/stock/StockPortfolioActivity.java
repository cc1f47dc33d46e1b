/*
 * Shows another user's watched-stock list in a fragment, chosen by the USER_ID and USER_NICKNAME
 * intent extras. Missing extras become empty strings, and with no user id only a toast appears,
 * with no title or fragment set up.
 */
package com.dalberix.android.ui.activity.stock;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalberix.android.R;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.fragment.OtherStockPortfolioFragment;
import com.dalberix.android.ui.view.FlierTitleBarLayout;

public class StockPortfolioActivity extends BaseQuActivity {

    @Override
    protected int setContentLayout() {
        return R.layout.activity_stock_portfolio;
    }

    @Override
    protected void buildContentView() {
        String userId = "";
        String userName = "";
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("USER_ID");
            userName = intent.getStringExtra("USER_NICKNAME");
            if (userId == null) {
                userId = "";
            }
            if (userName == null) {
                userName = "";
            }
        }
        if (userId.length() == 0) {
            showToast("系统繁忙，请稍后再试");
        } else {
            FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) this.findViewById(R.id.title_bar_stock_portfolio);
            // The title uses the nickname when present, for example a nickname Lin gives Lin的自选股;
            // an empty nickname gives the generic title.
            titleBarLayout.getmCenterTextView().setText(userName.length() > 0 ? userName + "的自选股" : "他的自选股");
            // The left title-bar button acts as back, and the right one does nothing.
            titleBarLayout.setTitleBarListener(new TitleBarListener() {
                @Override
                public void onLeftClicked(int clickType, View view) {
                    onBackPressed();
                }

                @Override
                public void onRightClicked(int clickType, View view) {}
            });

            // A new fragment is built on every call, but it is only added below when the container
            // holds none.
            OtherStockPortfolioFragment fragmentPortfolio = OtherStockPortfolioFragment.newInstance(1, userId);
            if (getSupportFragmentManager().findFragmentById(R.id.main_container) == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // add only when the container is empty, so a fragment restored by the fragment
                // manager is kept and not covered by another one.
                transaction.add(R.id.main_container, fragmentPortfolio);
                transaction.commit();
            }
        }
    }

    @Override
    protected void initViewData() {
    }
}
