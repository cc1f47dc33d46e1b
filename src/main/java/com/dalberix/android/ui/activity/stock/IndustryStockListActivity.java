/*
 * Shows the stocks of one industry, named by the industry_code and industry_name extras, with
 * pull-to-refresh and paged load more, and opens StockDetailActivity at the tapped stock.
 * initViewData creates the empty list, attaches the adapter and requests page 1. loadStockListInfo
 * records the kind of load in loadType; requestListener stops the matching indicator and passes a
 * successful result to parseStockListInfo. That method replaces or appends to stock_list and
 * advances currentPage. A page of exactly 10 items is taken to mean more pages may follow.
 */
package com.dalberix.android.ui.activity.stock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.IndustryStockAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class IndustryStockListActivity extends BaseQuActivity {

    private FlierTitleBarLayout titleBarLayout;
    private IndustryStockAdapter stockAdapter;
    private XListView stockListView;
    /**
     * Backing list shared with the adapter and passed whole to the detail screen; created once in
     * initViewData and afterwards only cleared and refilled, never replaced.
     */
    private ArrayList<StockDealInfo> stock_list;
    private String mIndustryCode;
    private String mIndustryName;

    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            loadStockListInfo(1, 1);
        }

        @Override
        public void onLoadMore() {
            // currentPage advances only when a non-empty page arrives, so after a failed or empty
            // load more the same page is asked for again.
            loadStockListInfo(currentPage + 1, 2);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(mContext, StockDetailActivity.class);
            // The detail screen receives the whole list together with the tapped stock's index.
            intent.putParcelableArrayListExtra("STOCK_LIST", stock_list);
            intent.putExtra("STOCK_INDEX", position-1);//需要减1，因为加了个header
            startActivity(intent);
        }
    };

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int buttonId, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int buttonId, View view) {
        }
    };

    @Override
    protected int setContentLayout() {
        return R.layout.activity_industry_stock_list;
    }

    @Override
    protected void buildContentView() {
        titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);
        stockListView = (XListView) findViewById(R.id.lv_industry_stock);
        stockListView.setPullRefreshEnable(true);
        stockListView.setPullLoadEnable(false);
        // Auto load starts off; parseStockListInfo enables it together with pull load after a full
        // page.
        stockListView.setAutoLoadEnable(false);
        stockListView.setXListViewListener(refreshListener);
        stockListView.setOnItemClickListener(itemClickListener);
        // Both extras must be present; the name sets the title only when it is non-empty.
        mIndustryCode = getIntent().getExtras().get("industry_code").toString();
        mIndustryName = getIntent().getExtras().get("industry_name").toString();

        //显示行业名称
        if (mIndustryName != null && !mIndustryName.equals("")){
            titleBarLayout.getmCenterTextView().setText(mIndustryName);
        }

    }

    @Override
    protected void initViewData() {
        // Created before refreshListView so the adapter is bound to this same instance.
        stock_list = new ArrayList<StockDealInfo>();
        refreshListView();
        loadStockListInfo(1, 1);
        showProgressDialog(GlobalConfig.progress_dlg_cancelable);
    }

    /**
     * 请求行业股票列表，loadType 1 为刷新，2 为加载更多
     */
    private void loadStockListInfo(int page, int loadType) {
        // Stored on the activity and read by the response handlers, so only the latest request's
        // kind is known.
        this.loadType = loadType;

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        // onSuccess acts only on this tag.
        int reqType = 1022;
        attrs.setUrl(Constants.URL_INDUSTRY_STOCK_LIST);
        attrs.setType(reqType);
        attrs.setConverter(new ObjectListConverter<StockDealInfo>(new TypeToken<ArrayList<StockDealInfo>>() {
        }.getType()));

        RequestParams params = new RequestParams();
        params.add("industry_code", mIndustryCode);
        params.add("page", String.valueOf(page));
        attrs.setParams(params);
        // Load more is off while a page is in flight so it cannot fire twice. parseStockListInfo
        // or a failed response turns it back on.
        if (this.loadType == 2) {
            stockListView.setPullLoadEnable(false);
            stockListView.setAutoLoadEnable(false);
        }

        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    /**
     * 重置列表加载状态
     */
    private void resetListViewLoadStatus() {
        // Stops only the indicator that matches the pending kind of load.
        if (this.loadType == 1) {
            stockListView.stopRefresh();
        } else {
            stockListView.stopLoadMore();
        }
    }

    /**
     * 解析股票列表
     *
     * @param sList
     */
    private void parseStockListInfo(List<StockDealInfo> sList) {
        // A null list changes nothing, including the load-more state set when the request was
        // sent.
        if (sList != null) {
            if (this.loadType == 1) {
                if (sList.size() == 0) {
                }

                // A refresh resets currentPage to 1 and replaces the contents in place, keeping
                // the adapter's list reference.
                currentPage = 1;
                stock_list.clear();
                stock_list.addAll(sList);

                refreshListView();
                // Load more is offered only when exactly 10 stocks came back: 10 turns it on, 7
                // turns it off.
                stockListView.setPullLoadEnable(sList.size() == 10);
                stockListView.setAutoLoadEnable(sList.size() == 10);
            } else if (this.loadType == 2) {
                // With currentPage 3 and 10 new stocks, currentPage becomes 4 and load more stays
                // on; with 0 stocks nothing is added and load more turns off.
                int scount = sList.size();
                if (scount > 0) {
                    currentPage++;
                    stock_list.addAll(sList);

                    refreshListView();
                }

                // Load-more stays on only after a full page, as after a refresh.
                stockListView.setPullLoadEnable(scount == 10);
                stockListView.setAutoLoadEnable(scount == 10);
            }
        }
    }

    /**
     * Builds the adapter on first use and afterwards passes it the same stock_list to redraw.
     */
    private void refreshListView() {
        if (stockAdapter == null) {
            stockAdapter = new IndustryStockAdapter(mContext, stock_list);
            stockListView.setAdapter(stockAdapter);
        } else {
            stockAdapter.refreshListView(stock_list);
        }
    }

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int type) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        // After a failed load more, load more is switched back on so the user can retry the same
        // page.
        @Override
        public void onFailed(int type, String msg) {
            dismissProgressDialog();
            resetListViewLoadStatus();
            if (IndustryStockListActivity.this.loadType == 2) {
                stockListView.setPullLoadEnable(true);
                stockListView.setAutoLoadEnable(true);
            }
            showToast(msg);
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            resetListViewLoadStatus();
            switch (type) {
                case 1022:
                    if (result.isSuccess()) {
                        // The refresh time is updated only for a successful result, whether from a
                        // refresh or a load more.
                        stockListView.setRefreshTime(TimeUtils.getCurrentTime());
                        List<StockDealInfo> stockList = (List<StockDealInfo>) result.getT();
                        parseStockListInfo(stockList);
                    } else {
                        // An error result from a load more re-enables loading, the same as a
                        // failure.
                        if (IndustryStockListActivity.this.loadType == 2) {
                            stockListView.setPullLoadEnable(true);
                            stockListView.setAutoLoadEnable(true);
                        }
                        showToast(result.getMsg());
                    }
                    break;
            }
        }
    };

}
