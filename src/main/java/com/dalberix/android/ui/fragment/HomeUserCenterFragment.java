/*
 * Shows the signed-in user's profile summary (avatar, nickname, description, and following,
 * follower and post counts) on a home tab, and sends taps to account-related activities. Each
 * resume calls refreshData, which checks the application's logout flag. When the flag is set it
 * shows the not-logged-in layout; otherwise it posts a user-info request at most once per 60
 * seconds and hides the content until requestListener gets a reply. A successful reply goes to
 * fillData, which stores the UserInfo as the avatar's tag, and onClick later reads that tag to
 * open the personal homepage.
 */
package com.dalberix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.user.UserInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectWithTagConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.SysSetActivity;
import com.dalberix.android.ui.activity.debt.MyDebtActivity;
import com.dalberix.android.ui.activity.peizi.MyPeiziActivity;
import com.dalberix.android.ui.activity.simu.MySimuActivity;
import com.dalberix.android.ui.activity.social.FollowListActivity;
import com.dalberix.android.ui.activity.social.MyPostActivity;
import com.dalberix.android.ui.activity.social.PersonalHomepageActivity;
import com.dalberix.android.ui.activity.ucenter.AssetActivity;
import com.dalberix.android.ui.activity.ucenter.PersonalInfoActivity;
import com.dalberix.android.ui.activity.wealth.MyWealthActivity;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

/**
 * @Description 首页个人中心
 */
public class HomeUserCenterFragment extends BaseQuFragment implements View.OnClickListener {
	
	private AuthInfo authInfo = null;
	
	private TextView txNickName;
	private TextView txDesc;
	private TextView txFollowing;
	private TextView txFollower;
	private TextView txPost;
	private CircleImageView mHeadImageView;
	private LinearLayout llLogin;
	private LinearLayout llNotLogin;

	private View mainView = null;
	/**
	 * Time in milliseconds of the last successful user-info load; 0 makes the next refreshData
	 * send a request, because now - 0 is always above 60000.
	 */
	private long lastRefreshTime = 0;

	@Override
	protected int setContentLayout(){
		return R.layout.fragment_home_user_center;
	}
	
	@Override
	protected void buildContentView(View contentView, Bundle savedInstanceState) {
		FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) contentView.findViewById(R.id.home_user_center_title_bar);
		titleBarLayout.setTitleBarListener(titleBarListener);
		mHeadImageView = (CircleImageView) contentView.findViewById(R.id.user_center_head_imageview);
		mHeadImageView.setOnClickListener(this);
		txNickName = (TextView) contentView.findViewById(R.id.text_nickname);
		txDesc = (TextView) contentView.findViewById(R.id.text_desc);
		txFollowing = (TextView) contentView.findViewById(R.id.text_following);
		txFollower = (TextView) contentView.findViewById(R.id.text_follower);
		txPost = (TextView) contentView.findViewById(R.id.text_post);

		llLogin = (LinearLayout) contentView.findViewById(R.id.ll_login);
		llNotLogin = (LinearLayout) contentView.findViewById(R.id.ll_not_login);
		
		// Each id here gets this fragment as its click listener, so every one must exist in the
		// layout, or the loop's setOnClickListener call fails on a null view.
		int[] viewResIds = new int[] { R.id.btn_login,
				R.id.user_center_head_imageview,
				R.id.text_nickname,
				R.id.user_center_my_wealth_tv,
				R.id.user_center_my_peizhi_tv,
				R.id.user_center_personal_info_tv,
				R.id.text_crowd_stock,
				R.id.text_debt,
				R.id.text_zichan, 
				R.id.ll_following, 
				R.id.ll_follower, 
				R.id.ll_post, };
		for (int i : viewResIds) {
			View v = contentView.findViewById(i);
			v.setOnClickListener(this);
		}
		// Not clickable until fillData has stored the UserInfo tag that onClick reads.
		mHeadImageView.setClickable(false);
		txNickName.setClickable(false);

		// mainView is made invisible while a request runs and made visible again on every reply
		// path of requestListener and in fillData.
		mainView = contentView.findViewById(R.id.layout_content_view);
	}


	@Override
	protected void initViewData() {

	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this fragment; refreshData itself limits how often the network
		// is hit.
		refreshData();
	}


	@Override
	public void onHiddenChanged(boolean hiddenc) {
		super.onHiddenChanged(hiddenc);
	}
	
	/**
	 * The title bar's right button opens system settings, and its left button does nothing.
	 */
	TitleBarListener titleBarListener = new TitleBarListener() {
		
		@Override
		public void onRightClicked(int position, View view) {
			activitySwitch(SysSetActivity.class);
		}
		
		@Override
		public void onLeftClicked(int position, View view) {
			
		}
	};

	@Override
	public void onClick(View v) {
		// Checked before the switch, so any tap by a logged-out user, on any of the listed views,
		// leads to login instead of its target.
		QuApplication mApp = (QuApplication) this.getActivity().getApplication();
		if(mApp.isLogout()){
			// 未登录，跳转登录界面
			gotoLogin();
			return;
		}else {
			switch (v.getId()) {
				case R.id.text_zichan:
					activitySwitch(AssetActivity.class);
				break;
				case R.id.text_nickname:
				case R.id.user_center_head_imageview:
					// The tag is set only by fillData, and these two views are clickable only
					// after that call, so info is a UserInfo here.
					UserInfo info = (UserInfo)mHeadImageView.getTag();
					Intent userIntent = new Intent(mContext, PersonalHomepageActivity.class);
					userIntent.putExtra("USER_ID", String.valueOf(info.user_id));
					this.startActivity(userIntent);
					break;
				case R.id.ll_post:
					activitySwitch(MyPostActivity.class);
					break;
				case R.id.ll_following:
				case R.id.ll_follower:
					// 我关注的/关注我的
					Intent intent = new Intent(this.mContext, FollowListActivity.class);
					// Extra value 1 asks for the list of users being followed, and 2 for the list
					// of followers, depending on which row was tapped.
					intent.putExtra("LIST_TYPE", v.getId() == R.id.ll_following ? 1 : 2);
					this.startActivity(intent);
					break;
				case R.id.user_center_my_peizhi_tv:
					activitySwitch(MyPeiziActivity.class);
					break;
				case R.id.user_center_my_wealth_tv:
					activitySwitch(MyWealthActivity.class);
					break;
				case R.id.text_crowd_stock:// 我的众筹股
					activitySwitch(MySimuActivity.class);
					break;
				case R.id.text_debt:// 我的借钱
					activitySwitch(MyDebtActivity.class);
					break;
				case R.id.user_center_personal_info_tv:
					activitySwitch(PersonalInfoActivity.class);
				 	break;
			}
		}
	}

	/**
	 * Only request type 3000, the type refreshData sends, is handled in onSuccess; other codes
	 * fall through without action.
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onCancle(int requestCode) {
			dismissProgressDialog();
		}

        @Override
        public void onStart(int requestCode) {
            showProgressDialog(GlobalConfig.progress_dlg_cancelable);
        }

		@Override
		public void onFailed(int requestCode, String resultCode) {
			dismissProgressDialog();
			mainView.setVisibility(View.VISIBLE);
			showToast("系统繁忙，请稍后再试");
		}

        @Override
        public void onSuccess(int requestCode, RequestTResult response) {
            switch (requestCode) {
                case 3000:
					dismissProgressDialog();
                    if (response.isSuccess()) {
						mainView.setVisibility(View.VISIBLE);
                        UserInfo uc = (UserInfo) response.getT();
						fillData(uc);
						// Recorded only on a successful result, so a failure leaves the old
						// timestamp and the next resume retries once 60 seconds have passed since
						// the last success.
						lastRefreshTime = System.currentTimeMillis();
                    } else {
						// Code 10003 sets the application's logout flag and shows the logged-out
						// layout, returning before the error toast.
						if (response.getCode() == 10003) {
							QuApplication mApp = (QuApplication) getActivity().getApplication();
							mApp.setLogout(true);
							fillNotLoginData();
							mainView.setVisibility(View.VISIBLE);
							return;
						}

						mainView.setVisibility(View.VISIBLE);
						showToast("系统繁忙，请稍后再试");
                    }
                    break;
            }
        }

	};

	// 刷新个人信息
	public void refreshData() {
		QuApplication mApp = (QuApplication) getActivity().getApplication();
		// When logged out, lastRefreshTime is reset to 0, so the first refresh after a new login
		// requests at once.
		if (mApp.isLogout()) {
			fillNotLoginData();
			lastRefreshTime = 0;
			return;
		}
		long now = System.currentTimeMillis();
		// Example: with a last load at 0 ms, a resume at 45000 ms sends nothing, while one at
		// 61000 ms sends the request.
		if ( (now - lastRefreshTime) > 60*1000 ) {
			mainView.setVisibility(View.INVISIBLE);
			RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
					this.mContext);
			attrs.setUrl(Constants.URL_USER_INFO);
			attrs.setType(3000);

			// The converter is given UserInfo.class and the tag "base_info"; onSuccess casts
			// response.getT() to UserInfo.
			ObjectWithTagConverter<UserInfo> userInfoConverter = new ObjectWithTagConverter<UserInfo>(UserInfo.class, "base_info");
			attrs.setConverter(userInfoConverter);
			HttpRequestHelper.excutePostRequest(attrs, requestListener);
		}
	}

	/**
	 * Resets the three counts to "0", shows the default avatar and turns off taps on the avatar
	 * and nickname.
	 */
	public void fillNotLoginData() {
		llLogin.setVisibility(View.GONE);
		llNotLogin.setVisibility(View.VISIBLE);
		txFollowing.setText("0");
		txFollower.setText("0");
		txPost.setText("0");

		mHeadImageView.setImageResource(R.drawable.user_center_head_default);
		mHeadImageView.setClickable(false);
		txNickName.setClickable(false);
	}

	/**
	 * usr, usr.nickname and usr.desc must be non-null, because length() is called on both strings.
	 * An empty nickname falls back to the mobile number, and an empty description falls back to
	 * fixed placeholder text.
	 */
	public void fillData(UserInfo usr) {
		ImageLoaderUtil.getImageLoader().displayImage(usr.avatar, mHeadImageView);
		mHeadImageView.setTag(usr);
		mHeadImageView.setClickable(true);
		txNickName.setClickable(true);

		llLogin.setVisibility(View.VISIBLE);
		llNotLogin.setVisibility(View.GONE);
		txNickName.setText(usr.nickname.length() > 0 ? usr.nickname : usr.mobile);
		txDesc.setText(usr.desc.length() > 0 ? usr.desc : "这个家伙很懒，什么都没留下");
		// Joining with "" gives setText a String, so the count appears as text.
		txFollowing.setText("" + usr.follow_count);
		txFollower.setText("" + usr.fans_count);
		txPost.setText("" + usr.topic_count);

		mainView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the logout flag, then starts LoginActivity with WAIT_RESULT 1; the result for request
	 * code 156 comes back to this fragment's onActivityResult.
	 */
	private void gotoLogin() {
		QuApplication mApp = (QuApplication) this.getActivity().getApplication();
		mApp.setLogout(true);

		Intent i = new Intent(mContext, LoginActivity.class);
		i.putExtra("WAIT_RESULT", 1);
		startActivityForResult(i, 156);
	}
	
}
