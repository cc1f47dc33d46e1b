/*
 * Shows the detail screen for one crowdfunding plan. The plan id and title come from the launching
 * intent, and buildContentView binds the views once. Each onResume hides the content and sends a
 * GET for the detail. The response listener stores the converted SimuDetail and calls refreshData,
 * which reveals the content and lays out the profit header, progress area, trade-record button and
 * asset web page according to the plan's status. onClick reads simuDetail to build the intents it
 * starts, so those targets need a completed fetch; exceptions raised there are caught inside
 * onClick.
 */
package com.dalberix.android.ui.activity.simu;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.project.SimuDetail;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.ObjectConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.WebviewActivity;
import com.dalberix.android.ui.activity.social.PersonalHomepageActivity;
import com.dalberix.android.ui.activity.social.PostActivity;
import com.dalberix.android.ui.activity.social.ProjectPostListActivity;
import com.dalberix.android.ui.view.AnimationProgressBar;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.TitleBarBlurScrollView;
import com.dalberix.android.ui.widget.CircleImageView;
import com.dalberix.android.util.ImageLoaderUtil;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.NumberUtils;

public class SimuDetailActivity extends BaseQuActivity implements View.OnClickListener {
	/**
	 * Request tag sent with the detail request and matched in onSuccess to route the response.
	 */
	private static final int SIMU_DETAIL_REQUEST_TYPE = 4001;

	/**
	 * Stays 0 when no usable id is found in the launching intent; the request then sends id=0.
	 */
	private long simuId = 0;
	private String simuTitle = "";
	/**
	 * Null until the first successful response; onSuccess sets it, and refreshData and onClick
	 * read it.
	 */
	private SimuDetail simuDetail;

	// 标题
	private FlierTitleBarLayout mTitleBarLayout;

	// 计划详情
	private TitleBarBlurScrollView mScrollView;
	private TextView txProfitLabel;     // 收益标题
	private TextView txProfitValue;     // 收益率
	private LinearLayout llTrading;     // 交易中布局
	private TextView txTradingDays;     // 交易的天数
	private LinearLayout llFunding;     // 筹款中布局
	private TextView txTimeunit;        // 时间单位
	private CircleImageView imgAvatar;  // 分享人头像
	private ImageView imgBaoben;        // 保本标志
	private LinearLayout llDetail;      // 详情按钮布局
	private LinearLayout llChicang;     // 持仓按钮布局
	private LinearLayout llShicang;     // 实仓按钮布局
	private LinearLayout llTouziList;   // 投资人记录按钮布局
	private WebView webview;            // 底部计划资产

	// 筹款进度条
	private LinearLayout llProgress;
	private AnimationProgressBar progressBar;
	private TextView txProgress;        // 进度文本
	private TextView txKetou;           // 可投
	private Button btnTouzi;
	private CharSequence defaultHintText;   // 布局中的提示文本
	private CharSequence defaultJoinText;   // 布局中的按钮文本

	// 评论
	private TextView txCommentNum;
	private ImageView imgRedPoint;
	private TextView txComment;


	@Override
	protected int setContentLayout() {
		return R.layout.activity_simu_detail;
	}

	@Override
	protected void buildContentView() {
		Intent intent = getIntent();
		if (intent != null) {
			// A long extra is tried first; if it is absent or 0, the same key is read as a string
			// below, so callers passing either type are accepted.
			simuId = intent.getLongExtra("SIMU_ID", 0);
			simuTitle = intent.getStringExtra("SIMU_TITLE");
			if (simuTitle == null) {
				simuTitle = "";
			}
			if (simuId == 0) {
				try {
					// parseLong throws NumberFormatException for a missing or non-numeric string;
					// the empty catch keeps simuId at 0.
					simuId = Long.parseLong(intent.getStringExtra("SIMU_ID"));
				} catch (Exception e) {
				}
			}
		}

		// 标题
		mTitleBarLayout = (FlierTitleBarLayout)findViewById(R.id.title_bar);
		mTitleBarLayout.setTitleBarListener(titleBarListener);
		// Shows the title passed in right away; refreshData later replaces it with the server's
		// title.
		mTitleBarLayout.getmCenterTextView().setText(simuTitle);

		// 计划详情
		mScrollView = (TitleBarBlurScrollView)findViewById(R.id.sv_crown);
		mScrollView.setTitleBarLayout(mTitleBarLayout);
		txProfitLabel = (TextView)findViewById(R.id.tv_crown_value_label);
		txProfitValue = (TextView)findViewById(R.id.tv_crown_profit);
		llTrading = (LinearLayout)findViewById(R.id.ll_crown_started);
		txTradingDays = (TextView)findViewById(R.id.tv_crown_start_days);
		llFunding = (LinearLayout)findViewById(R.id.ll_crown_unstart);
		txTimeunit = (TextView)findViewById(R.id.tv_crown_frequency);
		imgAvatar = (CircleImageView)findViewById(R.id.iv_crown_head);
		imgBaoben = (ImageView)findViewById(R.id.image_baoben);
		imgAvatar.setOnClickListener(this);
		llDetail = (LinearLayout)findViewById(R.id.ll_crown_detail);
		llChicang = (LinearLayout)findViewById(R.id.ll_crown_chicang);
		llShicang = (LinearLayout)findViewById(R.id.ll_crown_shicang);
		llTouziList = (LinearLayout)findViewById(R.id.ll_crown_record);
		llShicang.setOnClickListener(this);
		llDetail.setOnClickListener(this);
		llTouziList.setOnClickListener(this);
		webview = (WebView)findViewById(R.id.wv_crown_h5);

		// 筹款进度条
		llProgress = (LinearLayout)findViewById(R.id.ll_progress);
		progressBar = (AnimationProgressBar)findViewById(R.id.pb_crow_progress);
		txProgress = (TextView)findViewById(R.id.tv_crow_progress);
		txKetou = (TextView)findViewById(R.id.tv_crown_fund_remain);
		btnTouzi = (Button)findViewById(R.id.btn_crown_join);
		btnTouzi.setOnClickListener(this);
		// Captured before any refreshData call so these hold the layout's own texts; the booking
		// branch overwrites them and the funding branch puts them back.
		defaultHintText = ((TextView)findViewById(R.id.text_hint)).getText();
		defaultJoinText = btnTouzi.getText();

		// 评论
		txCommentNum = (TextView)findViewById(R.id.tv_crown_comment_label);
		imgRedPoint = (ImageView)findViewById(R.id.iv_crown_comment_dot);
		txComment = (TextView)findViewById(R.id.tv_crown_comment);
		txCommentNum.setOnClickListener(this);
		txComment.setOnClickListener(this);
	}

	@Override
	protected void initViewData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches on every resume, which is also the first load because buildContentView sends no
		// request; coming back from commenting or investing reloads the status.
		fetchData();
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
				case R.id.tv_crown_comment_label: {     // 查看别人评论
					Intent intent = new Intent(mContext, ProjectPostListActivity.class);
					// If no response has arrived yet, simuDetail is null; the resulting exception
					// is caught at the end of onClick.
					intent.putExtra("SIMU_ID", simuDetail.simu_info.simu_id);
					intent.putExtra("SIMU_TITLE", simuDetail.simu_info.title);
					startActivity(intent);
					break;
				}
				case R.id.tv_crown_comment: {           // 评论
					Intent intent = new Intent(mContext, PostActivity.class);
					intent.putExtra("SIMU_ID", simuDetail.simu_info.simu_id);
					intent.putExtra("SIMU_TITLE", simuDetail.simu_info.title);
					startActivity(intent);
					break;
				}

				case R.id.btn_crown_join: {             // 立即投资
					// The investing screen receives the plan through the application singleton
					// rather than through intent extras.
					QuApplication.instance().setSimuDetail(simuDetail);
					activitySwitch(SimuTouziActivity.class);
					break;
				}

				case R.id.iv_crown_head: {              // 分享用户
					Intent intent = new Intent(mContext, PersonalHomepageActivity.class);
					intent.putExtra("USER_ID", String.valueOf(simuDetail.simu_info.user_id));
					startActivity(intent);
					break;
				}

				case R.id.ll_crown_detail: {            // 详情
					Intent intent = new Intent(mContext, WebviewActivity.class);
					// Same endpoint as the data request, asked for HTML; for example, simuId 12
					// gives URL_SIMU_DETAIL?id=12&res_type=html5.
					String url = Constants.URL_SIMU_DETAIL + "?id=" + simuId + "&res_type=html5";
					intent.putExtra("PAGE_TITLE", "众筹详情");
					intent.putExtra("PAGE_URL", url);
					startActivity(intent);
					break;
				}

				case R.id.ll_crown_shicang: {           // 实仓记录
					Intent intent = new Intent(mContext, SimuTradingRecordActivity.class);
					// The id is sent as a String here, while the investor list screens below
					// receive the long value.
					intent.putExtra("SIMU_ID", String.valueOf(simuId));
					startActivity(intent);
					break;
				}

				case R.id.ll_crown_record: {            // 投资人列表 或 投资人预约的列表
					// Booking plans open the booking list; every other status opens the investor
					// list.
					if (simuDetail.simu_info.status == SimuInfo.SIMU_STATUS_BOOKING) {     // 预约中
						Intent intent = new Intent(mContext, SimuBookingListActivity.class);
						intent.putExtra("SIMU_ID", simuId);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, SimuTouziListActivity.class);
						intent.putExtra("SIMU_ID", simuId);
						startActivity(intent);
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取数据
	 */
	private void fetchData() {
		// The footer, its divider and the scroll view stay hidden until refreshData accepts a
		// response, so a failed or empty reply leaves the screen blank.
		hideContent();
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(mContext);
		attrs.setUrl(Constants.URL_SIMU_DETAIL);
		attrs.setType(SIMU_DETAIL_REQUEST_TYPE);
		RequestParams params = new RequestParams();
		params.add("id", String.valueOf(simuId));
		// The converter turns the response body into a SimuDetail, which onSuccess gets back from
		// result.getT().
		attrs.setConverter(new ObjectConverter<SimuDetail>(SimuDetail.class));
		attrs.setParams(params);
		// Runs asynchronously; the outcome arrives through the responseListener callbacks.
		HttpRequestHelper.excuteGetRequest(attrs, responseListener);
	}

	private void hideContent() {
		findViewById(R.id.rl_crown_footer).setVisibility(View.GONE);
		findViewById(R.id.v_crown_footer_line).setVisibility(View.GONE);
		findViewById(R.id.sv_crown).setVisibility(View.GONE);
	}

	private void showContent() {
		findViewById(R.id.rl_crown_footer).setVisibility(View.VISIBLE);
		findViewById(R.id.v_crown_footer_line).setVisibility(View.VISIBLE);
		findViewById(R.id.sv_crown).setVisibility(View.VISIBLE);
	}

	/**
	 * 根据数据设置界面
	 */
	private void refreshData() {
		// A missing detail or plan info returns early, before showContent, so the content stays
		// hidden.
		if (simuDetail == null || simuDetail.simu_info == null) {
			return;
		}

		showContent();
		SimuInfo simuInfo = simuDetail.simu_info;
		mTitleBarLayout.getmCenterTextView().setText(simuInfo.title);

		// 设置用户头像和评论数
		ImageLoaderUtil.getImageLoader().displayImage(simuDetail.user_info.avatar, imgAvatar);
		// For example, a comment_count of 5 shows "5条评论", and the red dot appears only for counts
		// above 0.
		txCommentNum.setText(simuInfo.comment_count + "条评论");
		if (simuInfo.comment_count > 0) {
			imgRedPoint.setVisibility(View.VISIBLE);
		} else {
			imgRedPoint.setVisibility(View.GONE);
		}
		imgBaoben.setVisibility(View.VISIBLE);      // 目前都显示保本

		// 设置众筹收益率，底部原始数据
		if (simuInfo.status == SimuInfo.SIMU_STATUS_BOOKING) {             // 预约中
			txProfitLabel.setText("预期年化收益");
			// touzi_expect_profit is divided by 100 in floating point, so 850 becomes 8.5 before
			// it is formatted and "%" is appended.
			txProfitValue.setText(NumberUtils.formatNumber(simuInfo.touzi_expect_profit*1.0/100.0, 2) + "%");

			llTrading.setVisibility(View.GONE);
			llFunding.setVisibility(View.VISIBLE);
			txTimeunit.setText(String.valueOf(simuInfo.time_unit));
			llShicang.setVisibility(View.GONE);

			llProgress.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			// Booking hides the progress title and bar and reuses the hint and remaining-amount
			// views for the booking bonus.
			findViewById(R.id.text_progress_title).setVisibility(View.GONE);
			findViewById(R.id.ll_progress_bar).setVisibility(View.GONE);
			((TextView)findViewById(R.id.text_hint)).setText("预约保底收益加");
			txKetou.setText(NumberUtils.formatNumber(simuInfo.book_lilv_bonus/100, 2) + "%");
			btnTouzi.setText("预约众筹");
		} else if (simuInfo.status == SimuInfo.SIMU_STATUS_FUNDING) {      // 筹款中
			txProfitLabel.setText("预期年化收益");
			txProfitValue.setText(NumberUtils.formatNumber(simuInfo.touzi_expect_profit*1.0/100.0, 2) + "%");

			llTrading.setVisibility(View.GONE);
			llFunding.setVisibility(View.VISIBLE);
			txTimeunit.setText(String.valueOf(simuInfo.time_unit));
			llShicang.setVisibility(View.GONE);

			llProgress.setVisibility(View.VISIBLE);
			webview.setVisibility(View.GONE);
			findViewById(R.id.text_progress_title).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_progress_bar).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.text_hint)).setText(defaultHintText);
			btnTouzi.setText(defaultJoinText);
			// One integer from MoneyUtils drives both the bar and its label, for example 40 shows
			// as a 40% bar and the text "40%".
			int progress = MoneyUtils.calcFundingPercent(simuInfo.caopan_zijin, simuInfo.ketou_zijin);
			progressBar.setProgress(progress);
			txProgress.setText(progress + "%");
			txKetou.setText(MoneyUtils.toWanStringFromFen(simuInfo.ketou_zijin));
		} else if (simuInfo.status == SimuInfo.SIMU_STATUS_FINISHED) {     // 计划已结束
			txProfitLabel.setText("实际收益");
			// The actual rate is multiplied by 100 before "%" is appended, so 0.125 is shown as
			// 12.5 after formatting.
			txProfitValue.setText(NumberUtils.formatNumber(simuInfo.getActualProfitRate() * 100.0, 2) + "%");

			llTrading.setVisibility(View.GONE);
			llFunding.setVisibility(View.GONE);
			llShicang.setVisibility(View.VISIBLE);
			llProgress.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			// Finished plans show the trade-record button and the asset page in the embedded
			// WebView instead of the progress area.
			webview.loadUrl(Constants.URL_SIMU_ZICHAN + "?id=" + simuId + "&res_type=html5");
		} else if (simuInfo.status == SimuInfo.SIMU_STATUS_PREPARE_ACCOUNT) {
			// 开户中，收益固定显示为0%
			txProfitLabel.setText("当前收益");
			txProfitValue.setText("0%");

			llTrading.setVisibility(View.VISIBLE);
			llFunding.setVisibility(View.GONE);
			txTradingDays.setText(String.valueOf(simuInfo.caopan_days) + "天");
			llShicang.setVisibility(View.VISIBLE);
			llProgress.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			webview.loadUrl(Constants.URL_SIMU_ZICHAN + "?id=" + simuId + "&res_type=html5");
		} else {                                                                // 交易中
			txProfitLabel.setText("当前收益");
			txProfitValue.setText(NumberUtils.formatNumber(simuInfo.getActualProfitRate() * 100.0, 2) + "%");

			llTrading.setVisibility(View.VISIBLE);
			llFunding.setVisibility(View.GONE);
			txTradingDays.setText(String.valueOf(simuInfo.caopan_days) + "天");
			llShicang.setVisibility(View.VISIBLE);
			llProgress.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);
			webview.loadUrl(Constants.URL_SIMU_ZICHAN + "?id=" + simuId + "&res_type=html5");
		}
	}

	TitleBarListener titleBarListener = new TitleBarListener() {
		@Override
		public void onLeftClicked(int viewResId, View view) {
			// The left title-bar button behaves like the system back key.
			onBackPressed();
		}

		@Override
		public void onRightClicked(int viewResId, View view) {

		}
	};

	QuRequestListener<RequestTResult> responseListener = new QuRequestListener<RequestTResult>() {
		@Override
		public void onCancle(int type) {
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			// Whether the user can dismiss the dialog comes from the global configuration.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(int type, String msg) {
			dismissProgressDialog();
			// On failure the content stays hidden from fetchData, and only the message is shown.
			showToast(msg);
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			switch (type) {
				case SIMU_DETAIL_REQUEST_TYPE: {            // 众筹详情
					if (result.isSuccess()) {
						// Replaces any previously loaded detail before the view is redrawn.
						simuDetail = (SimuDetail)result.getT();
						refreshData();
					} else {
						// A reply the server marks as unsuccessful also leaves the content hidden.
						showToast(result.getMsg());
					}
					break;
				}
			}
		}
	};
}
