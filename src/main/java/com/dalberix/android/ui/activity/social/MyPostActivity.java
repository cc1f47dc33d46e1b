/*
 * Shows the user's own posts in a pull-to-refresh list and lets them delete one. Each onResume and
 * each pull-down refresh reloads from page 0, loadMore asks for the page held in nextPage, and a
 * delete confirmed in the dialog posts the post id. All three requests share requestListener,
 * which routes each result by the number passed to setType, so those numbers must match the cases
 * in onSuccess. postList and listAdapter are the shared state: the adapter is built on the first
 * successful load and is later only handed the current list.
 */
package com.dalberix.android.ui.activity.social;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.helper.PostListHelper;
import com.dalberix.android.helper.PostListHelperInterface;
import com.dalberix.android.listener.PostMenuListener;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectListWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.adapter.PostListAdapter;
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
 * 我的帖子列表，可删除帖子
 */
public class MyPostActivity extends BaseQuActivity implements PostListHelperInterface {

    /**
     * Sent as pagecount. A response holding at least this many posts is taken to mean more may
     * follow, which turns pull-to-load on.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * Page sent by loadMore. fetchData sets it to 2, and each successful load-more adds one, so
     * after two of them it is 4.
     */
    private int nextPage = 0;

    private PostListHelper helper;
    private PostListAdapter listAdapter;
    private List<Post> postList;

    private XListView listView;
    private FlierTitleBarLayout titleBarLayout;
    private View viewDeletePost;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_my_post;
    }

    @Override
    protected void buildContentView() {
        // The helper's menu listener is given to the adapter in refreshPostListView, where
        // extListener is chained after it.
        helper = new PostListHelper(mContext, this);
        helper.setDeletable(true);

        titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setTitleBarListener(titleBarListener);

        listView = (XListView) findViewById(R.id.list_posts);
        listView.setPullRefreshEnable(true);
        // Pull-to-load starts off, and onSuccess turns it on only after a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(refreshListener);

    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here also performs the first load, since initViewData does nothing. A list
        // changed elsewhere is refetched whenever the activity returns.
        fetchData();
    }

    public void fetchData() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_LIST);
        // Type 2015 sends the response to the branch in onSuccess that replaces postList. The
        // converter reads the "topic_list" field as a list of Post.
        attrs.setType(2015);
        attrs.setConverter(new ObjectListWithTagConverter<Post>(new TypeToken<ArrayList<Post>>(){}.getType(), "topic_list"));

        RequestParams params = new RequestParams();
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        // Always page 0, so a refresh restarts paging.
        params.add("page", "0");
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);

        // This is set as soon as the request is sent, not in the callback, so it changes even if
        // the request fails.
        nextPage = 2;
    }

    public void loadMore() {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_LIST);
        // Type 2016 sends the response to the branch that appends to postList.
        attrs.setType(2016);
        attrs.setConverter(new ObjectListWithTagConverter<Post>(new TypeToken<ArrayList<Post>>(){}.getType(), "topic_list"));

        RequestParams params = new RequestParams();
        params.add("pagecount", String.valueOf(PAGE_COUNT));
        params.add("page", String.valueOf(nextPage));
        attrs.setParams(params);
        HttpRequestHelper.excuteGetRequest(attrs, requestListener);

        // The page counter advances in onSuccess, only once the requested page has arrived.
    }

    /**
     * Posts the id as topicid. Type 2019 makes a successful reply call fetchData, so the list is
     * reloaded from page 0 rather than having one item removed.
     */
    public void deletePost(long postId) {
        RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
        attrs.setUrl(Constants.URL_SOCIAL_TOPIC_DELETE);
        attrs.setType(2019);
        attrs.setConverter(new GeneralConverter());

        RequestParams params = new RequestParams();
        params.add("topicid", String.valueOf(postId));
        attrs.setParams(params);
        HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }

    /**
     * Every callback calls both, because one listener serves both refresh and load-more and either
     * indicator may be spinning.
     */
    private void resetListViewLoadStatus() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void refreshPostListView() {
        // The first call builds the adapter, the menu-listener chain and the empty view once.
        // Later calls only pass the current postList.
        if (listAdapter == null) {
            listAdapter = new PostListAdapter(mContext, postList, true, false);
            listView.setAdapter(listAdapter);
            listAdapter.setMenuListener(helper.getPostMenuListener());
            // This routes delete-icon clicks to extListener, which opens the confirm dialog.
            helper.getPostMenuListener().setNextListener(extListener);

            LinearLayout llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
            listView.setEmptyView(llEmpty);

        } else {
            listAdapter.refreshListView(postList);
        }

        if (postList != null && postList.size() > 0) {
            Post post = postList.get(postList.size() - 1);
        }
    }

    /** 显示删除帖子弹框 */
    private void showDeletePostDialog(long postId) {
        // The dialog view is inflated once and reused. Only the OK button's tag changes per call,
        // so OK deletes the post chosen most recently.
        if (viewDeletePost == null) {
            viewDeletePost = getLayoutInflater().inflate(R.layout.layout_delete_post, null);
            Button btnOk = (Button) viewDeletePost.findViewById(R.id.btn_ok);
            Button btnCancel = (Button) viewDeletePost.findViewById(R.id.btn_cancel);
            btnOk.setTag(postId);
            btnOk.setOnClickListener(deletePostListener);
            btnCancel.setOnClickListener(deletePostListener);
        } else {
            Button btnOk = (Button) viewDeletePost.findViewById(R.id.btn_ok);
            btnOk.setTag(postId);
        }
        showMenuDialog(viewDeletePost, true);
    }


    /*----------------- 下拉刷新 ------------------------------*/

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

    /*----------------- 点击事件 ------------------------------*/

    @Override
    public void notifyPostChange(View v) {
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /** 点击删除帖子 */
    private View.OnClickListener deletePostListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // The tag was set from a long, so it is stored as a Long and this cast unboxes
                    // it.
                    long postId = (Long) v.getTag();
                    deletePost(postId);
                    break;
            }
            // Runs for both OK and Cancel, since the switch acts only on OK.
            dismissMenuDialog();
        }
    };

    /*----------------- Listners ------------------------------*/

    /** 标题栏监听器 */
    TitleBarListener titleBarListener = new TitleBarListener() {

        @Override
        public void onRightClicked(int flag, View btn) {

        }

        @Override
        public void onLeftClicked(int flag, View btn) {
            // The left title-bar button acts like the back key. The right one does nothing.
            MyPostActivity.this.onBackPressed();
        }
    };

    /** 拦截菜单点击，用于显示删除帖子弹框 */
    PostMenuListener extListener = new PostMenuListener() {
        @Override
        public void onMenuClicked(View view, Post info) {
            // Only the delete icon is handled here. Other menu clicks are left to the helper's
            // listener.
            switch (view.getId()) {
                case R.id.image_delete:
                    showDeletePostDialog(info.id);
                    break;
            }
        }
    };

    /*----------------- 请求回调 ------------------------------*/

    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

        @Override
        public void onStart(int requestType) {
            // Shown for every request type, including a pull-down refresh.
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

        @Override
        public void onFailed(int requestType, String errorMsg) {
            resetListViewLoadStatus();
            dismissProgressDialog();
            showToast(errorMsg);
        }

        @Override
        public void onSuccess(int requestType, RequestTResult result) {
            resetListViewLoadStatus();
            dismissProgressDialog();

            switch (requestType) {
                // 刷新帖子列表
                case 2015:
                    if (result.isSuccess()) {
                        // Replaces the whole list. A null result becomes an empty list, so the
                        // adapter still gets a list and the empty view can show.
                        postList = (List<Post>) result.getT();
                        if (postList == null)
                            postList = new ArrayList<Post>();

                        // For example, with PAGE_COUNT 20, a reply of 20 posts enables
                        // pull-to-load and a reply of 7 disables it.
                        if (postList.size() >= PAGE_COUNT)
                            listView.setPullLoadEnable(true);
                        else
                            listView.setPullLoadEnable(false);

                        refreshPostListView();

                        listView.setRefreshTime(TimeUtils.getCurrentTime());
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                // 加载更多帖子
                case 2016:
                    if (result.isSuccess()) {
                        List<Post> list = (List<Post>) result.getT();
                        // Advances even when the page comes back null, so the next load-more asks
                        // for the following page.
                        nextPage++;
                        if (postList == null)
                            postList = new ArrayList<Post>();

                        // A null page leaves pull-to-load as it was and adds nothing.
                        if (list != null) {
                            if (list.size() >= PAGE_COUNT)
                                listView.setPullLoadEnable(true);
                            else
                                listView.setPullLoadEnable(false);

                            postList.addAll(list);
                        }
                        refreshPostListView();
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
                // 删除帖子
                case 2019:
                    if (result.isSuccess()) {
                        // A successful delete reloads the first page, which also resets nextPage
                        // to 2.
                        fetchData();
                    } else {
                        showToast(result.getMsg());
                    }
                    break;
            }
        }
    };

}
