/*
 * Shows a swipeable set of stock detail pages for a list of stocks passed in the launching intent,
 * opening on the requested index. The activity registers itself on the shared event bus while
 * building its view and unregisters in onDestroy; each StockBase event it receives makes the pager
 * adapter redraw its pages. A confirmation view for removing a stock sends the removal through
 * PortfolioManager, and one shared request listener shows a progress dialog while a request runs
 * and a message when it finishes.
 */
package com.dalberix.android.ui.activity.stock;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.entity.stock.StockBase;
import com.dalberix.android.manager.stock.PortfolioManager;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.StockDetailPagerAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.result.RequestTResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class StockDetailActivity extends BaseQuActivity {
    private int index = 0;
    /**
     * Intent extra keys: STOCK_LIST carries a parcelable ArrayList of StockBase, and STOCK_INDEX
     * the page to open first (default 0).
     */
    public static final String STOCK_LIST = "STOCK_LIST";
    public static final String STOCK_INDEX = "STOCK_INDEX";
    private FlierTitleBarLayout titleBar;
    private ViewPager fragmentViewPager;
    private StockDetailPagerAdapter adapterStockDetail;
    private List<StockBase> listStock;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_stock_detail;
    }

    @Override
    protected void buildContentView() {
        Bus bus = BusProvider.getInstance();
        // This registration is matched by the unregister in onDestroy; without it the bus would
        // keep delivering events to a finished activity.
        bus.register(this);
        fragmentViewPager = (ViewPager)findViewById(R.id.view_pager_fragment);

        Intent intent = this.getIntent();
        int showIndex = 0;
        if (intent != null) {
            listStock = intent.getParcelableArrayListExtra(STOCK_LIST);
            showIndex = intent.getIntExtra(STOCK_INDEX, 0);
        }

        // With no intent or no list extra, a two-entry list holding the same StockBase object
        // twice is built, so the adapter is never given a null list.
        if (listStock == null) {
            listStock = new ArrayList<>();
            StockBase sb = new StockBase();
            sb.code = "601998";
            sb.name = "中国神华";
            listStock.add(sb);
            listStock.add(sb);
        }
        adapterStockDetail = new StockDetailPagerAdapter(getSupportFragmentManager(), listStock);
        fragmentViewPager.setAdapter(adapterStockDetail);
        // Keeps up to two pages on each side of the visible one alive, so with three stocks every
        // page stays created whichever one is shown.
        fragmentViewPager.setOffscreenPageLimit(2);
        // This is set after the adapter so the index refers to existing pages; ViewPager clamps an
        // index past the end to the last page.
        fragmentViewPager.setCurrentItem(showIndex);

        // 强制竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onStockChange(StockBase sb) {
        // Runs for each StockBase event posted on the bus; the event's contents are not read, and
        // every page is refreshed.
        adapterStockDetail.notifyDataSetChanged();
    }

    private View viewDeleteStock;
    // 删除确认
    private void showDeleteStockDialog(StockBase sb) {
        // The view is inflated once and reused: the hint text is written only on first inflation,
        // and later calls only replace the StockBase stored as the OK button's tag, which the
        // click listener reads back.
        if (viewDeleteStock == null) {
            viewDeleteStock = getLayoutInflater().inflate(R.layout.layout_delete_stock, null);
            Button btnOk = (Button) viewDeleteStock.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) viewDeleteStock.findViewById(R.id.btn_cancel);
            TextView txHint = (TextView) viewDeleteStock.findViewById(R.id.text_hint);
            btnOk.setTag(sb);
            txHint.setText( "确定删除" + sb.getStockName() + "?");
            btnOk.setOnClickListener(deleteStockListener);
            btnCancel.setOnClickListener(deleteStockListener);
        } else {
            Button btnOk = (Button) viewDeleteStock.findViewById(R.id.btn_ok);
            btnOk.setTag(sb);
        }
        showMenuDialog(viewDeleteStock, true);
    }

    private View.OnClickListener deleteStockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OK reads the StockBase from the button tag and requests its removal; both buttons
            // then close the dialog.
            switch (v.getId()) {
                case R.id.btn_ok:
                    StockBase sb = (StockBase)v.getTag();
                    PortfolioManager.removeStock(sb.getStockCode(), requestListener);
                    break;
                case R.id.btn_cancel:
                    break;
            }
            dismissMenuDialog();
        }
    };

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type, String error) {
            dismissProgressDialog();
            showToast( error);
        }

        @Override
        public void onSuccess(int type, RequestTResult data) {
            dismissProgressDialog();
            // Only types 1013 and 1014 show a message, the success text when the result reports
            // success and the server message otherwise; any other type only closes the progress
            // dialog.
            switch (type) {
                case 1013:
                    if (data.isSuccess()) {
                        showSuccMsg("添加自选股成功");
                    } else {
                        showToast(data.getMsg());
                    }
                    break;
                case 1014:
                    if (data.isSuccess()) {
                        showSuccMsg("删除自选股成功");
                    } else {
                        showToast(data.getMsg());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
