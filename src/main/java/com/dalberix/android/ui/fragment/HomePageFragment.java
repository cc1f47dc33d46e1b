/*
 * Builds the home screen inside a pull-to-refresh scroll view: a banner pager, a function grid, a
 * crowdfunding pager, invest and profit totals, a wealth list and a debt list. Every section is
 * drawn from the one IndexInfo held in info. requestHomePageData always posts the index request;
 * when the device is offline, it first draws the page from a cached IndexInfo. A successful reply
 * replaces info, redraws the page and saves it to the cache. It also updates GlobalConfig, may
 * show an update dialog once per application flag, and reports device info. The click handler
 * reads from info, so it acts on whatever data was last drawn.
 */
package com.dalberix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.db.CacheDao;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.entity.index.AdImage;
import com.dalberix.android.entity.index.IndexInfo;
import com.dalberix.android.service.DeviceReport;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.MainActivity;
import com.dalberix.android.ui.activity.debt.DebtDetailActivity;
import com.dalberix.android.ui.activity.debt.DebtListActivity;
import com.dalberix.android.ui.activity.simu.SimuListActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailQActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailSActivity;
import com.dalberix.android.ui.activity.wealth.WealthDetailWActivity;
import com.dalberix.android.ui.activity.wealth.WealthListActivity;
import com.dalberix.android.ui.adapter.DebtListAdapter;
import com.dalberix.android.ui.adapter.HomeCrowfundingPagerAdapter;
import com.dalberix.android.ui.adapter.HomeFunctionsAdapter;
import com.dalberix.android.ui.adapter.HomeNewsPagerAdapter;
import com.dalberix.android.ui.adapter.HomeWealthListAdapter;
import com.dalberix.android.ui.view.FixedViewPager;
import com.dalberix.android.ui.view.HeightFixedGridView;
import com.dalberix.android.ui.view.HeightFixedListView;
import com.dalberix.android.ui.widget.AutoScrollViewPager;
import com.dalberix.android.ui.widget.CircleIndicator;
import com.dalberix.android.ui.widget.xlistview.XScrollView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.NetWorkUtils;
import com.dalberix.library.utils.ScreenUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.Arrays;
import java.util.List;

public class HomePageFragment extends BaseQuFragment {

    private AutoScrollViewPager mNewsViewPager;
    private CircleIndicator mPageIndicator;
    private HomeNewsPagerAdapter newsPagerAdapter;

    private HeightFixedGridView mFunctionGridView;
    private HomeFunctionsAdapter functionsAdapter;

    private FixedViewPager mCrowfundingPager;
    private CircleIndicator mCrownfundingIndicator;
    private TextView mTotalInvestView;
    private TextView mTotalProfitView;

    private HeightFixedListView mWealthListView;// 理财产品列表
    private HomeWealthListAdapter wealthListAdapter;

    private HeightFixedListView debtListView;//债权转让列表
    private DebtListAdapter debtListAdapter;

    private RelativeLayout rlSimu;
    /**
     * The last IndexInfo drawn, from the cache or the network; the refresh methods and item clicks
     * dereference it, so it must be set before refreshPageData runs.
     */
    private IndexInfo info;

    private XScrollView mRefreshScrollView;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        mRefreshScrollView = (XScrollView)contentView.findViewById(R.id.sv_home_page);
        // The scrolling content is inflated on its own and handed to XScrollView; every later
        // lookup uses contentLayout, not contentView.
        View contentLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_home_page, null);
        mRefreshScrollView.setView(contentLayout);
        mRefreshScrollView.setPullRefreshEnable(true);
        mRefreshScrollView.setPullLoadEnable(false);
        mRefreshScrollView.setAutoLoadEnable(false);
        mRefreshScrollView.setIXScrollViewListener(refreshListener);

        mNewsViewPager = (AutoScrollViewPager) contentLayout.findViewById(R.id.home_news_view_pager);
        mNewsViewPager.setCycle(true);
        mNewsViewPager.setStopScrollWhenTouch(false);
        // The banner loops and advances every 4000 ms.
        mNewsViewPager.setInterval(4000L);
        mNewsViewPager.setBorderAnimation(true);
        mNewsViewPager.setSlideBorderMode(2);
        mNewsViewPager.setAutoScrollDurationFactor(5);

        mPageIndicator = (CircleIndicator) contentLayout.findViewById(R.id.home_news_indicator);

        mFunctionGridView = (HeightFixedGridView)contentLayout.findViewById(R.id.gv_home_functions);
        mFunctionGridView.setOnItemClickListener(itemClickListener);

        mWealthListView = (HeightFixedListView)contentLayout.findViewById(R.id.lv_home_wealth);
        mWealthListView.setDivider(null);
        mWealthListView.setDividerHeight(0);
        mWealthListView.setOnItemClickListener(itemClickListener);

        debtListView = (HeightFixedListView)contentLayout.findViewById(R.id.list_debt);
        debtListView.setDivider(null);
        debtListView.setDividerHeight(0);
        debtListView.setOnItemClickListener(itemClickListener);

        mCrowfundingPager = (FixedViewPager) contentLayout.findViewById(R.id.vp_crownfunding_hot);
        mCrownfundingIndicator = (CircleIndicator) contentLayout.findViewById(R.id.home_crownfunding_indicator);

        mTotalInvestView = (TextView)contentLayout.findViewById(R.id.home_investment_total_tv);
        mTotalProfitView = (TextView)contentLayout.findViewById(R.id.home_profit_total_tv);

        rlSimu = (RelativeLayout) contentLayout.findViewById(R.id.rl_simu);
        ViewGroup.LayoutParams params = rlSimu.getLayoutParams();
        // Setting the height to the screen width makes rl_simu square.
        params.height = ScreenUtils.getScreenW(mContext);
        rlSimu.setLayoutParams(params);
    }

    @Override
    protected void initViewData() {
        requestHomePageData();
    }

    private void refreshSliderList(List<AdImage> adImageList){

        // Each reply gets a new adapter rather than a refresh of the old one, so the banner is
        // rebuilt on every load.
        newsPagerAdapter = new HomeNewsPagerAdapter(getSupportFragmentManager(), adImageList, mContext);
        mNewsViewPager.setAdapter(newsPagerAdapter);
        mPageIndicator.setViewPager(mNewsViewPager);
        mNewsViewPager.setCurrentItem(2, true);
        mNewsViewPager.startAutoScroll();
        mNewsViewPager.setBorderAnimation(true);
    }

    private void refreshFunctionGridView(){
        List<String> functionNameList = Arrays.asList(getResources().getStringArray(R.array.home_functions));

        // The three icons pair in order with the home_functions strings, and the click handler
        // maps positions 0, 1 and 2 to the simu, debt and wealth list screens in that same order.
        functionsAdapter = new HomeFunctionsAdapter(mContext, functionNameList, new int[]{R.drawable.ic_home_crowdfunding, R.drawable.ic_home_debt, R.drawable.ic_home_steady_investment});
        mFunctionGridView.setAdapter(functionsAdapter);
    }

    /**
     * 设置最新理财产品
     */
    private void refreshLastWealthList(List<WealthInfo> wealthList){
        // The adapter is made once; later replies pass their new list to refreshListView.
        if(wealthListAdapter == null){
            wealthListAdapter = new HomeWealthListAdapter(mContext, wealthList);
            mWealthListView.setAdapter(wealthListAdapter);
        } else{
            wealthListAdapter.refreshListView(wealthList);
        }
    }

    private void refreshDebtList(){
        // When debt_list is null, the rows from the previous load stay on screen.
        if(info.debt_list != null){
            if(debtListAdapter == null){
                debtListAdapter = new DebtListAdapter(mContext, info.debt_list, true);
                debtListView.setAdapter(debtListAdapter);
            } else{
                debtListAdapter.refreshListView(info.debt_list);
            }
        }
    }

    private void refreshHotCrowfunding(){
        HomeCrowfundingPagerAdapter adapter = new HomeCrowfundingPagerAdapter(mContext, info.getProject_list());
        mCrowfundingPager.setAdapter(adapter);
        mCrownfundingIndicator.setViewPager(mCrowfundingPager);
    }

    private void refreshPageData(){
        //渲染page数据
        int totalFound = (int)(info.getInvest_summary().total_fund / 100 / 10000);
        int totalProfit = (int)(info.getInvest_summary().totol_lixi / 100 / 10000);
        mTotalInvestView.setText(String.valueOf(totalFound));
        mTotalProfitView.setText(String.valueOf(totalProfit));

        // Every section below reads the current info, so this must run after info is assigned.
        refreshFunctionGridView();
        refreshHotCrowfunding();
        refreshLastWealthList(info.getWealth_list());
        refreshDebtList();
    }

    private void refreshInvestSummary(){
    }

    XScrollView.IXScrollViewListener refreshListener = new XScrollView.IXScrollViewListener() {

        @Override
        public void onRefresh() {
            // A pull reruns the whole load, including the cache step when offline.
            requestHomePageData();
        }

        @Override
        public void onLoadMore() {

        }
    };

    /**
     * 首页list项目 点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The grid and both lists share this listener and are told apart by comparing
            // adapterView.
            if(adapterView.equals(mFunctionGridView)){
                if(i == 0) activitySwitch(SimuListActivity.class);
                if(i == 1) activitySwitch(DebtListActivity.class);
                if(i == 2) activitySwitch(WealthListActivity.class);
            } else if(adapterView.equals(mWealthListView)){
                WealthInfo pz = null;
                try{
                    // These lists have no header, so the position is used directly as the index; a
                    // bad index is caught and leaves pz null.
                    pz = info.getWealth_list().get(i);
                } catch (Exception e){
                }

                if(pz != null){
                    Gson gson = new Gson();
                    String wealthStr = gson.toJson(pz);

                    Bundle params = new Bundle();
                    params.putCharSequence("wealth_id", String.valueOf(pz.getWealth_id()));
                    // wealth_type 3, 2 and 1 open the Q, S and W detail screens; any other type
                    // opens nothing.
                    if(pz.getWealth_type() == 3) {
                        activitySwitchWithBundle(WealthDetailQActivity.class, params);
                    } else  if(pz.getWealth_type() == 2) {
                        activitySwitchWithBundle(WealthDetailSActivity.class, params);
                    } else  if(pz.getWealth_type() == 1) {
                        activitySwitchWithBundle(WealthDetailWActivity.class, params);
                    }
                }
            } else if(adapterView.equals(debtListView)){
                DebtInfo debt = null;
                try{
                    debt = info.debt_list.get(i);
                } catch(Exception e) {}
                if(debt != null){
                    Bundle params = new Bundle();
                    // The debt detail screen gets the id as a string under the key DEBT_ID.
                    params.putCharSequence("DEBT_ID", String.valueOf(debt.debt_id));
                    activitySwitchWithBundle(DebtDetailActivity.class, params);
                }
            }
        }
    };

    /**
     * 请求首页数据，无网络时先显示缓存
     */
    private void requestHomePageData(){

        // When offline, the cached page is drawn first, but the request below is still sent and
        // its handlers still run.
        if(!NetWorkUtils.isNetWorkConnected(mContext)){
            CacheDao cd = new CacheDao(mContext);
            IndexInfo cacheInfo = cd.loadHomePageData();
            if (cacheInfo != null) {
                info = cacheInfo;
                refreshPageData();
                refreshSliderList(info.getLunbo_imgs());
            }
        }

        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_INDEX);
        attrs.setType(2006);
        attrs.setConverter(new ObjectConverter<>(IndexInfo.class));
        // The index request carries no parameters.
        attrs.setParams(null);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>(){
        @Override
        public void onStart(int requestId) {
            // The dialog is shown when the request starts and is dismissed in onFailed and
            // onSuccess.
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onCancle(int requestId) {
        }

        @Override
        public void onFailed(int requestId, String error) {
            // A failed request keeps whatever data is already drawn.
            mRefreshScrollView.stopRefresh();
            dismissProgressDialog();
            showToast(error);
        }

        @Override
        public void onSuccess(int requestId, RequestTResult result) {
            // The reply can arrive after the fragment has left its activity; returning here skips
            // every view update, including the dismissal of the dialog and the refresh header.
            if(getActivity() == null || getActivity().isFinishing()){
                return;
            }
            dismissProgressDialog();
            mRefreshScrollView.stopRefresh();

            if(result.isSuccess()){
                info = (IndexInfo)result.getT();
                refreshPageData();
                refreshSliderList(info.getLunbo_imgs());
                mRefreshScrollView.setRefreshTime(TimeUtils.getCurrentTime());//更新刷新时间

                //记录到数据库
                CacheDao cd = new CacheDao(mContext);
                // The cache is written only after a successful reply, and it is what the offline
                // branch of requestHomePageData loads.
                cd.saveHomePageData(info);

                GlobalConfig.updateConfig(info.config);
                // Any difference between the two version strings triggers the dialog, not only an
                // older app version.
                if(!GlobalConfig.app_version.equals(GlobalConfig.latest_android_version)) {
                    MainActivity main = (MainActivity) getActivity();
                    // The shown flag lives on the application object, so once it is set no later
                    // reply shows the dialog again.
                    if(!((QuApplication)(main.getApplication())).isUpdDialogShowed()){// 升级对话框未显示过
                        ((QuApplication)(main.getApplication())).setUpdDialogShowed(true);//设置升级对话框已显示

                        ((MainActivity) getActivity()).showUpdateDialog();//显示升级对话框
                    }
                }

                // 设备信息上报
                UserState us = ((QuApplication)getActivity().getApplication()).getUserState();
                // A device that was never reported sends its full device info; otherwise only the
                // app version is sent, if it is not yet reported. A reply triggers at most one of
                // the two.
                if(!us.isDeviceInfoReported()) {
                    DeviceReport dr = new DeviceReport(mContext);
                    dr.reportDeviceInfo();
                } else if(!us.isCurrentVersionReported()) {
                    DeviceReport dr = new DeviceReport(mContext);
                    dr.updateAppVersion();
                }

            } else{
                // A reply that arrives but is marked unsuccessful only shows its message; the page
                // keeps its previous data.
                showToast(result.getMsg());
            }

        }
    };

}
