/*
 * Shows one user's profile page: a header with avatar, gender, counts, bio and a follow button,
 * above a paged list of that user's posts. buildContentView reads the user id from the intent,
 * wires the header into the list and calls fetchData. Every request (first page, next page,
 * follow, unfollow) reports to the shared requestListener, which switches on the request type
 * codes 2001, 2002, 2022 and 2023. That listener updates the shared fields nextPage, homepageInfo
 * and postList. Paging depends on a successful first-page load, which sets nextPage to 2 before
 * any load-more request uses it.
 */
package com.dalberix.android.ui.activity.social;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.social.PersonalHomepage;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.helper.PostListHelper;
import com.dalberix.android.helper.PostListHelperInterface;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.GeneralConverter;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.stock.StockPortfolioActivity;
import com.dalberix.android.ui.adapter.PostListAdapter;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.TitleBarBlurScrollView;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.ui.widget.xlistview.SimpleHeaderListView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class PersonalHomepageActivity extends BaseQuActivity implements PostListHelperInterface{
	
	/**
	 * Intent extra key for the profile owner's id, read in buildContentView; the click handler
	 * passes the same literal strings to the activities it starts.
	 */
	public static final String USER_ID = "USER_ID";
    public static final String USER_NICK_NAME = "USER_NICKNAME";

    /**
     * Sent as pagecount on every page request; a response with at least this many posts turns
     * load-more on.
     */
    private final static int PAGE_COUNT = 20;
    
	/**
	 * Profile owner's id as a string; buildContentView replaces a missing or empty value with "0"
	 * so the Long.parseLong calls below get a number.
	 */
	private String sUserId = "";
	/**
	 * Page number requested by loadNextPage; stays 0 until the first page succeeds, which sets it
	 * to 2, and each successful next page adds one (2 becomes 3 after page 2 loads).
	 */
	private int nextPage = 0;

	private SimpleHeaderListView mListView;
	
	private CircleImageView mHeadImageView;
	private ImageView mGenderImageView;
	
	private TextView mOptionalStockNumTv;
	private TextView mAttentionNumTv;
	private TextView mFunsNumTv;
	
	private LinearLayout llFollow;

	private LinearLayout llEmpty;
	
	private FlierTitleBarLayout titleBarLayout;
	private TitleBarBlurScrollView scrollView;
	private TextView txFollow;
	private TextView txDesc;
	
	/**
	 * Latest decoded response; each page response replaces it, and follow/unfollow edit its
	 * fans_count in place.
	 */
	private PersonalHomepage homepageInfo;
	private PostListHelper helper;
    
    /**
     * Posts shown by the adapter: a first-page load replaces this list and a next-page load
     * appends to it.
     */
    private List<Post> postList;
    private PostListAdapter listAdapter;
    
    /**
     * Spinner for the title bar's right button, created on the first pull-to-refresh and reused
     * afterwards.
     */
    private RotateAnimation rotateAnimation;
    
    
    @Override
    protected int setContentLayout() {
        return R.layout.activity_personal_homepage;
    }

    @Override
    protected void buildContentView() {
        
    	// The helper gets this activity as its PostListHelperInterface so it can call
    	// notifyPostChange; its post menu listener is attached to the adapter later.
    	helper = new PostListHelper(mContext, this);
    	helper.setInHomePage(true);

        Intent intent = getIntent();
        if (intent != null){
            sUserId = intent.getStringExtra(USER_ID);
        }
        if (sUserId == null || sUserId.length() == 0){
            sUserId = "0";
        }
        // init view
        titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.title_bar_trade_info);
        titleBarLayout.setTitleBarListener(titleBarListener);
        
        mListView = (SimpleHeaderListView) findViewById(R.id.lv_comment);
        

        // Pull-to-refresh is on, but load-more starts off until a first page comes back full.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(refreshListener);
        
        // 顶部信息部分
        View headView = getLayoutInflater().inflate(R.layout.layout_user_homepage_header, null);
        mHeadImageView = (CircleImageView) headView.findViewById(R.id.civ_user_head_image);
        mGenderImageView = (ImageView) headView.findViewById(R.id.iv_user_gender);
        mOptionalStockNumTv = (TextView) headView.findViewById(R.id.tv_zixuan_num);
        mAttentionNumTv = (TextView) headView.findViewById(R.id.tv_attention_num);
        mFunsNumTv = (TextView) headView.findViewById(R.id.tv_funs_num);
        txFollow = (TextView) headView.findViewById(R.id.text_follow);
        txDesc = (TextView) headView.findViewById(R.id.text_desc);
        llFollow = (LinearLayout) headView.findViewById(R.id.ll_pay_attention);

        LinearLayout llFollower = (LinearLayout) headView.findViewById(R.id.ll_follower);
        LinearLayout llFollowing = (LinearLayout) headView.findViewById(R.id.ll_following);
        LinearLayout llPortfolio = (LinearLayout) headView.findViewById(R.id.ll_portfolio);
        
        llEmpty = (LinearLayout) headView.findViewById(R.id.ll_empty);
        
        llFollow.setOnClickListener(clickListener);
        llFollower.setOnClickListener(clickListener);
        llFollowing.setOnClickListener(clickListener);
        llPortfolio.setOnClickListener(clickListener);

        // The header becomes the list's first row, so the profile scrolls together with the posts.
        mListView.addHeaderView(headView);

        headView.setClickable(false);


        // Runs before any data arrives because it needs only the intent id and the login state.
        showHideFollowButton();
        
        fetchData();
    }

    @Override
    protected void initViewData() {
    }

    @Override
    public void onLogin(boolean bSucc) {
        if (bSucc)
        {
            showHideFollowButton();
        	fetchData();
        }
    }

    public void showHideFollowButton(){
        // Only a logged-in user viewing their own page hides the button; INVISIBLE keeps its space
        // in the layout, and no branch here makes it visible again.
        if (!QuApplication.instance().isLogout()) {
            long uid = Long.parseLong(sUserId);
            if (uid == QuApplication.instance().getUserState().getUserId()) {
                llFollow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Always asks for page 1 with type 2001, which makes the listener replace the list and reset
     * nextPage.
     */
    public void fetchData(){
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_SOCIAL_PERSONAL_HOMEPAGE);
    	attrs.setType(2001);
    	attrs.setConverter(new ObjectConverter<PersonalHomepage>(PersonalHomepage.class));
    	RequestParams params = new RequestParams();
    	params.add("userid", sUserId);
    	params.add("pagecount", String.valueOf(PAGE_COUNT));
    	params.add("page", "1");
    	attrs.setParams(params);
    	HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }
    
    /**
     * Type 2002 makes the listener append the result instead of replacing the list.
     */
    public void loadNextPage(){
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_SOCIAL_PERSONAL_HOMEPAGE);
    	attrs.setType(2002);
    	attrs.setConverter(new ObjectConverter<PersonalHomepage>(PersonalHomepage.class));
    	RequestParams params = new RequestParams();
    	params.add("userid", sUserId);
    	params.add("pagecount", String.valueOf(PAGE_COUNT));
    	params.add("page", String.valueOf(nextPage));
    	attrs.setParams(params);
    	HttpRequestHelper.excuteGetRequest(attrs, requestListener);
    }
    
    
    /**
     * Type 2022 makes the listener show a progress dialog while the POST runs and then mark the
     * user as followed.
     */
    public void follow(){
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_SOCIAL_FANS_FOLLOW);
    	attrs.setType(2022);
    	attrs.setConverter(new GeneralConverter());
    	RequestParams params = new RequestParams();
    	params.add("f_user_id", sUserId);
    	attrs.setParams(params);
    	HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }
    
    public void unfollow(){
    	RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
    	attrs.setUrl(Constants.URL_SOCIAL_FANS_UNFOLLOW);
    	attrs.setType(2023);
    	attrs.setConverter(new GeneralConverter());
    	RequestParams params = new RequestParams();
    	params.add("f_user_id", sUserId);
    	attrs.setParams(params);
    	HttpRequestHelper.excutePostRequest(attrs, requestListener);
    }
    
    
    View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_portfolio:
                Intent pIntent = new Intent(mContext, StockPortfolioActivity.class);
                pIntent.putExtra("USER_ID", sUserId);
                // Falls back to null when the click comes before the first page has loaded.
                pIntent.putExtra("USER_NICKNAME", homepageInfo != null ? homepageInfo.user_info.nickname : null);
                startActivity(pIntent);
                break;
			// Falls through to the next case; the LIST_TYPE extra tells the two lists apart.
			case R.id.ll_follower:

			case R.id.ll_following:
                Intent intent = new Intent(mContext, FollowListActivity.class);
                intent.putExtra("USER_ID", Long.parseLong(sUserId));
                // 1: following list, 2: follower list
                intent.putExtra("LIST_TYPE", v.getId() == R.id.ll_following ? 1 : 2);
                startActivity(intent);
                break;
			case R.id.ll_pay_attention:

                try
                {
                    // The tag holds the followed flag set by loadHeaderInfo or by a
                    // follow/unfollow result: a value above 0 means already followed, so the click
                    // unfollows. Before any tag is set, unboxing null throws and the empty catch
                    // turns the click into a no-op.
                    int tag = (Integer) txFollow.getTag();
                    if (tag > 0)
                    {
                        unfollow();
                    }else
                    {
                        follow();
                    }
                }catch (Exception ex)
                {
                }
                break;
			}
			
		}
	};
    
    QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>(){
		@Override
		public void onStart(int type) {
			// Only follow and unfollow show a dialog; page loads use the list's own refresh and
			// load-more indicators.
			switch (type) {
            case 2022:
            case 2023:
                showProgressDialog(GlobalConfig.progress_dlg_cancelable);
                break;
			}
			
		}

		@Override
		public void onFailed(int type, String errMsg) {
			// Any failed request clears the dialog and both list indicators, whichever request it
			// was.
			dismissProgressDialog();
			resetListViewLoadStatus();
			showToast(errMsg);
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
			
			resetListViewLoadStatus();
			switch (type) {
			case 2001:
	            if (result.isSuccess()){
	            	// Page 1 has just loaded, so the next load-more asks for page 2.
	            	nextPage = 2;
	            	
					homepageInfo = (PersonalHomepage) result.getT();
					loadHeaderInfo();
					postList = homepageInfo.topic_list;
					if (postList == null){
						postList = new ArrayList<Post>();
					}
					// A full page suggests more may follow: 20 posts enable load-more, while 12
					// disable it.
					if (postList.size() >= PAGE_COUNT){
						mListView.setPullLoadEnable(true);
					}else{
						mListView.setPullLoadEnable(false);
					}
					refreshPostListView();
					
	            } else {
	            	showToast(result.getMsg());
	            }
				break;
			case 2002:
				if (result.isSuccess()){
					// The page number advances only on success, so a failed load-more asks for the
					// same page again.
					nextPage = nextPage + 1;
					homepageInfo = (PersonalHomepage) result.getT();
					if (postList == null){
						postList = new ArrayList<Post>();
					}
                    // A null topic list leaves both the accumulated posts and the load-more flag
                    // as they were.
                    if (homepageInfo.topic_list != null){
                        if (homepageInfo.topic_list.size() >= PAGE_COUNT){
                            mListView.setPullLoadEnable(true);
                        }else{
                            mListView.setPullLoadEnable(false);
                        }

                        postList.addAll(homepageInfo.topic_list);
                    }

					// The header is redrawn from the newer response too, so counts can change
					// while paging.
					loadHeaderInfo();
					refreshPostListView();
	            } else {
	            	showToast(result.getMsg());
	            }
				break;
			case 2022:
				if (result.isSuccess()){
	                // Tag 1 makes the next click unfollow; the fans count is raised locally
	                // instead of refetching the page.
	                txFollow.setTag(Integer.parseInt("1"));
	                txFollow.setText("已关注");
	                homepageInfo.user_info.fans_count++;
	                txFollow.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	                mFunsNumTv.setText(String.valueOf(homepageInfo.user_info.fans_count));
	            }else {
	            	// 10003: login required
	            	if (result.getCode() == 10003){
	            		requestLogin();
	            	}else{
                        showToast(result.getMsg());
	            	}
	            }
				break;
			case 2023:
				if (result.isSuccess()){
	                txFollow.setTag(Integer.parseInt("0"));
	                txFollow.setText("关注");
                    // The local fans count is lowered only if above 0, so it cannot go negative.
                    if(homepageInfo.user_info.fans_count > 0)homepageInfo.user_info.fans_count--;
                    mFunsNumTv.setText(String.valueOf(homepageInfo.user_info.fans_count));
	                txFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add,0,0,0);

	            }
	            else {
	            	if (result.getCode() == 10003){
	            		requestLogin();
	            	}else{
                        showToast(result.getMsg());
	            	}
	                
	            }
				break;
			}
		}
    	
    };
    
	/**
	 * Called for every result, so a follow response also ends any pull-to-refresh or load-more
	 * that is still running.
	 */
	private void resetListViewLoadStatus() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
    
	/**
	 * Does nothing when user_info is missing; otherwise it copies the nickname to the title bar
	 * and stores the followed flag as the follow button's tag for the click handler.
	 */
	private void loadHeaderInfo() {
		if (homepageInfo.user_info != null){
			titleBarLayout.getmCenterTextView().setText(homepageInfo.user_info.nickname);
			ImageLoaderUtil.getImageLoader().displayImage(homepageInfo.user_info.avatar, mHeadImageView);
			// Gender 1 shows the male icon; any other value shows the female icon.
			mGenderImageView.setImageResource(
                    homepageInfo.user_info.gender == 1 ? R.drawable.ic_gender_male
							: R.drawable.ic_gender_female);
			mOptionalStockNumTv.setText(String.valueOf(homepageInfo.user_info.zixuan_count));
			mAttentionNumTv.setText(String.valueOf(homepageInfo.user_info.follow_count));
			mFunsNumTv.setText(String.valueOf(homepageInfo.user_info.fans_count));
			
			
			txFollow.setTag(homepageInfo.followed);
			if (homepageInfo.followed == 1){
				txFollow.setText("已关注");
				txFollow.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}else{
				txFollow.setText("关注");
				txFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_attention_add,0,0,0);
			}

            // An empty bio is replaced with a fixed placeholder sentence.
            if (homepageInfo.user_info.desc.length() > 0) {
                txDesc.setText(homepageInfo.user_info.desc);
            } else {
                txDesc.setText("这个家伙很懒，什么都没留下");
            }
		}
    }
	
	
    /**
     * The adapter is built once around postList; later calls pass it the current list. The
     * empty-state view in the header shows only when there are no posts.
     */
    private void refreshPostListView() {
		if (listAdapter == null){
			listAdapter = new PostListAdapter(this, postList, false, false);
			listAdapter.setMenuListener(helper.getPostMenuListener());
			mListView.setAdapter(listAdapter);
		}else{
			listAdapter.refreshListView(postList);
		}
        
		if (postList.size() > 0){
			llEmpty.setVisibility(View.GONE);
		}else{
			llEmpty.setVisibility(View.VISIBLE);
		}
		
    }
	
    
	/**
	 * 监听标题栏
	 */
	TitleBarListener titleBarListener = new TitleBarListener() {

		public void onLeftClicked(int type, View v) {
			onBackPressed();
		}

		public void onRightClicked(int type, View v) {
		}
	};
    
    SimpleHeaderListView.IXListViewListener refreshListener = new SimpleHeaderListView.IXListViewListener() {
        
        @Override
        public void onRefresh() {
            // Reloads page 1 and spins the title bar's right button for visual feedback.
            fetchData();
            if (rotateAnimation == null){
                rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // With a 500 ms cycle this count would spin for a long time, but the delayed task
                // below cancels it.
                rotateAnimation.setRepeatCount(1000);
                rotateAnimation.setDuration(500);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new LinearInterpolator());
            }
            titleBarLayout.getRightImageBtn().startAnimation(rotateAnimation);
            // After 500 ms the refresh indicator and the spinner stop whether or not the request
            // has finished; onSuccess stops the indicator as well.
            mListView.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    mListView.stopRefresh();
                    rotateAnimation.cancel();
                }
            }, 500);
            
        }
        
        @Override
        public void onLoadMore() {
            // Triggered by pulling up or by auto-load once load-more is enabled; it requests the
            // nextPage set by earlier successes.
            loadNextPage();
        }
    };


	@Override
	public void notifyPostChange(View v) {
		if (listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
	}
    
}
