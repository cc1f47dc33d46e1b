package com.dalberix.android.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.bus.LogoutEvent;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.social.MsgCount;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.entity.social.PostStream;
import com.dalberix.android.helper.PostListHelper;
import com.dalberix.android.helper.PostListHelperInterface;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.social.AtmeActivity;
import com.dalberix.android.ui.activity.social.SearchUserActivity;
import com.dalberix.android.ui.adapter.PostListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.ui.widget.RedPotTextView;
import com.dalberix.android.ui.widget.xlistview.XListView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.ScreenUtils;
import com.dalberix.library.utils.TimeUtils;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LatestPostFragment extends BaseQuFragment implements View.OnClickListener,PostListHelperInterface {

    private static final int PAGE_COUNT = 20;
    /**
     * Static, so the cursor outlives this fragment and is shared by every instance. It holds the
     * id of the last post shown in the following feed and is sent as maxid when loading more.
     */
    private static long minPostId = 0;
    private XListView listView;
    private FlierTitleBarLayout titleBarLayout;
    private RedPotTextView txAtMe;
    // 用于回显
    private List<Post> postList;
    private PostListAdapter listAdapter;
    /**
     * 分页
     */
    private int nextPage = 0;
    private int selectType = 0; // 0 初始, 1 关注动态, 2热门
    private PopupWindow mMenuWindow;

    private PostListHelper helper;
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_latest_post;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void buildContentView(View contentView, Bundle savedInstanceState) {
        int atMeCount = 0;
        Bundle b = this.getArguments();
        if(b != null){
            atMeCount = b.getInt("at_me_count", 0);
        }
        helper = new PostListHelper(mContext, this);
        titleBarLayout = (FlierTitleBarLayout) contentView.findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);
        titleBarLayout.getmCenterTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mMenuWindow != null && mMenuWindow.isShowing()){
                    mMenuWindow.dismiss();
                }else {
                    showMenuPopupWindow();
                }
            }
        });
        TextView centerTv = titleBarLayout.getmCenterTextView();
        // The relative compound-drawable setter exists only from API 17, hence the TargetApi
        // annotation. It puts the arrow after the title text.
        centerTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,R.drawable.ic_arrow_down,0);
        centerTv.setCompoundDrawablePadding(ScreenUtils.dip2px(mContext, 5));
        txAtMe = (RedPotTextView) titleBarLayout.getRightTextView();
        txAtMe.setRedPotPos(23, 10);
        if (atMeCount > 0)
            txAtMe.setRedPotVisible(true);
        else
            txAtMe.setRedPotVisible(false);
        listView = (XListView) contentView.findViewById(R.id.list_posts);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(refreshListener);

        // Release avatar images of recycled rows.
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                CircleImageView avatar = (CircleImageView)view.findViewById(R.id.image_avatar);
                if (avatar != null)
                    avatar.setImageDrawable(null);

            }
        });
        fetchData();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns from the login started by requestLogin. If login did not succeed, the following
        // feed can't load, so the view falls back to hot before refetching.
        if (requestCode == 10003) {
            if (resultCode != Activity.RESULT_OK)
                selectType = 2;
            fetchData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetch on show only while the feed type is still unresolved (0), that is, before any
        // initial stream answer has arrived.
        if (!hidden && selectType == 0)
            fetchData();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false when the back press only closed the menu, and true otherwise.
        if(mMenuWindow != null && mMenuWindow.isShowing()){
            mMenuWindow.dismiss();
            return false;
        }
            return true;
    }

    @Subscribe
    public void onLogout(LogoutEvent e){
        // The following feed needs a login. Going back to 0 makes the next fetch ask the server
        // which feed to show.
        if (selectType == 1)
            selectType = 0;
    }

    @Subscribe
    public void onMsgCount(MsgCount msgCount){
        // invalidate so the red dot redraws at once after its visibility changes.
        RedPotTextView tx = (RedPotTextView)titleBarLayout.getRightTextView();
        if (msgCount.at_count > 0)
            tx.setRedPotVisible(true);
        else
            tx.setRedPotVisible(false);
        tx.invalidate();
    }

    TitleBarListener titleBarListener = new TitleBarListener() {
        @Override
        public void onLeftClicked(int id, View v) {
            activitySwitch(SearchUserActivity.class);
        }

        @Override
        public void onRightClicked(int id, View v) {
            ((RedPotTextView)titleBarLayout.getRightTextView()).setRedPotVisible(false);
            activitySwitch(AtmeActivity.class);


        }
    };

    XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            fetchData();
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    /**
     *  按当前选择的类型拉取帖子
     */
    public void fetchData() {
        if (selectType == 1)
            fetchFollowingPosts();
        else if (selectType == 2)
            fetchHotPosts();
        else
            initialFetch();
    }

    public void initialFetch() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_STREAM);
        // Each request type is a tag that onSuccess switches on: 2029 initial stream, 2007/2024
        // first page of following/hot, 2008/2025 more of following/hot. A new or changed type must
        // be matched there too.
        attrs.setType(2029);
        attrs.setConverter(new ObjectConverter<PostStream>(PostStream.class));
        RequestParams params = new RequestParams();
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    public void fetchFollowingPosts() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_FOLLOW);
        attrs.setType(2007);
        Type type = new TypeToken<ArrayList<Post>>(){}.getType();
        attrs.setConverter(new ObjectListWithTagConverter<Post>(type,"topic_list"));
        RequestParams params = new RequestParams();
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        // maxid 0 asks for the first following page. Later pages send minPostId.
        params.add("maxid","0");
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    public void fetchHotPosts() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_HOT);
        attrs.setType(2024);
        Type type = new TypeToken<ArrayList<Post>>(){}.getType();
        attrs.setConverter(new ObjectListWithTagConverter<Post>(type, "topic_list"));
        RequestParams params = new RequestParams();
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        params.add("page", "0");
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    /**
     * Type 0 also goes to hot, but load-more stays disabled until a first page has arrived, and by
     * then the type is 1 or 2.
     */
    public void loadMore() {
        if (selectType == 1)
            loadMoreFollowingPosts();
        else
            loadMoreHotPosts();
    }

    public void loadMoreFollowingPosts(){
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_FOLLOW);
        attrs.setType(2008);
        Type type = new TypeToken<ArrayList<Post>>(){}.getType();
        attrs.setConverter(new ObjectListWithTagConverter<Post>(type,"topic_list"));
        RequestParams params = new RequestParams();
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        params.add("maxid", String.valueOf(minPostId));
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    public void loadMoreHotPosts(){
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_HOT);
        attrs.setType(2025);
        Type type = new TypeToken<ArrayList<Post>>(){}.getType();
        attrs.setConverter(new ObjectListWithTagConverter<Post>(type, "topic_list"));
        RequestParams params = new RequestParams();
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        params.add("page",String.valueOf(nextPage));
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }

    /**
     * 网络请求返回事件处理
     */
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
        @Override
        public void onStart(int type) {
            // Callbacks can arrive after the activity has finished or the fragment has been
            // detached. Every callback returns early then, so no dialog, toast or view is touched.
            if(null == mContext || mContext.isFinishing() || !LatestPostFragment.this.isAdded()){
                return;
            }
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int type,String errorNo) {
            if(null == mContext || mContext.isFinishing() || !LatestPostFragment.this.isAdded()){
                return;
            }
            resetListViewLoadStatus();
            dismissProgressDialog();
            showToast(errorNo);
        }

        @Override
        public void onSuccess(int type,RequestTResult requestResult) {
            if(null == mContext || mContext.isFinishing() || !LatestPostFragment.this.isAdded()){
                return;
            }
            dismissProgressDialog();
            resetListViewLoadStatus();
            switch (type){
                /*
                 * 获取关注动态或热门动态
                 */
                case 2007:
                case 2024: {
                    if (requestResult.isSuccess()) {
                        // The first page was requested with page "0", so the next load-more asks
                        // for page 2, then 3, 4, and so on, since 2025 adds one each time.
                        nextPage = 2;
                        postList = (List<Post>) requestResult.getT();
                        // A null result becomes an empty list, so the size checks and the adapter
                        // always get a list.
                        if(postList == null){
                            postList = new ArrayList<>();
                        }
                        // A full page (20 or more) suggests more may follow. A shorter page ends
                        // paging by turning load-more off.
                        if(postList.size()>=PAGE_COUNT){
                            listView.setPullLoadEnable(true);
                        }else{
                            listView.setPullLoadEnable(false);
                        }
                        refreshPostListView();
                        listView.setSelection(0);
                        listView.setRefreshTime(TimeUtils.getCurrentTime());
                        if (selectType == 1)
                            titleBarLayout.getmCenterTextView().setText("关注动态");
                        else {
                            titleBarLayout.getmCenterTextView().setText("热门动态");
                        }
                    } else {
                        // Server code 10003 opens login. The login result comes back to
                        // onActivityResult under the same number and refetches.
                        if (requestResult.getCode() == 10003)
                            requestLogin();
                        else
                            showToast(requestResult.getMsg());
                    }
                    break;
                }
                /*
                 * 加载更多
                 */
                case 2008:
                case 2025:{
                    if (requestResult.isSuccess()) {
                        // This also increases for following-feed pages, which page by maxid
                        // instead, so the hot-page count runs on between feeds.
                        nextPage+=1;
                        List<Post> tmp = (List<Post>) requestResult.getT();
                        if(postList == null){
                            postList = new ArrayList<>();
                        }
                        // A null page adds nothing and leaves the load-more state as it was.
                        if (tmp != null) {
                            if(tmp.size()>=PAGE_COUNT){
                                listView.setPullLoadEnable(true);
                            }else{
                                listView.setPullLoadEnable(false);
                            }
                            postList.addAll(tmp);
                        }
                        refreshPostListView();

                    } else {
                        showToast(requestResult.getMsg());
                    }
                    break;
                }
                case 2029: {
                    if (requestResult.isSuccess()) {
                        PostStream ps = (PostStream) requestResult.getT();
                        // The server picks the feed for the initial stream. Any topic_type other
                        // than "follow", including none, means hot, which also starts hot paging
                        // at page 2.
                        if (ps.topic_type != null && ps.topic_type.equals("follow"))
                            selectType = 1;
                        else {
                            selectType = 2;
                            nextPage = 2;
                        }
                        postList = ps.topic_list;
                        if(postList == null){
                            postList = new ArrayList<>();
                        }

                        if(postList.size()>=PAGE_COUNT){
                            listView.setPullLoadEnable(true);
                        }else{
                            listView.setPullLoadEnable(false);
                        }
                        refreshPostListView();
                        listView.setSelection(0);
                        listView.setRefreshTime(TimeUtils.getCurrentTime());
                        if (selectType == 1)
                            titleBarLayout.getmCenterTextView().setText("关注动态");
                        else {
                            titleBarLayout.getmCenterTextView().setText("热门动态");
                        }
                    } else {
                            showToast(requestResult.getMsg());
                    }
                    break;
                }
            }
        }
    };

    private void resetListViewLoadStatus() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void refreshPostListView() {
        if (listAdapter == null) {
            // The adapter and empty view are set up once, on the first result; getView() must be
            // non-null by then. Later results only swap the list.
            listAdapter = new PostListAdapter(mContext, postList, false, false);
            listAdapter.setMenuListener(helper.getPostMenuListener());
            listView.setAdapter(listAdapter);
            LinearLayout llEmpty = (LinearLayout)this.getView().findViewById(R.id.ll_empty);
            listView.setEmptyView(llEmpty);
        } else {
            listAdapter.refreshListView(postList);
        }
        // Only the following feed pages by post id. The last post's id becomes the maxid for the
        // next following load-more; hot pages use nextPage instead.
        if (selectType == 1 && postList != null && postList.size() > 0) {
            Post p = postList.get(postList.size() - 1);
            minPostId = p.id;
        }
    }

    /**
     * 弹出菜单视图初始化
     */
    private void showMenuPopupWindow(){
        if (mMenuWindow == null){
            mMenuWindow = new PopupWindow();
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_menu, null);
            // Any touch on the menu closes it. Returning false still lets the touched item receive
            // its click.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mMenuWindow.dismiss();
                    return false;
                }
            });
            TextView mHotDynamicTv = (TextView) contentView.findViewById(R.id.tv_dynamic_hot);
            mHotDynamicTv.setOnClickListener(this);
            TextView mMyDynamicTv = (TextView) contentView.findViewById(R.id.tv_dynamic_my);
            mMyDynamicTv.setOnClickListener(this);
            // Not focusable, so taps on the title bar still reach its click handler, which toggles
            // this window.
            mMenuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mMenuWindow.setOutsideTouchable(true);
        }
        mMenuWindow.showAsDropDown(titleBarLayout, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_dynamic_hot:
                selectType = 2;
                break;
            case R.id.tv_dynamic_my:
                selectType = 1;
                break;
        }
        // The feed is refetched even when the id matches neither item, keeping the current type.
        fetchData();
        mMenuWindow.dismiss();
    }

    @Override
    public void notifyPostChange(View v) {
        if(listAdapter != null){
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestLogin() {
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        // Tells the login screen that a result is expected; the result arrives in onActivityResult
        // with request code 10003.
        loginIntent.putExtra("WAIT_RESULT", 1);
        this.startActivityForResult(loginIntent, 10003);
    }
}
