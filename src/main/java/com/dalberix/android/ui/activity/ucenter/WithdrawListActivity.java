/*
 * Shows the user's withdrawal records in a pull-to-refresh XListView, fetched page by page from
 * the withdraw-list URL. initViewData creates the backing list and adapter, then requests page 1
 * as a refresh. Pull-to-refresh asks for page 1 again, and load-more asks for currentPage + 1.
 * loadType, set in loadWithdrawListInfo and read when the reply arrives, decides whether a page
 * replaces the list (1) or is appended (2), and which spinner is stopped. Tapping a row's cancel
 * menu opens a CancelWithdrawDialogFragment for that record's id.
 */
package com.dalberix.android.ui.activity.ucenter;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.WithdrawInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.listener.WithdrawRecordMenuListener;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.WithdrawListAdapter;
import com.dalberix.android.ui.fragment.CancelWithdrawDialogFragment;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawListActivity extends BaseQuActivity {

    private FlierTitleBarLayout mTitleBarLayout;
    private XListView mWithdrawListView;
    private WithdrawListAdapter withdrawListAdapter;


    /**
     * The last page that has been shown. Each refresh resets it to 1, and only a load-more that
     * returns at least one record advances it.
     */
    protected int currentPage = 1;

    /**
     * This one list instance is handed to the adapter and refilled in place by refreshes and
     * appends.
     */
    private List<WithdrawInfo> withdrawList;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_withdraw_list;
    }

    @Override
    protected void buildContentView() {
        mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.withdraw_list_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);

        mWithdrawListView = (XListView) findViewById(R.id.withdraw_list_view);

        mWithdrawListView.setPullRefreshEnable(true);
        // Load-more starts off; parseFundDetailListInfo turns it on only after a page of 10 or
        // more records.
        mWithdrawListView.setPullLoadEnable(false);
        mWithdrawListView.setAutoLoadEnable(false);
        mWithdrawListView.setXListViewListener(listViewListener);
    }

    @Override
    protected void initViewData() {
        // Must exist before refreshFundListView, because the adapter is built around this list.
        withdrawList = new ArrayList<>();

        refreshFundListView();
        loadWithdrawListInfo(1, 1);
    }

    /**
     * Public entry that repeats the first-page refresh, replacing the current records.
     */
    public void reload() {
        loadWithdrawListInfo(1, 1);
    }

    // 提现记录菜单点击
    WithdrawRecordMenuListener menuListener = new WithdrawRecordMenuListener() {
        @Override
        public void onMenuClicked(View view, WithdrawInfo withdrawInfo) {
            switch (view.getId()) {
                case R.id.text_cancel:
                    // Passes the id of the tapped record to the cancel dialog.
                    CancelWithdrawDialogFragment dlg = CancelWithdrawDialogFragment.newInstance(withdrawInfo.id);
                    showDialog(dlg);
                    break;
            }
        }
    };

    /**
     * The first call builds the adapter, attaches the menu listener and sets it on the list view.
     * Later calls pass the same list to refreshListView.
     */
    private void refreshFundListView() {
        if (withdrawListAdapter == null) {
            withdrawListAdapter = new WithdrawListAdapter(this, withdrawList);
            withdrawListAdapter.setMenuListener(menuListener);

            mWithdrawListView.setAdapter(withdrawListAdapter);
        } else {
            withdrawListAdapter.refreshListView(withdrawList);
        }
    }

    /**
     * A refresh only stops the pull header. A load-more stops the footer and re-enables loading,
     * which loadWithdrawListInfo turned off before sending. onSuccess calls this before
     * parseFundDetailListInfo, so a short page can still switch load-more off again.
     */
    private void resetListViewLoadStatus() {
        if (loadType == 1) {
            mWithdrawListView.stopRefresh();
        }else {
            mWithdrawListView.stopLoadMore();
            mWithdrawListView.setPullLoadEnable(true);
            mWithdrawListView.setAutoLoadEnable(true);
        }
    }

    // 查询提现列表结果
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onStart(int requestID) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int requestID, String msg) {
            dismissProgressDialog();

            // Records stay as they were. After a failed load-more, loading is re-enabled so the
            // user can retry the same page.
            resetListViewLoadStatus();
        }

        @Override
        public void onSuccess(int requestID, RequestTResult result) {
            dismissProgressDialog();

            resetListViewLoadStatus();

            // 135 is the type set in loadWithdrawListInfo, so only that request's replies reach
            // parsing.
            if (requestID == 135){
                if (result.isSuccess()) {
                    mWithdrawListView.setRefreshTime(TimeUtils.getCurrentTime());

                    // Unchecked cast. It relies on the converter set in loadWithdrawListInfo,
                    // which is given the ArrayList<WithdrawInfo> type and the "list" tag.
                    List<WithdrawInfo> withdrawInfoList = (List<WithdrawInfo>)result.getT();
                    parseFundDetailListInfo(withdrawInfoList);
                } else {
                    showToast(result.getMsg());
                }
            }
        }

    };

    TitleBarListener titleBarListener = new TitleBarListener() {

        @Override
        public void onLeftClicked(int i, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int i, View view) {

        }

    };

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            loadWithdrawListInfo(1, 1);
        }

        @Override
        public void onLoadMore() {
            loadWithdrawListInfo(currentPage + 1, 2);
        }
    };





    // 提现列表（type: 1 刷新，2 加载下一页）
    private void loadWithdrawListInfo(int page, int type) {
        // loadType is read again when the reply arrives, by resetListViewLoadStatus and
        // parseFundDetailListInfo.
        loadType = type;

        RequestAttributes<RequestTResult> t = new RequestAttributes<>(mContext);
        t.setUrl(Constants.URL_WITHDRAW_LIST);
        t.setType(135);
        t.setConverter(new ObjectListWithTagConverter<>(new TypeToken<ArrayList<WithdrawInfo>>(){}.getType(), "list"));
        RequestParams params = new RequestParams();
        params.add("page", String.valueOf(page));

        t.setParams(params);

        // Blocks further onLoadMore calls while a next-page request is in flight.
        // resetListViewLoadStatus re-enables them on success or failure.
        if (loadType == 2) {
            mWithdrawListView.setPullLoadEnable(false);
            mWithdrawListView.setAutoLoadEnable(false);
        }

        HttpRequestHelper.excuteGetRequest(t, requestListener);
    }



    /**
     * Removes any fragment already tagged "dialog" before showing the new one, so dialogs replace
     * rather than stack. The back stack entry lets back dismiss the dialog.
     */
    private void showDialog(DialogFragment dlg) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        dlg.show(ft, "dialog");
    }


    private void parseFundDetailListInfo(List<WithdrawInfo> withdrawInfos) {
        // The empty view is attached only on the first successful reply, so the empty layout
        // cannot appear before a page has come back.
        if (mWithdrawListView.getEmptyView() == null) {
            LinearLayout ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
            mWithdrawListView.setEmptyView(ll_empty);
        }

        // A null list leaves the records and load-more flags untouched.
        if (withdrawInfos != null) {
            if (loadType == 1) {
                if (withdrawInfos.size() == 0) {
                }
                currentPage = 1;

                // A refresh replaces everything. For example, a 10-record reply after 25 shown
                // leaves exactly those 10 and currentPage 1.
                withdrawList.clear();
                withdrawList.addAll(withdrawInfos);

                // A full page of 10 or more enables load-more, since another page may follow; 7
                // records disables it.
                if (withdrawInfos.size() >= 10){
                    mWithdrawListView.setPullLoadEnable(true);
                    mWithdrawListView.setAutoLoadEnable(true);
                } else {
                    mWithdrawListView.setPullLoadEnable(false);
                    mWithdrawListView.setAutoLoadEnable(false);
                }

                refreshFundListView();
            } else if (loadType == 2) {
                // An empty next page neither advances currentPage nor redraws. Its size of 0 is
                // below 10, so load-more is then switched off.
                if (withdrawInfos.size() > 0) {
                    currentPage ++;
                    withdrawList.addAll(withdrawInfos);

                    refreshFundListView();
                }

                if (withdrawInfos.size() >= 10){
                    mWithdrawListView.setPullLoadEnable(true);
                    mWithdrawListView.setAutoLoadEnable(true);
                } else {
                    mWithdrawListView.setPullLoadEnable(false);
                    mWithdrawListView.setAutoLoadEnable(false);
                }
            }
        }
    }


}
