package com.dalberix.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.bus.BusProvider;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.social.MsgCount;
import com.dalberix.android.manager.ActivityStack;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.ui.activity.peizi.PeiziApplyActivity;
import com.dalberix.android.ui.activity.social.PostActivity;
import com.dalberix.android.ui.fragment.BaseQuFragment;
import com.dalberix.android.ui.fragment.HomePageFragment;
import com.dalberix.android.ui.fragment.HomeUserCenterFragment;
import com.dalberix.android.ui.fragment.LatestPostFragment;
import com.dalberix.android.ui.fragment.StockPortfolioFragment;
import com.dalberix.android.ui.view.MoreFuntionDialog;
import com.dalberix.android.ui.widget.RedPotTextView;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts four tab fragments in one container. Each fragment is created on first use and afterwards
 * only shown or hidden, never replaced, so it keeps its state across tab switches.
 */
public class MainActivity extends BaseQuActivity implements View.OnClickListener {
	public static final String REQUEST_TAB = "REQUEST_TAB";
	// 华为推送TAG
	public static final String HW_PUSH_TAG = "HW_PUSH";

	public static final int RECEIVE_PUSH_MSG = 0x100;
	public static final int RECEIVE_TOKEN_MSG = 0x101;
	public static final int RECEIVE_NOTIFY_CLICK_MSG = 0x102;
	public static final int RECEIVE_TAG_LBS_MSG = 0x103;

    public static final int TAB_HOME = 0;
	public static final int TAB_PORTFOLIO = 1;
    public static final int TAB_LATEST_POST = 2;
    public static final int TAB_USER_CENTER = 3;


	private HomePageFragment homePageFragment = null;
	private StockPortfolioFragment stockPortfolioFragment = null;
	// 最新发表fragment('动态'主界面)
	private LatestPostFragment latestPostFragment = null;
	// 个人中心('我的'主界面)
	private HomeUserCenterFragment userCenterFragment = null;

	private int currentTab = TAB_HOME;
	private ImageButton mMoreMenuBtn;
	private List<TextView> mTabTvList;
	private MoreFuntionDialog funtionDialog;

	@Override
	protected int setContentLayout() {
		return R.layout.activity_main;
	}

	@Override
	protected void buildContentView() {
		initHomeMoreMenu();

		/*
		 * Tab组件的实现采用列表控制
		 * 方便控制Tab的选中状态
		 * 方便使用同一种方式控制Tab点击事件
		 */
		mTabTvList = new ArrayList<TextView>();

		// The order must match the TAB_ constants (0 to 3), because onClick and
		// changeTabSelectStatus map tabs by list position.
		int[] tabTvIds = new int[]{
                R.id.tab_home_page_tv,
                R.id.tab_optional_stocks_tv,
                R.id.tab_dynamic_tv,
                R.id.tab_my_tv
        };

		TextView mTabTv;
		int tabSize = tabTvIds.length;

		for (int i = 0; i < tabSize; i++) {
			mTabTv = (TextView)findViewById(tabTvIds[i]);

			// Only the first tab starts selected, to match the home fragment added below.
			if (i == 0) {
				mTabTv.setSelected(true);
			}

			mTabTv.setOnClickListener(this);
			mTabTvList.add(mTabTv);
		}

		// 默认显示首页--功能分类列表
		FragmentTransaction transaction = getFragmentTransaction();
		// The home fragment is added here so that the default branch of showFragment finds it
		// already created.
		homePageFragment = new HomePageFragment();
		transaction.add(R.id.main_container, homePageFragment);
        transaction.commitAllowingStateLoss();

		/**
		 * 如果intent指定了tab，则切换到该tab
		 */
		Intent intent = getIntent();
		if (intent != null) {
			int index = intent.getIntExtra(REQUEST_TAB, 0);
			// 0 is skipped because home is already shown. A negative index still passes this test
			// and falls into the default branch, which shows home.
			if (index != 0 && index <= TAB_USER_CENTER) {
				tabFragmentSwitch(index);
			}
		}

        txPosts = (RedPotTextView)findViewById(R.id.tab_dynamic_tv);
        txPosts.setRedPotPos(18, 20);
	}
	private MsgCount msgCount;
	private RedPotTextView txPosts;

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Each of these cases casts msg.obj to String, so senders must put a String there. Any other
	 * what value, including RECEIVE_TAG_LBS_MSG, is dropped.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVE_PUSH_MSG:
                    showMsg((String) msg.obj);
                    break;
                case RECEIVE_TOKEN_MSG:
                    showMsg((String) msg.obj);
                    break;
                case RECEIVE_NOTIFY_CLICK_MSG:
                    showMsg((String) msg.obj);
                    break;
                default:
                    break;
            }

        }
    };
	public void showMsg(String msg) {
	}
	/**
	 * 初始化首页更多菜单按钮
	 */
	private void initHomeMoreMenu() {
		mMoreMenuBtn = (ImageButton) findViewById(R.id.btn_more_menu);
		mMoreMenuBtn.setOnClickListener(this);
	}

	/**
	 * The rotate-in played here is undone by the rotate-out that the listeners below play when the
	 * dialog is closed, clicked or cancelled.
	 */
	private void showFunctionMenu() {
		if (funtionDialog == null) {
			funtionDialog = new MoreFuntionDialog(this);
			funtionDialog.setListener(menuListener);
			funtionDialog.setOnCancelListener(cancelListener);
		} else {
			funtionDialog.show();
		}
		Animation inAnimation = AnimationUtils.loadAnimation(this,
				R.anim.function_rotate_in);
		mMoreMenuBtn.startAnimation(inAnimation);
	}

	DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialogInterface) {
			showMenuDialogAppearAnimation();
		}
	};

	MoreFuntionDialog.OnMenuListener menuListener = new MoreFuntionDialog.OnMenuListener() {

		@Override
		public void onClosed() {
			showMenuDialogAppearAnimation();
		}

		@Override
		public void onClicked(int pisition) {
			showMenuDialogAppearAnimation();
			// 发表观点: a logged-out user goes to login first (request 10003), and onLogin opens
			// PostActivity on success.
			if (pisition == 5) {
				if (QuApplication.instance().isLogout()) {
					Intent loginIntent = new Intent(mContext, LoginActivity.class);
					loginIntent.putExtra("WAIT_RESULT", 1);
					startActivityForResult(loginIntent, 10003);
				} else {
					activitySwitch(PostActivity.class);
				}
			} else if (pisition == 4) { // 我要配资: the application form
				activitySwitch(PeiziApplyActivity.class);
			}
		}
	};

	/**
	 * Every way the menu dialog ends runs this, so the button rotates back.
	 */
	private void showMenuDialogAppearAnimation() {
		Animation outAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.function_rotate_out);
		mMoreMenuBtn.startAnimation(outAnimation);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int tabIndex = intent.getIntExtra(REQUEST_TAB, 0);
		// An out-of-range index falls back to home. Unlike buildContentView, 0 also switches here,
		// so a reused activity returns to home.
		if (tabIndex < 0 || tabIndex > TAB_USER_CENTER) {
			tabIndex = 0;
		}

		tabFragmentSwitch(tabIndex);
	}

	@Override
	protected void initViewData() {

        setSwipeBackEnable(false);
	}

	@Override
	protected void onLogin(boolean bSucc) {
		if (bSucc) {
			// Completes the login started from the more-menu button: on success it continues to
			// PostActivity.
			activitySwitch(PostActivity.class);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // The message count is refetched each time the activity returns to the foreground.
        // fetchData skips this while logged out.
        fetchData();
	}

	@Override
	public void onClick(View v) {
		hideSoftInputKeyboard();

		if (v.getId() == R.id.btn_more_menu) {
            showFunctionMenu();
		} else {
			// A view matching no tab leaves the index at home.
			int index = TAB_HOME;
			if (v.getId() == mTabTvList.get(0).getId()) {
				// 首页
				index = TAB_HOME;
			} else if (v.getId() == mTabTvList.get(1).getId()) {
				// 自选页
				index = TAB_PORTFOLIO;
				((QuApplication) getApplication()).getPeiziState()
						.setPeiziId(0L);
			} else if (v.getId() == mTabTvList.get(2).getId()) {
				// 动态页
				index = TAB_LATEST_POST;
			} else if (v.getId() == mTabTvList.get(3).getId()) {
				// 我的页
				index = TAB_USER_CENTER;
			}
			// Clicking the current tab does nothing. The user center is refreshed only when its
			// fragment already exists; a newly created one is not refreshed here.
			if (currentTab != index) {
				if (index == TAB_USER_CENTER && userCenterFragment != null) {
					userCenterFragment.refreshData();
				}
				tabFragmentSwitch(index);
			}
		}
	}

    /**
     * Tab点击后，切换fragment操作
     * 显示目标fragment，隐藏其余fragment
     *
     * @param tab 需要切换到的fragment标示
     */
    public void tabFragmentSwitch(int tab) {

        // All show and hide calls go into one transaction, so only one tab is committed as
        // visible.
        FragmentTransaction transaction = getFragmentTransaction();

        switch (tab) {
            case TAB_PORTFOLIO:
                showFragment(transaction, TAB_PORTFOLIO);
                hideFragment(transaction, homePageFragment);
                hideFragment(transaction, latestPostFragment);
                hideFragment(transaction, userCenterFragment);
                break;
            case TAB_LATEST_POST:
                showFragment(transaction, TAB_LATEST_POST);
                hideFragment(transaction, homePageFragment);
                hideFragment(transaction, stockPortfolioFragment);
                hideFragment(transaction, userCenterFragment);
                break;
            case TAB_USER_CENTER:
                showFragment(transaction, TAB_USER_CENTER);
                hideFragment(transaction, homePageFragment);
                hideFragment(transaction, stockPortfolioFragment);
                hideFragment(transaction, latestPostFragment);
                break;
            default:
                showFragment(transaction, TAB_HOME);
                hideFragment(transaction, stockPortfolioFragment);
                hideFragment(transaction, latestPostFragment);
                hideFragment(transaction, userCenterFragment);
                break;
        }

        // Allowing state loss lets a switch run after state is saved, for example from
        // onNewIntent, without an exception. The change may be lost if the activity is later
        // restored.
        transaction.commitAllowingStateLoss();
        // This relies on currentTab having just been set by showFragment, so it must stay after
        // it. An out-of-range tab ends as TAB_HOME.
        changeTabSelectStatus(currentTab);
    }

	/**
	 * fragment非空的时候，隐藏
	 * @param transaction
	 * @param fragment
     */
	private void hideFragment(FragmentTransaction transaction,
			BaseQuFragment fragment) {
		if (fragment != null) {
			transaction.hide(fragment);
		}
	}

	/**
	 * 改变底部tab栏的状态
     */
	private void changeTabSelectStatus(int tab) {
		int tabSize = mTabTvList.size();
		for (int i = 0; i < tabSize; i++) {
			mTabTvList.get(i).setSelected(i == tab);
		}
	}

	/**
	 * Creates and adds the fragment on first use, shows it and records currentTab. Any unknown
	 * index maps to home.
	 */
	public void showFragment(FragmentTransaction fragmentTransaction, int index) {
		switch (index) {
		case TAB_PORTFOLIO:
			if (stockPortfolioFragment == null) {
				stockPortfolioFragment = StockPortfolioFragment.newInstance(0, "");
				fragmentTransaction.add(R.id.main_container,
						stockPortfolioFragment);
			}

            fragmentTransaction.show(stockPortfolioFragment);

			currentTab = index;
			break;
            // 动态界面
		case TAB_LATEST_POST:
			if (latestPostFragment == null) {
				latestPostFragment = new LatestPostFragment();
				Bundle b = new Bundle();
				// at_me_count is passed only if a count was fetched before the feed tab is first
				// opened. Later counts reach it only through the bus post.
				if(msgCount != null){
					b.putInt("at_me_count",msgCount.at_count);
				}
				latestPostFragment.setArguments(b);
				fragmentTransaction.add(R.id.main_container, latestPostFragment);
			}

            fragmentTransaction.show(latestPostFragment);
            currentTab = index;

            ((RedPotTextView)findViewById(R.id.tab_dynamic_tv)).setRedPotVisible(false);
			break;
            // 我的界面
        case TAB_USER_CENTER:
			if (userCenterFragment == null) {
				userCenterFragment = new HomeUserCenterFragment();
				fragmentTransaction.add(R.id.main_container, userCenterFragment);
			}

            fragmentTransaction.show(userCenterFragment);
			currentTab = index;
			break;
            // 首页
		default:
			if (homePageFragment == null) {
				homePageFragment = new HomePageFragment();
				fragmentTransaction.add(R.id.main_container, homePageFragment);
			}

            fragmentTransaction.show(homePageFragment);
			currentTab = TAB_HOME;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当为动态界面时，判断是否存在tab切换。
		// 如果存在，则返回到之前Tab，如果不存在，则两次点击退出程序
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit path runs only when the feed fragment was never created or its
			// onBackPressed returns true. This is checked even when another tab is visible.
			if (latestPostFragment == null || latestPostFragment.onBackPressed()) {
				exitBy2Click(); // 调用双击退出函数
			}
		}

		return false;
	}

	/**
	 * Static, so the flag is shared by all instances within the process. A second back press
	 * within 2000 ms exits; otherwise the timer clears the flag.
	 */
	private static Boolean isExit = false;
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			ActivityStack.getInstance().clearActivities();
			// Finishes the tracked activities, then kills the process itself.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 获取消息数量
	 */
	public void fetchData() {
        if (!QuApplication.instance().isLogout()) {
            RequestAttributes<RequestTResult> attrs = new RequestAttributes<>(mContext);
            attrs.setUrl(Constants.URL_SOCIAL_MSG_COUNT);
            // onSuccess dispatches on this type value, so both must stay equal.
            attrs.setType(2028);
            attrs.setConverter(new ObjectConverter<>(MsgCount.class));
            HttpRequestHelper.excuteGetRequest(attrs, requestListener);
        }
	}

	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onStart(int type) {

		}

		@Override
		public void onFailed(int type, String error) {

		}

        @Override
        public void onSuccess(int type, RequestTResult result) {
            dismissProgressDialog();
            switch (type) {
                case 2028:
                    // Failed or unsuccessful results leave msgCount and the red dot unchanged.
                    if (result.isSuccess()) {
                        msgCount = (MsgCount) result.getT();
                        // A null payload is replaced with a new MsgCount, so the dot logic and the
                        // bus post never see null.
                        if(msgCount==null)
                            msgCount = new MsgCount();

                        RedPotTextView txPosts = (RedPotTextView) findViewById(R.id.tab_dynamic_tv);
                        // The dot is set from topic_count on every fetch, even while the feed tab
                        // is open.
                        if (msgCount.topic_count > 0) {
                            txPosts.setRedPotVisible(true);
                        } else {
                            txPosts.setRedPotVisible(false);
                        }

                        txPosts.invalidate();
                        // Bus subscribers receive every successful count, including a replaced
                        // empty one.
                        BusProvider.getInstance().post(msgCount);
                    }
                    break;
            }
        }

	};
}
