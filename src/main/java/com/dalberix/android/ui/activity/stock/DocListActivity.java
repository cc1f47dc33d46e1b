/*
 * Shows a paged list of news, announcement or research documents for one stock code, and opens a
 * tapped item's HTML page in WebviewActivity. buildContentView reads the document type and stock
 * code from the launching Intent, sets the title, wires the list and asks for page 1 through
 * fetchData. fetchData and loadNextPage send the same GET request, differing only in the page
 * number, and record the pending load in loadType and nextPage. The shared requestListener then
 * replaces or appends to docList, and refreshListView pushes the list into the adapter. With an
 * empty stock code neither method sends anything.
 */
package com.dalberix.android.ui.activity.stock;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.stock.StockDoc;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectListConverter;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.WebviewActivity;
import com.dalberix.android.ui.adapter.StockDocAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DocListActivity extends BaseQuActivity {

    /**
     * Intent extra key holding one of the DOC_TYPE_* values; a missing extra falls back to
     * DOC_TYPE_NEWS, and so does any unknown value in every switch below.
     */
    public static final String DOC_TYPE = "DOC_TYPE";

    public static final int DOC_TYPE_NEWS = 0;
    public static final int DOC_TYPE_ANNOUNCE = 1;
    public static final int DOC_TYPE_RESEARCH = 2;

    /**
     * Sent as pagecount; a page shorter than this is read as the last one.
     */
    private final int PAGE_COUNT = 20;

    /**
     * Values for loadType, which tells requestListener whether the pending response replaces
     * docList or is appended to it. Only the most recent request's kind is remembered.
     */
    private final int LOAD_REFRESH = 0;
    private final int LOAD_MORE = 1;
    private int loadType = LOAD_REFRESH;

    private FlierTitleBarLayout titleBarLayout;
    private XListView listView;

    /**
     * Page number the next load-more request will ask for: fetchData sets it to 2 after requesting
     * page 1, loadNextPage increments it after each request, and a failed load more steps it back.
     */
    private int nextPage = 0;

    private StockDocAdapter docAdapter;
    private List<StockDoc> docList;

    private int docType = DOC_TYPE_NEWS;

    /**
     * Sent as the code parameter; kept non-null, and an empty value means fetchData and
     * loadNextPage return without a request.
     */
    private String stockCode = "";

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int buttonId, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int buttonId, View view) {
        }
    };

    /**
     * Pull-to-refresh reloads page 1; load more asks for nextPage.
     */
    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            fetchData();
        }

        @Override
        public void onLoadMore() {
            loadNextPage();
        }
    };

    @Override
    protected int setContentLayout() {
        return R.layout.activity_stock_doc_list;
    }

    @Override
    protected void buildContentView() {

        // A missing stock_code extra becomes the empty string, so both load methods return early
        // instead of requesting.
        Intent intent = getIntent();
        if (intent != null) {
            docType = intent.getIntExtra(DOC_TYPE, DOC_TYPE_NEWS);
            stockCode = intent.getStringExtra("stock_code");
            if (stockCode == null) {
                stockCode = "";
            }
        }

        titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);

        switch (docType) {
            case DOC_TYPE_ANNOUNCE:
                titleBarLayout.getmCenterTextView().setText("公告");
                break;
            case DOC_TYPE_RESEARCH:
                titleBarLayout.getmCenterTextView().setText("研报");
                break;
            case DOC_TYPE_NEWS:
            default:
                titleBarLayout.getmCenterTextView().setText("新闻");
                break;
        }

        listView = (XListView) findViewById(R.id.list_docs);
        listView.setPullRefreshEnable(true);
        // Load more starts off; refreshListView enables it once at least PAGE_COUNT documents are
        // held.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(refreshListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Relies on each row view carrying its StockDoc as its tag.
                StockDoc doc = (StockDoc) view.getTag();
                Intent intent = new Intent(mContext, WebviewActivity.class);
                String title = "";
                String url = "";
                // The detail URL picks the endpoint and id parameter name by docType and asks for
                // the html5 rendering; an announcement with id 42 gives URL_STOCK_ANNOUNCE_CONTENT
                // + "?res_type=html5&aid=42".
                switch (docType) {
                    case DOC_TYPE_ANNOUNCE:
                        url = Constants.URL_STOCK_ANNOUNCE_CONTENT + "?res_type=html5&aid=" + doc.getId();
                        title = "公告详情";
                        break;
                    case DOC_TYPE_RESEARCH:
                        url = Constants.URL_STOCK_REPORT_CONTENT + "?res_type=html5&reportid=" + doc.getId();
                        title = "研报详情";
                        break;
                    case DOC_TYPE_NEWS:
                    default:
                        url = Constants.URL_STOCK_NEWS_CONTENT + "?res_type=html5&newsid=" + doc.getId();
                        title = "新闻详情";
                        break;
                }
                intent.putExtra("PAGE_TITLE", title);
                intent.putExtra("PAGE_URL", url);
                startActivity(intent);
            }
        });

        fetchData();
    }

    @Override
    protected void initViewData() {

    }

    /**
     * Requests page 1 for the current stock and document type; the response replaces the whole
     * list.
     */
    public void fetchData() {

        if (stockCode == null || stockCode.length() == 0) {
            return;
        }

        String url;
        int type;

        // The endpoint and request type tag follow docType. The tag comes back in onSuccess, which
        // acts only on 1007, 1008 and 1009, so these three must stay in step with that switch.
        switch (docType) {
            case DOC_TYPE_ANNOUNCE:
                url = Constants.URL_STOCK_ANNOUNCE;
                type = 1008;
                break;
            case DOC_TYPE_RESEARCH:
                url = Constants.URL_STOCK_REPORT;
                type = 1009;
                break;
            case DOC_TYPE_NEWS:
            default:
                url = Constants.URL_STOCK_NEWS;
                type = 1007;
                break;
        }

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(url);
        attrs.setType(type);
        // The converter turns the response body into an ArrayList of StockDoc, returned later
        // through result.getT().
        attrs.setConverter(new ObjectListConverter<StockDoc>(new TypeToken<ArrayList<StockDoc>>() {
        }.getType()));

        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        params.add("page", "1");
        attrs.setParams(params);

        HttpRequestHelper.excuteGetRequest(attrs, requestListener);

        // Set just after sending and read when the response arrives: after a refresh nextPage is
        // 2, so the first load more asks for page 2.
        nextPage = 2;
        loadType = LOAD_REFRESH;
    }

    /**
     * Requests page nextPage with the same endpoint and tag choice as fetchData; the response is
     * appended.
     */
    public void loadNextPage() {

        if (stockCode == null || stockCode.length() == 0) {
            return;
        }

        String url;
        int type;

        switch (docType) {
            case DOC_TYPE_ANNOUNCE:
                url = Constants.URL_STOCK_ANNOUNCE;
                type = 1008;
                break;
            case DOC_TYPE_RESEARCH:
                url = Constants.URL_STOCK_REPORT;
                type = 1009;
                break;
            case DOC_TYPE_NEWS:
            default:
                url = Constants.URL_STOCK_NEWS;
                type = 1007;
                break;
        }

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(url);
        attrs.setType(type);
        attrs.setConverter(new ObjectListConverter<StockDoc>(new TypeToken<ArrayList<StockDoc>>() {
        }.getType()));

        RequestParams params = new RequestParams();
        params.add("code", stockCode);
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        params.add("page", String.valueOf(nextPage));
        attrs.setParams(params);

        HttpRequestHelper.excuteGetRequest(attrs, requestListener);

        // Advanced now so a later load more asks for the page after this one: with nextPage 2,
        // page 2 is requested and nextPage becomes 3; a failure or unsuccessful result steps it
        // back to 2, so the same page is retried.
        nextPage ++;
        loadType = LOAD_MORE;
    }

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int type) {
        }

        // Stops both indicators because the kind of load that failed is tracked only through
        // loadType.
        @Override
        public void onFailed(int type, String msg) {
            showToast(msg);
            if (loadType == LOAD_MORE) {
                nextPage --;
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }

        @Override
        public void onSuccess(int type, RequestTResult result) {
            switch (type) {
                case 1007:
                case 1008:
                case 1009:
                    if (result.isSuccess()) {
                        List<StockDoc> list = (List<StockDoc>) result.getT();
                        // A refresh replaces docList with the returned list (null becomes an empty
                        // list); a load more appends to the existing list, skipping a null page.
                        if (loadType == LOAD_REFRESH) {
                            docList = list;
                            listView.setRefreshTime(TimeUtils.getCurrentTime());
                            if (docList == null) {
                                docList = new ArrayList<>();
                            }
                        } else {
                            if (docList == null) {
                                docList = new ArrayList<>();
                            }
                            if (list != null) {
                                docList.addAll(list);
                            }
                        }
                        refreshListView();
                        // After a load more that returned fewer than PAGE_COUNT items, for example
                        // 7 of 20, load more is switched off, overriding refreshListView, which
                        // looked only at the total size.
                        if (loadType == LOAD_MORE && (list == null || list.size() < PAGE_COUNT)) {
                            listView.setPullLoadEnable(false);
                        }
                    } else {
                        showToast(result.getMsg());
                        if (loadType == LOAD_MORE) {
                            nextPage --;
                        }
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }
                    break;
            }
        }
    };

    /**
     * The first call creates the adapter and attaches the empty-state layout; later calls hand the
     * current docList to the adapter. Both indicators are stopped either way.
     */
    private void refreshListView() {
        if (docAdapter == null) {
            docAdapter = new StockDocAdapter(this, docList);
            listView.setAdapter(docAdapter);
            LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
            listView.setEmptyView(llEmpty);
        } else {
            docAdapter.refreshData(docList);
        }
        // The check uses the total size of docList, not the last page. A first page of 20 enables
        // load more; onSuccess turns it off again after a short later page.
        if (docList != null && docList.size() >= PAGE_COUNT){
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
