/*
 * Shows a ranking of stocks for one of four kinds chosen by the rankType extra, with
 * pull-to-refresh and paged load more, and opens StockDetailActivity at the tapped stock. The rank
 * kind sets the title, the column header text, the adapter's display mode and the request type
 * tag. loadStockListInfo sends the request and records the kind of load. requestListener resets
 * the list's loading state and hands a successful result to parseStockListInfo, which replaces or
 * appends to stock_list and advances currentPage. A page of exactly 10 items keeps load more
 * enabled.
 */
package com.dalberix.android.ui.activity.stock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.StockChangeAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class StockChangeListActivity extends BaseQuActivity {

    private StockChangeAdapter stockAdapter;
    private XListView stockListView;
    private ArrayList<StockDealInfo> stock_list;
    private TextView mRankTv;
    /**
     * Ranking kind from the rankType extra, also sent as the type request parameter.
     */
    private String mRankType;
    /**
     * Display mode given to the adapter: 1 for rise and fall, 2 for turnover, 3 for zf; it stays 0
     * for any other rank type.
     */
    private int mRankMode;

    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            loadStockListInfo(1, 1, mRankType);
        }

        @Override
        public void onLoadMore() {
            // currentPage advances only after a non-empty page, so a failed or empty load more
            // retries the same page.
            loadStockListInfo(currentPage + 1, 2, mRankType);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(mContext, StockDetailActivity.class);
            intent.putParcelableArrayListExtra("STOCK_LIST", stock_list);
            intent.putExtra("STOCK_INDEX", position-1);//需要减1，因为加了个header
            startActivity(intent);
        }
    };

    /**
     * 排名类别
     */
    private static final String STOCK_RANK_RISE = "rise"; // 涨幅
    /**
     * These values are compared with the rankType extra and sent unchanged as the type parameter.
     */
    private static final String STOCK_RANK_FALL = "fall"; // 跌幅
    private static final String STOCK_RANK_TURNOVER = "turnover"; // 换手率
    private static final String STOCK_RANK_AMP = "zf"; // 振幅

    @Override
    protected int setContentLayout() {
        return R.layout.activity_stock_change_list;
    }

    @Override
    protected void buildContentView() {
        FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(new TitleBarListener() {
            @Override
            public void onLeftClicked(int buttonId, View view) {
                onBackPressed();
            }

            @Override
            public void onRightClicked(int buttonId, View view) {
            }
        });
        stockListView = (XListView) findViewById(R.id.lv_stock_change);
        stockListView.setPullRefreshEnable(true);
        stockListView.setPullLoadEnable(false);
        stockListView.setAutoLoadEnable(false);
        stockListView.setXListViewListener(refreshListener);
        stockListView.setOnItemClickListener(itemClickListener);
        mRankTv = (TextView) findViewById(R.id.tv_optional_share_nav_change_range);
        // The extra must be present. The checks are separate ifs with distinct values, so at most
        // one matches; an unknown value leaves the layout's title and mode 0.
        mRankType = getIntent().getExtras().get("rankType").toString();
        if (mRankType.equals(STOCK_RANK_RISE)) {
            titleBarLayout.getmCenterTextView().setText("涨幅榜");
            mRankTv.setText("涨幅");
            mRankMode = 1;
        }
        if (mRankType.equals(STOCK_RANK_FALL)) {
            titleBarLayout.getmCenterTextView().setText("跌幅榜");
            mRankTv.setText("跌幅");
            mRankMode = 1;
            }
        if (mRankType.equals(STOCK_RANK_TURNOVER)) {
            titleBarLayout.getmCenterTextView().setText("换手率榜");
            mRankTv.setText("换手率");
            mRankMode = 2;
        }
        if (mRankType.equals(STOCK_RANK_AMP)){
            titleBarLayout.getmCenterTextView().setText("振幅榜");
            mRankTv.setText("振幅");
            mRankMode = 3;
        }
    }

    @Override
    protected void initViewData() {
        stock_list = new ArrayList<StockDealInfo>();
        refreshListView();
        // The rank kind read in buildContentView is reused for every request.
        loadStockListInfo(1, 1, mRankType);
        showProgressDialog(GlobalConfig.progress_dlg_cancelable);
    }
    /**
     * 请求排行榜列表，loadType 1 为刷新，2 为加载更多
     */
    private void loadStockListInfo(int page, int loadType, String rank_type) {
        // Stored on the activity for the response handlers; only the latest request's kind is
        // kept.
        this.loadType = loadType;
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));
        // A null rank type is sent as an empty type and falls through to tag 1018, the same tag as
        // rise.
        if (rank_type == null) {
            rank_type = "";
        }
        // Tags by kind: rise 1018, fall 1019, turnover 1020, zf 1021. onSuccess here does not
        // check the tag.
        int reqType = 1018;
        if (rank_type.equals(STOCK_RANK_RISE)) {
            reqType = 1018;
        } else if (rank_type.equals(STOCK_RANK_FALL)) {
            reqType = 1019;
        } else if (rank_type.equals(STOCK_RANK_TURNOVER)) {
            reqType = 1020;
        }else if (rank_type.equals(STOCK_RANK_AMP)){
            reqType = 1021;
        }
        // Load more is off while a page is in flight so it cannot fire twice. It is turned back
        // on when the request finishes.
        if (this.loadType == 2) {
            stockListView.setPullLoadEnable(false);
            stockListView.setAutoLoadEnable(false);
        }
        params.add("type", rank_type);
        attrs.setParams(params);
        attrs.setUrl(Constants.URL_STOCK_RANK_LIST);
        attrs.setType(reqType);
        attrs.setConverter(new ObjectListConverter<StockDealInfo>(new TypeToken<ArrayList<StockDealInfo>>() {
        }.getType()));
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    /**
     * 重置列表加载状态
     */
    private void resetListViewLoadStatus() {
        // Every load-more response turns load more back on here; parseStockListInfo then switches
        // it off after a successful page shorter than 10, while a failure or error result leaves
        // it on for a retry.
        if (this.loadType == 1) {
            stockListView.stopRefresh();
        } else {
            stockListView.stopLoadMore();
            stockListView.setPullLoadEnable(true);
            stockListView.setAutoLoadEnable(true);
        }
    }

    /**
     * 解析股票列表
     *
     * @param sList
     */
    private void parseStockListInfo(List<StockDealInfo> sList) {
        // A null list changes nothing, so after a load more the loading state stays as
        // resetListViewLoadStatus left it.
        if (sList != null) {
            if (this.loadType == 1) {
                if (sList.size() == 0) {
                }

                currentPage = 1;
                stock_list.clear();
                stock_list.addAll(sList);

                refreshListView();
                // Exactly 10 rows turn load more on; for example 6 rows leave it off.
                stockListView.setPullLoadEnable(sList.size() == 10);
                stockListView.setAutoLoadEnable(sList.size() == 10);
            } else if (this.loadType == 2) {
                int scount = sList.size();
                // An empty page leaves currentPage and the list as they were. Load-more stays on
                // only after a full page, as after a refresh.
                if (scount > 0) {
                    currentPage++;
                    stock_list.addAll(sList);

                    refreshListView();
                }

                stockListView.setPullLoadEnable(scount == 10);
                stockListView.setAutoLoadEnable(scount == 10);
            }
        }
    }

    /**
     * The display mode is applied only when the adapter is first created; later refreshes keep it.
     */
    private void refreshListView() {
        if (stockAdapter == null) {
            stockAdapter = new StockChangeAdapter(mContext, stock_list);
            stockAdapter.setMode(mRankMode);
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

        @Override
        public void onFailed(int type, String msg) {
            dismissProgressDialog();
            resetListViewLoadStatus();
            showToast(msg);
        }

        // Every response is handled, whatever its type tag.
        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            resetListViewLoadStatus();
            if (result.isSuccess()) {
                stockListView.setRefreshTime(TimeUtils.getCurrentTime());
                List<StockDealInfo> stockList = (List<StockDealInfo>) result.getT();
                parseStockListInfo(stockList);
            } else {
                showToast(result.getMsg());
            }
        }
    };
}
