/*
 * Lists the user's peizi entries in a pull-to-refresh XListView and dispatches each entry's menu
 * actions. onResume reloads page 1 through loadPeiziListInfo, and every response arrives in the
 * shared requestListener, which tells calls apart by request type. Types 121 (refresh) and 154
 * (load-more) fill the list and store the balance and auth info, while 129 and 131 carry an ext
 * object and open dialogs. Paging depends on the loadType and currentPage fields, which
 * loadPeiziListInfo and parsePeiziListInfo update. All dialogs go through showDialog, which
 * replaces any dialog already tagged "dialog".
 */
package com.dalberix.android.ui.activity.peizi;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.UCMyPeizi;
import com.dalberix.android.entity.UCPeiziInfo;
import com.dalberix.android.entity.YanqiStatus;
import com.dalberix.android.listener.PeiziMenuListener;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.LongConverter;
import com.dalberix.android.service.converter.UCPeiziListConverter;
import com.dalberix.android.service.converter.YanqiStatusConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.activity.ucenter.AuthActivity;
import com.dalberix.android.ui.adapter.MyPeiziListAdapter;
import com.dalberix.android.ui.fragment.BzjDialogFragment;
import com.dalberix.android.ui.fragment.CancelPeiziDialogFragment;
import com.dalberix.android.ui.fragment.DrawProfitDialogFragment;
import com.dalberix.android.ui.fragment.JieSuanDialogFragment;
import com.dalberix.android.ui.fragment.YanqiDialogFragment;
import com.dalberix.android.ui.fragment.YanqiHintDialogFragment;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPeiziActivity extends BaseQuActivity {

    private FlierTitleBarLayout mTitleBarLayout;
    private XListView mMyPeiziListView;
    /**
     * The same list object is reused throughout. A refresh clears and refills it, a load-more
     * appends to it, and refreshFundListView hands it to the adapter each time.
     */
    private List<UCPeiziInfo> peiziList;
    private MyPeiziListAdapter myPeiziListAdapter;
    /**
     * This holds the balance from the latest successful list response. It stays 0 until one
     * arrives and is what BzjDialogFragment receives.
     */
    private long balance = 0;
    /**
     * This is null until a list response arrives. The auth menu entry treats null as not
     * name-authed.
     */
    private AuthInfo authInfo = null;
    /**
     * This is true between onSaveInstanceState and the next onResume. While it is set, responses
     * that carry an ext object open no dialog, because showing a DialogFragment commits a fragment
     * transaction, and that fails after state has been saved.
     */
    private boolean stateSaved = false;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_my_peizi;
    }

    @Override
    protected void buildContentView() {
        mTitleBarLayout = (FlierTitleBarLayout) findViewById(R.id.my_peizi_title_bar);
        mTitleBarLayout.setTitleBarListener(titleBarListener);
        mMyPeiziListView = (XListView) findViewById(R.id.my_peizi_list_view);
        // Only pull-to-refresh starts enabled. parsePeiziListInfo switches load-more on once a
        // page of 10 or more items arrives.
        mMyPeiziListView.setPullRefreshEnable(true);
        mMyPeiziListView.setPullLoadEnable(false);
        mMyPeiziListView.setAutoLoadEnable(false);
        mMyPeiziListView.setXListViewListener(listViewListener);
        mMyPeiziListView.setOnItemClickListener(null);
        peiziList = new ArrayList<UCPeiziInfo>();
        // This attaches an adapter over the still-empty list; the entries themselves come from the
        // reload in onResume.
        refreshFundListView();
    }

    @Override
    protected void initViewData() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        stateSaved = false;
        super.onResume();
        // Each resume reloads page 1, so the list reflects actions taken in dialogs or on other
        // screens.
        reload();
    }

    /**
     * The first call creates the adapter, gives it authInfo and the menu listener, and attaches
     * it; later calls pass the current peiziList for a redraw. Every call stamps the header's
     * refresh time.
     */
    private void refreshFundListView() {
        mMyPeiziListView.setRefreshTime(TimeUtils.getCurrentTime());
        if (myPeiziListAdapter == null) {
            myPeiziListAdapter = new MyPeiziListAdapter(this, peiziList);
            myPeiziListAdapter.setAuthInfo(authInfo);
            myPeiziListAdapter.setMenuListener(menuListener);
            mMyPeiziListView.setAdapter(myPeiziListAdapter);
        } else {
            myPeiziListAdapter.refreshListView(peiziList);
        }
    }

    /**
     * This stops the indicator that matches the last loadType set by loadPeiziListInfo: 1 stops
     * the pull-refresh header, and any other value stops the load-more footer.
     */
    private void resetListViewLoadStatus() {
        if (loadType == 1) {
            mMyPeiziListView.stopRefresh();
        } else {
            mMyPeiziListView.stopLoadMore();
        }
    }

    XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            loadPeiziListInfo(1, 1);
        }

        @Override
        public void onLoadMore() {
            // This asks for the page after the last one appended, so with currentPage at 2 it
            // requests page 3 as load type 2.
            loadPeiziListInfo(currentPage + 1, 2);
        }
    };

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int leftId, View view) {
            onBackPressed();
        }

        @Override
        public void onRightClicked(int rightId, View view) {
        }
    };

    PeiziMenuListener menuListener = new PeiziMenuListener() {
        @Override
        public void onMenuClicked(View view, UCPeiziInfo info) {
            switch (view.getId()) {
                case R.id.my_peizi_cancle_tv:
                    DialogFragment dlgCancel = CancelPeiziDialogFragment.newInstance(info.getPeiziID());
                    showDialog(dlgCancel);
                    break;
                case R.id.my_peizi_wind_up_tv:
                    DialogFragment dlg = JieSuanDialogFragment.newInstance(info.getPeiziID());
                    showDialog(dlg);
                    break;
                case R.id.my_peizi_put_off_tv:
                    requestYanQi(info);
                    break;
                case R.id.my_peizi_add_ensure_fund_tv:
                    DialogFragment dlgBzj = BzjDialogFragment.newInstance(info.getPeiziID(), balance);
                    showDialog(dlgBzj);
                    break;
                case R.id.my_peizi_withdraw_tv:
                    requestDrawProfit(info.getPeiziID());
                    break;
                case R.id.text_auth: {
                    Intent iAuth = new Intent(mContext, AuthActivity.class);
                    // name and id are added only when authed is true, and authed can only be true
                    // when authInfo is non-null.
                    boolean authed = (authInfo == null ? false : authInfo.isNameAuthed());
                    iAuth.putExtra("AUTH_INITIATOR", 4);
                    iAuth.putExtra("name_authed", authed);
                    if (authed) {
                        iAuth.putExtra("name", authInfo.getName());
                        iAuth.putExtra("id", authInfo.getID());
                    }
                    startActivity(iAuth);
                    break;
                }
                case R.id.my_peizi_pay_tv:
                    Intent i = new Intent(mContext, PeiziStep3Activity.class);
                    Gson gson = new Gson();
                    // The whole entry is serialized with Gson and passed under "upi_json" for
                    // PeiziStep3Activity to read.
                    String upiJson = gson.toJson(info);
                    i.putExtra("upi_json", upiJson);
                    startActivity(i);
                    break;
            }
        }
    };

    private void loadPeiziListInfo(int page, int loadType) {
        // loadType is stored before the request so resetListViewLoadStatus knows which indicator
        // to stop when the response or failure arrives.
        this.loadType = loadType;
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_UC_PEIZI_LIST);
        // Load type 1 is sent as request type 121 and load type 2 as 154; requestListener tells
        // refresh and load-more apart by that number.
        attrs.setType(loadType == 1 ? 121 : 154);
        attrs.setConverter(new UCPeiziListConverter());
        RequestParams params = new RequestParams();
        params.add("page", "" + page);
        attrs.setParams(params);
        // Load-more stays off while a next page is in flight, so scrolling cannot fire the same
        // page twice; parsePeiziListInfo or a failed page turns it back on.
        if (this.loadType == 2) {
            mMyPeiziListView.setPullLoadEnable(false);
            mMyPeiziListView.setAutoLoadEnable(false);
        }
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    private void parsePeiziListInfo(List<UCPeiziInfo> list, int lType) {
        // The empty view is attached on the first response, so before any list has arrived
        // ll_empty is not linked to the list.
        if (mMyPeiziListView.getEmptyView() == null) {
            LinearLayout emptyView = (LinearLayout) findViewById(R.id.ll_empty);
            mMyPeiziListView.setEmptyView(emptyView);
        }

        // A null list leaves the items and currentPage unchanged.
        if (list != null) {
            if (lType == 1) {
                if (list.size() == 0) {
                    mMyPeiziListView.setLabel("当前没有配资");
                }
                // A refresh always restarts paging: page 1 replaces the whole list. A page of 10
                // or more items turns load-more on, so 10 items enable it while 7 leave it off.
                currentPage = 1;
                peiziList.clear();
                peiziList.addAll(list);
                if (list.size() >= 10) {
                    mMyPeiziListView.setPullLoadEnable(true);
                    mMyPeiziListView.setAutoLoadEnable(true);
                } else {
                    mMyPeiziListView.setPullLoadEnable(false);
                    mMyPeiziListView.setAutoLoadEnable(false);
                }

                refreshFundListView();
            } else if (lType == 2) {
                // An empty next page keeps currentPage. Load-more stays on only after a full page,
                // as after the first one.
                if (list.size() > 0) {
                    currentPage++;
                    peiziList.addAll(list);
                    refreshFundListView();
                }
                mMyPeiziListView.setPullLoadEnable(list.size() >= 10);
                mMyPeiziListView.setAutoLoadEnable(list.size() >= 10);
            }
        }
    }

    /**
     * This removes any fragment already tagged "dialog" and adds the transaction to the back
     * stack, so the back key pops the newly shown dialog.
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

    /**
     * The entry id travels as ext so that the 129 response can build DrawProfitDialogFragment from
     * it together with the Long the server returns.
     */
    private void requestDrawProfit(long pzId) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setExt(new Long(pzId));
        attrs.setUrl(Constants.URL_UC_REQUEST_DRAW_PROFIT);
        attrs.setType(129);
        attrs.setConverter(new LongConverter());
        RequestParams params = new RequestParams();
        params.add("peizi_id", "" + pzId);
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    /**
     * The whole entry travels as ext because both response branches need its id, and the failure
     * branch also needs its getFuwuFei and getLixiFei values.
     */
    private void requestYanQi(UCPeiziInfo pzInfo) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_UC_CHECK_YANQI);
        attrs.setType(131);
        attrs.setConverter(new YanqiStatusConverter());
        RequestParams params = new RequestParams();
        params.add("peizi_id", "" + pzInfo.getPeiziID());
        attrs.setParams(params);
        attrs.setExt(pzInfo);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int requestType) {
            // Every request, whatever its type, shows the progress dialog, and each callback below
            // dismisses it first.
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int requestType, String errorMsg) {
            dismissProgressDialog();
            // Only list requests need cleanup here. A failed load-more turns load-more back on so
            // the same page can be tried again.
            switch (requestType) {
                case 121:
                    resetListViewLoadStatus();
                    break;
                case 154:
                    mMyPeiziListView.stopLoadMore();
                    mMyPeiziListView.setPullLoadEnable(true);
                    mMyPeiziListView.setAutoLoadEnable(true);
                    break;
            }
        }

        @Override
        public void onSuccess(int requestType, RequestTResult result) {
            dismissProgressDialog();
            // Both list types share one path. The request type, not loadType, decides whether the
            // page replaces the list or extends it.
            switch (requestType) {
                case 154:
                case 121:
                    resetListViewLoadStatus();
                    if (result.isSuccess()) {
                        UCMyPeizi myPeizi = (UCMyPeizi) result.getT();
                        // The balance and auth info are refreshed from every successful list page,
                        // load-more pages included.
                        balance = myPeizi.getBalance();
                        authInfo = myPeizi.auth_info;
                        if (myPeiziListAdapter != null)
                            myPeiziListAdapter.setAuthInfo(authInfo);
                        if (requestType == 121)
                            parsePeiziListInfo(myPeizi.getPeiziList(), 1);
                        else
                            parsePeiziListInfo(myPeizi.getPeiziList(), 2);
                    } else {
                        showToast(result.getMsg());
                        // A rejected load-more turns load-more back on, the same as in onFailed.
                        if (requestType == 154) {
                            mMyPeiziListView.setPullLoadEnable(true);
                            mMyPeiziListView.setAutoLoadEnable(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(int requestType, RequestTResult result, Object ext) {
            dismissProgressDialog();
            // 界面状态已保存后不再弹出对话框
            if (!stateSaved) {
                switch (requestType) {
                    case 129:
                        if (result.isSuccess()) {
                            long pzId;
                            try {
                                // A missing or non-Long ext throws here, and this case then ends
                                // with a busy toast instead of a dialog.
                                pzId = (Long) ext;
                            } catch (Exception e) {
                                showToast("系统繁忙，请稍后重试");
                                break;
                            }
                            // LongConverter turns the response into a Long, which the dialog
                            // receives as drawMax.
                            long drawMax = (Long) result.getT();
                            DialogFragment dlg = DrawProfitDialogFragment.newInstance(pzId, drawMax);
                            showDialog(dlg);
                        } else {
                            // One specific server code gets a fixed local message; any other
                            // failure shows the server's own text.
                            if (result.getCode() == 10233) {
                                showToast("只能在交易日15:15后或者非交易日发起提取盈利请求。");
                            } else {
                                showToast(result.getMsg());
                            }
                        }
                        break;
                    case 131:
                        UCPeiziInfo pzInfo = (UCPeiziInfo) ext;
                        // Both outcomes open a dialog. A successful check opens the hint dialog
                        // with the YanqiStatus the server returns, and an unsuccessful one opens
                        // YanqiDialogFragment with this entry's fees.
                        if (result.isSuccess()) {
                            YanqiStatus ys = (YanqiStatus) result.getT();
                            DialogFragment dlgYanQiHint = YanqiHintDialogFragment.newInstance(pzInfo.getPeiziID(), ys.getPeiziId(), ys.getStatusText());
                            showDialog(dlgYanQiHint);
                        } else {
                            DialogFragment dlgYanQi = YanqiDialogFragment.newInstance(pzInfo.getPeiziID(), pzInfo.getFuwuFei(), pzInfo.getLixiFei());
                            showDialog(dlgYanQi);
                        }
                        break;
                }
            }
        }
    };

    /**
     * This opens PaycenterActivity with the given order id under the "order_id" extra.
     */
    public void gotoPayCenter(String orderId) {
        Intent i = new Intent(mContext, PaycenterActivity.class);
        i.putExtra("order_id", orderId);
        startActivity(i);
    }

    /**
     * This is a public full refresh: it loads page 1 as load type 1, the same as pull-to-refresh.
     */
    public void reload() {
        loadPeiziListInfo(1, 1);
    }
}
