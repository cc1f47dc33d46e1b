/*
 * Shows the investment records of one simu project, whose id comes from the SIMU_ID extra (0 if
 * absent). buildContentView sets up the XListView with a header for total count and amount, with
 * pull refresh and loading off, then calls fetchData. fetchData makes one GET of type 4005, parsed
 * into SimuTouziList. On success the header is filled, and the record list goes to an adapter that
 * is created on the first result and refreshed after that.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.project.SimuTouziInfo;
import com.dalberix.android.entity.project.SimuTouziList;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.SimuTouziListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class SimuTouziListActivity extends BaseQuActivity {

    private long simuId = 0;
    private FlierTitleBarLayout titleBarLayout;
    private List<SimuTouziInfo> touziList;
    private SimuTouziListAdapter listAdapter;
    private TextView txNum;
    private TextView txAmount;
    private XListView listView;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_simu_touzi_list;
    }

    @Override
    protected void buildContentView() {
        Intent i = getIntent();
        if (i != null) {
            simuId = i.getLongExtra("SIMU_ID", 0);
        }

        titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);

        // The header is inflated without a parent and added here, before refreshListView sets the
        // adapter.
        View headView = getLayoutInflater().inflate(R.layout.layout_simu_touzi_list_header, null);
        txNum = (TextView) headView.findViewById(R.id.text_num);
        txAmount = (TextView) headView.findViewById(R.id.text_amount);
        listView = (XListView) findViewById(R.id.list_touzi);
        listView.setPullRefreshEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(false);
        listView.addHeaderView(headView);
        // When a row moves to the scrap heap its avatar drawable is cleared, so a recycled row
        // does not briefly show the previous image; views without image_avatar are skipped.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                CircleImageView avatar = (CircleImageView) view.findViewById(R.id.image_avatar);
                if (avatar != null) {
                    avatar.setImageDrawable(null);
                }
            }
        });

        fetchData();
    }

    @Override
    protected void initViewData() {
    }

    TitleBarListener titleBarListener = new TitleBarListener() {

        @Override
        public void onRightClicked(int id, View view) {
        }

        @Override
        public void onLeftClicked(int id, View view) {
            onBackPressed();
        }
    };

    private void loadHeaderView(SimuTouziList simuTouziList) {
        txNum.setText(String.valueOf(simuTouziList.total_count));
        // total_amount is converted from fen here, unlike the yuan amounts on the invest screen.
        txAmount.setText(MoneyUtils.toWanStringFromFen(simuTouziList.total_amount));
    }

    private void refreshListView(SimuTouziList simuTouziList) {
        loadHeaderView(simuTouziList);

        // The adapter is built once; later results pass the new list to refreshData.
        if (listAdapter == null) {
            listAdapter = new SimuTouziListAdapter(this, touziList);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.refreshData(touziList);
        }
    }

    public void fetchData() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SIMU_TOUZI_LIST);
        attrs.setType(4005);
        attrs.setConverter(new ObjectConverter<SimuTouziList>(SimuTouziList.class));
        RequestParams params = new RequestParams();
        params.add("id", String.valueOf(simuId));
        attrs.setParams(params);

        // No progress dialog is shown for this request, since onStart is empty.
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onStart(int id) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(int id, RequestTResult result) {
            switch (id) {
            case 4005:
                if (result.isSuccess()) {
                    SimuTouziList simuTouziList = (SimuTouziList) result.getT();
                    touziList = simuTouziList.touzi_list;
                    // A missing list is replaced with an empty one, so the adapter never receives
                    // null.
                    if (touziList == null) {
                        touziList = new ArrayList<SimuTouziInfo>();
                    }

                    refreshListView(simuTouziList);
                } else {
                    showToast(result.getMsg());
                }

                break;
            }
        }

        @Override
        public void onFailed(int id, String result) {
            // On failure the raw result string is shown as the toast.
            showToast(result);
        }
    };
}
