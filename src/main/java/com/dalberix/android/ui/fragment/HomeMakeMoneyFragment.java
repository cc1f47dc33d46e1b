/*
 * Shows a paged list of PeiziInfo entries with pull-to-refresh and load-more, and opens a detail
 * screen when an entry is tapped. initViewData starts with an empty list and requests page 1 as a
 * refresh. The list listener later asks for page 1 again, or for currentPage + 1 to load more.
 * loadPeiziListInfo records which of the two is in flight in loadType. resetListViewLoadStatus and
 * parsePeiziListInfo read loadType when the reply arrives, to stop the right indicator and to
 * either replace or extend peizi_list. The adapter shows peizi_list.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.PeiziInfo;
import com.dalberix.android.entity.PeiziListInfo;
import com.dalberix.android.service.converter.HomeConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.peizi.PeiziDetailActivity;
import com.dalberix.android.ui.adapter.PeiziListAdapter;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMakeMoneyFragment extends BaseQuFragment {

    private XListView peiziListView;
    private PeiziListAdapter peiziListAdapter;

    private List<PeiziInfo> peizi_list;
    /**
     * Last page shown: reset to 1 on refresh and raised only when a load-more reply holds items,
     * so the next load-more asks for currentPage + 1.
     */
    protected int currentPage = 1;
    // 1: 下拉刷新, 2: 加载更多
    private int loadType = -1;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home_make_money;
    }

    @Override
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        peiziListView = (XListView)contentView.findViewById(R.id.list_peizi);
        peiziListView.setPullRefreshEnable(true);
        // Load-more stays off until parsePeiziListInfo sees a full page of 10 items.
        peiziListView.setPullLoadEnable(false);
        peiziListView.setAutoLoadEnable(false);

        peiziListView.setXListViewListener(refreshListener);
        peiziListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initViewData() {
        // The list must exist before refreshPeiziListView, because the adapter is built over it
        // while it is still empty.
        peizi_list = new ArrayList<PeiziInfo>();
        refreshPeiziListView();
        // The first load counts as a refresh (type 1), so its reply replaces the list and stops
        // the pull header.
        loadPeiziListInfo(1, 1);

        showProgressDialog(GlobalConfig.progress_dlg_cancelable);
    }

    private void loadPeiziListInfo(int page, int loadType){
        // The callbacks get only requestId and result, so this field is how the reply learns its
        // load type; a newer call overwrites it.
        this.loadType = loadType;

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_PEIZI_LIST);
        // onSuccess parses a reply only when requestId is 104, the same number set here.
        attrs.setType(104);
        attrs.setConverter(new HomeConverter());

        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));
        attrs.setParams(params);

        // The footer is turned off while a load-more page is in flight so it cannot fire a second
        // request. resetListViewLoadStatus turns it back on when the reply arrives.
        if(this.loadType == 2){
            peiziListView.setPullLoadEnable(false);
            peiziListView.setAutoLoadEnable(false);
        }
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    private void resetListViewLoadStatus(){
        // Any type other than 1 takes the load-more branch. In onSuccess this runs before
        // parsePeiziListInfo, so re-enabling the footer here is undone when the page holds fewer
        // than 10 items.
        if(loadType == 1){
            peiziListView.stopRefresh();
        } else{
            peiziListView.stopLoadMore();
            peiziListView.setPullLoadEnable(true);
            peiziListView.setAutoLoadEnable(true);
        }
    }

    private void parsePeiziListInfo(List<PeiziInfo> peiziList){

        // A null list changes nothing, and the footer stays as resetListViewLoadStatus left it.
        if(peiziList!=null){
            if(loadType == 1) {
                if(peiziList.size() == 0){
                }
                // A refresh drops every loaded page and starts counting again from page 1.
                currentPage = 1;
                peizi_list.clear();
                peizi_list.addAll(peiziList);

                refreshPeiziListView();

                // 满一页才允许加载更多
                boolean bLayout = (peiziList.size() == 10);
                peiziListView.setPullLoadEnable(bLayout);
                peiziListView.setAutoLoadEnable(bLayout);
            } else if(loadType == 2) {
                // An empty load-more page leaves currentPage unchanged, and because 0 is not 10
                // the footer is turned off.
                if(peiziList.size() > 0){
                    currentPage ++;
                    peizi_list.addAll(peiziList);
                    refreshPeiziListView();
                }
                // 满一页才允许加载更多
                peiziListView.setPullLoadEnable(peiziList.size() == 10);
                peiziListView.setAutoLoadEnable(peiziList.size() == 10);
            }
        }
    }

    private void refreshPeiziListView(){
        // The adapter is made once over peizi_list; later calls pass that same list to
        // refreshListView.
        if(peiziListAdapter == null){
            peiziListAdapter = new PeiziListAdapter(mContext, peizi_list);
            peiziListView.setAdapter(peiziListAdapter);
        } else{
            peiziListAdapter.refreshListView(peizi_list);
        }
    }

    /**
     * 首页list项目 点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener =new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position 0 is the list header, so data sits at i-1: tapping position 3 opens
            // peizi_list.get(2).
            if(i<1){//头部空白View
                return;
            }

            //页面跳转时去除头布局
            PeiziInfo pz = null;
            // An out-of-range index, such as the footer row, is caught; pz stays null and nothing
            // opens.
            try{
                pz = peizi_list.get(i-1);
            } catch (Exception e){
            }
            if(pz != null){
                Bundle params = new Bundle();
                params.putCharSequence("peizi_id", String.valueOf(pz.getPeizi_id()));
                activitySwitchWithBundle(PeiziDetailActivity.class, params);
           }
        }
    };

    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            loadPeiziListInfo(1, 1);
        }

        @Override
        public void onLoadMore() {
            // Asks for the page after the last one added.
            loadPeiziListInfo((currentPage + 1), 2);
        }
    };

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>(){
        @Override
        public void onStart(int requestId) {
        }

        @Override
        public void onFailed(int requestId, String error) {
            // On failure the list is left as it was; only the dialog and the refresh indicators
            // are cleared.
            dismissProgressDialog();
            resetListViewLoadStatus();
        }

        @Override
        public void onSuccess(int requestId, RequestTResult result) {
            dismissProgressDialog();
            resetListViewLoadStatus();
            if(requestId == 104){
                if (result.isSuccess()) {
                    // The refresh time changes only after a successful reply.
                    peiziListView.setRefreshTime(TimeUtils.getCurrentTime());
                    PeiziListInfo info = (PeiziListInfo)result.getT();
                    List<PeiziInfo> plist = info.getPeizi_List();
                    parsePeiziListInfo(plist);
                } else{
                    showToast(result.getMsg());
                }
            }
        }
    };

}
