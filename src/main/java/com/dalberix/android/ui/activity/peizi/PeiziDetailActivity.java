/*
 * Shows one financing project, whose id comes from the launching intent, and lets the user invest
 * in it. buildContentView reads the id, starts a detail GET request tagged 119 and wires the
 * views. requestListener's onSuccess stores the parsed detail in detailItem and calls
 * renderPageData, which fills the intro texts and then fillData for progress, status, applicant
 * and investor list. Pulling the scroll view down repeats the request. An investment goes through
 * checkInput and saveTouzi to a request tagged 155. If that request reports code 10003, a login
 * screen is opened for result 125, and onActivityResult then resubmits the amount still held in
 * amountText.
 */
package com.dalberix.android.ui.activity.peizi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.QuApplication;
import com.dalberix.android.R;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.entity.PeiziDetailInfo;
import com.dalberix.android.entity.TouziInfo;
import com.dalberix.android.listener.TitleBarListener;
import com.dalberix.android.service.converter.PeiziDetailConverter;
import com.dalberix.android.state.GlobalConfig;
import com.dalberix.android.state.TouziState;
import com.dalberix.android.state.UserState;
import com.dalberix.android.ui.activity.AutoInvestActivity;
import com.dalberix.android.ui.activity.BaseQuActivity;
import com.dalberix.android.ui.activity.LoginActivity;
import com.dalberix.android.ui.activity.PaycenterActivity;
import com.dalberix.android.ui.adapter.PeiziTouziListAdapter;
import com.dalberix.android.ui.view.AnimationProgressBar;
import com.dalberix.android.ui.view.FlierTitleBarLayout;
import com.dalberix.android.ui.view.PullScrollView;
import com.dalberix.android.ui.widget.ExpandableLayout;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;
import com.dalberix.library.image.ImageLoaderWapper;
import com.dalberix.library.utils.MoneyUtils;
import com.dalberix.library.utils.PeiziUtils;
import com.dalberix.library.utils.TimeUtils;

import java.util.List;

/**
 * Peizi Detail Page.
 */
public class PeiziDetailActivity extends BaseQuActivity {

	// 数据
	private PeiziDetailInfo detailItem = null;

	// Peizi id
	private int mPeizi_id;
	
	// 滚动区域
	private PullScrollView mPullScrollView;
	
	// 项目详情
	private ImageView mPeiziPrjInfoView = null;
	
	// 项目详情区域
	private ExpandableLayout mPeiziPrjInfoLayout = null;
	
	// 安全保障信息区
	private ExpandableLayout mPeiziSecInfoLayout = null;
	
	// 操作规则区域
	private ExpandableLayout mPeiziLawInfoLayout = null;
	
	// 投资人下线信息区域
	private ExpandableLayout mPeiziTouziInfoLayout = null;
	
	// 项目详情标题文件
	private TextView mPrjInfoTitleView = null;
	// 安全保障信息文件
	private TextView mSecInfoTitleView = null;
	// 操作规则标题文件
	private TextView mLawInfoTitleView = null;
	// 投资人下线标题文件
	private TextView mTouziInfoTitleView = null;
	
	/**
	 * Shown only when the project is not a month product (peizi_type other than 2); fillData
	 * toggles it.
	 */
	private TextView mTypeDayView = null;
	
	// 投资人下线适配器	
	private PeiziTouziListAdapter mTouziListAdapter = null;
	
	// 投资人下线列表
	private ListView mTouziListView = null;
	
	private ProgressDialog progressDialog = null;
	
	// 投资金额
	private EditText amountText = null;
	// 日产品，查看所有产品按钮
	private Button mOpenDayInvest = null;
	
	/**
	 * 可展开区域的展开、合拢监听器
	 */
	private ExpandableLayout.OnExpandListener expandListener = new ExpandableLayout.OnExpandListener() {
		// One listener serves all four expandable sections: the title view paired with the
		// container is marked selected while it is open, so its look follows the section state.
		@Override
		public void onExpand(ExpandableLayout container) {
			if (container.equals(mPeiziPrjInfoLayout)) {
				mPrjInfoTitleView.setSelected(true);
			} else if (container.equals(mPeiziSecInfoLayout)) {
				mSecInfoTitleView.setSelected(true);
			} else if (container.equals(mPeiziLawInfoLayout)) {
				mLawInfoTitleView.setSelected(true);
			} else if (container.equals(mPeiziTouziInfoLayout)) {
				mTouziInfoTitleView.setSelected(true);
			}
		}

		@Override
		public void onCollapse(ExpandableLayout container) {
			// Mirrors onExpand and clears the selected state of the matching title, so expand and
			// collapse stay symmetric for each of the four sections.
			if (container.equals(mPeiziPrjInfoLayout)) {
				mPrjInfoTitleView.setSelected(false);
			} else if (container.equals(mPeiziSecInfoLayout)) {
				mSecInfoTitleView.setSelected(false);
			} else if (container.equals(mPeiziLawInfoLayout)) {
				mLawInfoTitleView.setSelected(false);
			} else if (container.equals(mPeiziTouziInfoLayout)) {
				mTouziInfoTitleView.setSelected(false);
			}
		}
	};
	/**
	 * 页面刷新监听
	 */
	private PullScrollView.PullDownListener refreshListener = new PullScrollView.PullDownListener() {
		@Override
		public void onPullDown() {
			// Pull-down reloads everything through the same request as the first load, so a
			// refresh rebuilds the whole page from the new response.
			requestPageData();
		}
	};
	
	@Override
	protected int setContentLayout() {
		return R.layout.activity_peizi_detail_finish;
	}

	@Override
	protected void buildContentView() {
		// 加入TitleBar处理
        FlierTitleBarLayout titleBarLayout = (FlierTitleBarLayout) findViewById(R.id.peizi_detail_title_bar);
        // A left click on the title bar acts like the system back key; right clicks are ignored.
        titleBarLayout.setTitleBarListener(new TitleBarListener(){

			@Override
			public void onLeftClicked(int leftMemuId, View childView) {
				
				PeiziDetailActivity.this.onBackPressed();
			}

			@Override
			public void onRightClicked(int rightMemuId, View childView) {
			}
        });

        detailItem = new PeiziDetailInfo();
		// The extra goes through toString before parsing, so it works whether the caller stored
		// the id as a number or as a numeric string.
		mPeizi_id = Integer.valueOf(getIntent().getExtras().get("peizi_id").toString());

		// Starts the detail request; its id must already be in mPeizi_id, which is why the id is
		// read just above.
		prepareData();

		mPullScrollView = (PullScrollView) findViewById(R.id.peizi_detail_scrollview);
		mPullScrollView.setPullDownListener(refreshListener);
		
		mPrjInfoTitleView = (TextView) findViewById(R.id.peizi_detail_subtitle_prjinfo);
		mSecInfoTitleView = (TextView) findViewById(R.id.peizi_detail_subtitle_secinfo);
		mLawInfoTitleView = (TextView) findViewById(R.id.peizi_detail_subtitle_lawinfo);
		mTouziInfoTitleView = (TextView) findViewById(R.id.peizi_detail_subtitle_touziinfo);
		mTypeDayView = (TextView) findViewById(R.id.peizi_detail_type_day);
		
		mPeiziPrjInfoLayout = (ExpandableLayout) findViewById(R.id.peizi_detail_prjinfo_layout);
		mPeiziSecInfoLayout = (ExpandableLayout) findViewById(R.id.peizi_detail_secinfo_layout);
		mPeiziLawInfoLayout = (ExpandableLayout) findViewById(R.id.peizi_detail_lawinfo_layout);
		mPeiziTouziInfoLayout = (ExpandableLayout) findViewById(R.id.peizi_detail_touziinfo_layout);

		// Every section shares expandListener, which tells them apart by comparing the container
		// with these fields, so the fields must be assigned first.
		mPeiziPrjInfoLayout.setExpandListener(expandListener);
		mPeiziSecInfoLayout.setExpandListener(expandListener);
		mPeiziLawInfoLayout.setExpandListener(expandListener);
		mPeiziTouziInfoLayout.setExpandListener(expandListener);
		
		mTouziListView = (ListView) findViewById(R.id.peizi_detail_touziinfo_list);
		
		mOpenDayInvest = (Button) findViewById(R.id.peizi_detail_open_dayinvest);
		
        // Click to open AutoInvestActivity
        mOpenDayInvest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	// Opens the auto-invest screen from the day-product button.
            	activitySwitch(AutoInvestActivity.class);
            }
        });
	}

	@Override
	protected void initViewData() {
		
	}

	// 数据初始化及应用
	private void renderPageData() {

		// Chooses the intro template by product type: type 1 uses the day variant, any other type
		// the default one. Placeholders are then replaced by fillIntroTpl and the result is
		// rendered as HTML.
		TextView pjInfoView = (TextView) findViewById(R.id.peizi_detail_project_intro);
		
		String tpl_intro = getString(R.string.peizi_detail_info);
		if(detailItem != null && detailItem.getPeizi_info().getPeizi_type() == 1){
			tpl_intro = getString(R.string.peizi_detail_info_day);
		}
		String str_tpl = fillIntroTpl(tpl_intro);
		pjInfoView.setText(Html.fromHtml(str_tpl));
		
		TextView secureInfoView = (TextView) findViewById(R.id.peizi_detail_secure_intro);
		secureInfoView.setText(Html.fromHtml(getString(R.string.peizi_detail_secure)));
		
		TextView lawInfoView = (TextView) findViewById(R.id.peizi_detail_lawinfo_intro);
		lawInfoView.setText(Html.fromHtml(getString(R.string.peizi_detail_law)));
		
		// fillData reads the views and detailItem directly, so it runs only after the intro text
		// is set from the same response.
		fillData();
	}
	
	

    private void fillData(){
    			
		// 配资原因摘要
		setTextViewData(R.id.pz_detail_summary,  getSummary());
		
    	// 配资年利率
    	if(detailItem.getPeizi_info().getPeizi_type() == 2){
    		
    		setTextViewData(R.id.peizi_detail_lilv,  PeiziUtils.toYearLilv(detailItem.getPeizi_info().getLilv(), detailItem.getPeizi_info().getPeizi_type()));
    		// 配资期限
    		setTextViewData(R.id.peizi_detail_period,  PeiziUtils.toPeriodStr(detailItem.getPeizi_info().getTime_unit(), detailItem.getPeizi_info().getPeizi_type()));
		
			// 显示投资月产品
			LinearLayout dayLayout = (LinearLayout) findViewById(R.id.peizi_detail_day_layout); 
			LinearLayout monthLayout = (LinearLayout) findViewById(R.id.peizi_detail_month_layout); 
			dayLayout.setVisibility(View.GONE);
			monthLayout.setVisibility(View.VISIBLE);
			
			mTypeDayView.setVisibility(View.GONE);
    	}else{
			// 显示投资日产品
			LinearLayout dayLayout = (LinearLayout) findViewById(R.id.peizi_detail_day_layout); 
			LinearLayout monthLayout = (LinearLayout) findViewById(R.id.peizi_detail_month_layout); 
			dayLayout.setVisibility(View.VISIBLE);
			monthLayout.setVisibility(View.GONE);
			
			mTypeDayView.setVisibility(View.VISIBLE);
    		// 交易开始日期
			setTextViewData(R.id.peizi_detail_baseinfo_startday,  TimeUtils.formatTime(detailItem.getPeizi_info().getStart_trade_date(), "MM-dd起"));
    	}
		
		
    	AnimationProgressBar progressBar = (AnimationProgressBar)findViewById(R.id.peizi_detail_progressbar);
    	// Funded percentage in integer steps: the amount already taken, divided by one hundredth
    	// of the total. Example: total 500000 and remaining 125000 give 375000 / 5000 = 75.
    	int percent = (detailItem.getPeizi_info().getPeizi_zijin() - detailItem.getPeizi_info().getKetou_zijin()) / (detailItem.getPeizi_info().getPeizi_zijin() / 100);
    	// Rounds a small nonzero funding up to 1 so the bar never shows 0% once someone has
    	// invested. Example: total 1000000 and remaining 995000 give 5000 / 10000 = 0, which
    	// becomes 1.
    	if(percent == 0 && (detailItem.getPeizi_info().getKetou_zijin() < detailItem.getPeizi_info().getPeizi_zijin())){
    		percent = 1;
    	}
    	
    	String str_percent = "" + percent + "%";
    	Drawable dFinish = getResources().getDrawable(R.drawable.progress_horizontal_finish);

        // At exactly 100 the bar switches to the finished drawable before the animation starts.
        if(percent == 100){
        	progressBar.setProgressDrawable(dFinish);
        }
        
    	progressBar.setProgressAnimationed(percent);
    	// The percentage and the investor count go into two adjacent views that together read like
    	// "75%(已有" followed by the count.
    	setTextViewData(R.id.peizi_detail_percent_part1, "" + str_percent + "(已有");
    	setTextViewData(R.id.peizi_detail_percent_part2, "" + detailItem.getTouzi_info().size());

    	String dFormat = "MM月dd日";
    	setTextViewData(R.id.peizi_detail_pzzijin, MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getPeizi_zijin()) + "元");
    	setTextViewData(R.id.peizi_detail_pztime,  TimeUtils.formatTime(detailItem.getPeizi_info().getStart_trade_date(), dFormat) + "~" +
    								TimeUtils.formatTime(detailItem.getPeizi_info().getEnd_trade_date(), dFormat));
    	setTextViewData(R.id.peizi_detail_pubtime, TimeUtils.formatTime(detailItem.getPeizi_info().getPubtime(), dFormat));

    	LinearLayout finish_layout = (LinearLayout) findViewById(R.id.peizi_detail_status_finish_layout); 
    	LinearLayout funding_layout = (LinearLayout) findViewById(R.id.peizi_detail_status_funding_layout); 
    	// A full project shows the finished block with an icon, a link back to the list, optional
    	// earnings and the time taken to fill it. Anything below 100 shows the funding block with
    	// the remaining amount and an input.
    	if(percent == 100){
        	finish_layout.setVisibility(View.VISIBLE);
        	funding_layout.setVisibility(View.GONE);
        	
        	ImageView finishImage = (ImageView) findViewById(R.id.peizi_detail_finish_icon);
        	finishImage.setVisibility(View.VISIBLE);

        	TextView seeOtherView = (TextView) findViewById(R.id.peizi_detail_see_other);
        	seeOtherView.setOnClickListener(new View.OnClickListener() {                
	            @Override
	            public void onClick(View v) {
	                onBackPressed();
	            }
	        });
        	
        	LinearLayout benefitLayout = (LinearLayout) findViewById(R.id.peizi_detail_benefit_layout); 
        	// Earnings are hidden for type 1. For other types they are computed by PeiziUtils from
        	// total amount, rate and time unit and formatted from fen.
        	if(detailItem.getPeizi_info().getPeizi_type() == 1)
        	{
        		benefitLayout.setVisibility(View.GONE);
        	}else{
        		benefitLayout.setVisibility(View.VISIBLE);
	        	setTextViewData(R.id.peizi_detail_benefit_amount, MoneyUtils.formatMoneyFromFen(PeiziUtils.calPeiziBenefit(detailItem.getPeizi_info().getPeizi_zijin(), detailItem.getPeizi_info().getLilv(), detailItem.getPeizi_info().getTime_unit())));
        	}
        	
        	TextView fullTimeView = (TextView) findViewById(R.id.peizi_detail_fulltime);
        	// The time to fill is the finish timestamp minus the publish timestamp, rendered as
        	// HTML.
        	fullTimeView.setText(Html.fromHtml(getFundingTimeStr(detailItem.getPeizi_info().getFundingfinish_time(), detailItem.getPeizi_info().getPubtime())));
        }else{
        	finish_layout.setVisibility(View.GONE);
        	funding_layout.setVisibility(View.VISIBLE);
	    	// 可投金额
	    	setTextViewData(R.id.peizi_detail_funding_ktzj, " " + MoneyUtils.formatMoneyFromFen(detailItem.getPeizi_info().getKetou_zijin()) + " ");
	    	
	    	amountText = (EditText) findViewById(R.id.peizi_detail_edit_amount);
	    	
	    	LinearLayout dayInputLayout = (LinearLayout) findViewById(R.id.peizi_detail_touzi_input); 
	    	LinearLayout dayLimitLayout = (LinearLayout) findViewById(R.id.peizi_detail_limit_forday); 
        	// Only type 2 gets the amount input and the invest button; other types get a notice
        	// layout instead.
        	if(detailItem.getPeizi_info().getPeizi_type() == 2)
        	{
        		dayInputLayout.setVisibility(View.VISIBLE);
		    	// The upper bound in the hint is the remaining amount divided by 100. Example:
		    	// 125000 gives "输入投资金额(1-1250)".
		    	String str = "输入投资金额(1-"+(detailItem.getPeizi_info().getKetou_zijin() / 100);
		    	str += ")";
		    	amountText.setHint(str);
		    	
		    	// 提交订单
		    	TextView tzBtnView = (TextView) findViewById(R.id.peizi_detail_btn_touzi);
		    	tzBtnView.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			// The amount is parsed only after checkInput has confirmed it is a valid
		    			// int, so Integer.valueOf cannot fail here.
		    			if(checkInput()){
		    				String money = amountText.getText().toString().trim();
		    				saveTouzi(detailItem.getPeizi_info().getPeizi_id(), Integer.valueOf(money));
		    			}
		    		}
		    	});
        	}else{
        		dayLimitLayout.setVisibility(View.VISIBLE);
        		dayInputLayout.setVisibility(View.GONE);
        	}
        	
        }
    	
    	// 申请人信息
    	setUserInfo();
    	
    	// 投资人股权下线
    	setTextViewData(R.id.peizi_detail_touziinfo_totalcnt, "" + detailItem.getTouzi_info().size());
    	// Sums every investor's amount for the total line; an empty list gives 0.
    	int totalAmount = 0;
    	for(TouziInfo info : detailItem.getTouzi_info())
    	{
    		totalAmount += info.getTouzi_zijin();
    	}
    	setTextViewData(R.id.peizi_detail_touziinfo_totalamount, "￥"+MoneyUtils.toWanStringFromFen(totalAmount));
    	// For type 1 the earnings column title of the investor list is hidden.
    	if(detailItem.getPeizi_info().getPeizi_type() == 1)
    	{
    		TextView tView = (TextView) findViewById(R.id.peizi_detail_touziinfo_titlesy);
    		tView.setVisibility(View.GONE);
    	}
    	
    	// The adapter reuses this list, so a pull refresh updates rows rather than building a new
    	// adapter.
    	refreshTouziList(detailItem.getTouzi_info());
    }
    
    /**
     * 输入项判断
     * @return
     */
    private boolean checkInput()
    {
		// Returns true only when the trimmed text is non-empty and parses as a Java int. Empty
		// text and unparsable text, including numbers beyond int range, each show their own toast
		// and return false.
		String money = amountText.getText().toString();
		money = money.trim();	
    	if(money.isEmpty()){
    		showToast("请输入投资金额");
    	}else{
        	try{
        		Integer.parseInt(money);
	    		return true;
	    	}catch(Exception e){
	    		showToast("请输入正确的金额!");
	    	}
    	}
    	
		return false;    	
    }
    
    // 内容替换
    private String fillIntroTpl(String tpl){
    	// Each placeholder is replaced through a regex, so special characters in the formatted
    	// values would be read as replacement syntax. "__lilv" carries the rate times 100, and
    	// "__total_lixi" multiplies that by the time unit. Example: rate 50 and time unit 3 pass
    	// 5000 and 15000 to the formatter.
    	return tpl.replaceAll("__caopan_zijin", MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getCaopan_zijin())).
    					replaceAll("__benjin", MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getBenjin())).
    					replaceAll("__yearLiLv", PeiziUtils.toYearLilv(detailItem.getPeizi_info().getLilv(), detailItem.getPeizi_info().getPeizi_type())).
    					replaceAll("__pingcangxian", MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getPingcangxian())).
    					replaceAll("__lilv", MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getLilv()*100)).
    					replaceAll("__total_lixi", MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getLilv()*100*detailItem.getPeizi_info().getTime_unit()));
    }
    
    private void refreshTouziList(List<TouziInfo> touziInfoList){
    	// The adapter is created and attached only on the first render. Later renders, such as
    	// after pull-down, hand the new list to refreshListView.
    	if(mTouziListAdapter == null){
    		mTouziListAdapter = new PeiziTouziListAdapter(this, touziInfoList);
        	mTouziListView.setAdapter(mTouziListAdapter);
    	} else{
    		mTouziListAdapter.refreshListView(touziInfoList);
    	}
    }

    private void setUserInfo(){
    	ImageView photoView = (ImageView) findViewById(R.id.peizi_detail_userinfo_photo);  
    	// Loads the applicant's ID photo from the URL in the user info.
    	ImageLoaderWapper.loadImage(detailItem.getUser_info().id_photo_front, photoView);

    	// Only the first character of the name is shown, followed by 先生 for gender 1 and 女士
    	// otherwise. onSuccess ensures the name is non-empty, so substring(0, 1) has a character
    	// to take.
    	String name = detailItem.getUser_info().user_name.substring(0, 1);
    	if(detailItem.getUser_info().gender == 1){
    		name +="先生";
    	}else{
    		name +="女士";
    	}
    	setTextViewData(R.id.peizi_detail_userinfo_name,  name);
    	// The mobile number is masked by PeiziUtils before display.
    	setTextViewData(R.id.peizi_detail_userinfo_mobile,  "手机号：" + PeiziUtils.encryMobileMiddle(detailItem.getUser_info().getMobileLong(), 3));
    	setTextViewData(R.id.peizi_detail_userinfo_regdate,  "注册时间：" + TimeUtils.formatTime(detailItem.getUser_info().ctime));
    }
    
    /**
     * Looks up a TextView by id and sets its text; every fillData field goes through here, so each
     * id must exist in the layout.
     */
    private void setTextViewData(int view_id, String txt){

    	TextView view = (TextView) findViewById(view_id);
    	view.setText(txt);
    	
    }
	
    private String getFundingTimeStr(int fundingfinish_time, int pubtime){
    	
    	// Treats both timestamps as seconds. Above one hour the result is hours and minutes,
    	// otherwise minutes and seconds. Example: 5430 gives 1 小时 30 分, and exactly 3600 gives 60
    	// 分 0 秒.
    	int funding_time = fundingfinish_time - pubtime;
    	String ret;
    	if(funding_time > (60 * 60)){
    		ret = "<big><font color='red'>&nbsp;" + funding_time/(60 * 60) + "</font></big>&nbsp;小时&nbsp;" +
    				"<big><font color='red'>" + (funding_time%(60 * 60))/60 + "</font></big>&nbsp;分";
    	}else{
    		ret = "<big><font color='red'>&nbsp;" + funding_time/60 + "</font></big>&nbsp;分&nbsp;" + 
    				"<big><font color='red'>" + funding_time%60 + "</font></big>&nbsp;秒";
    	}
    	return ret;
    }

    /**
     * Builds a line like "张先生借款X | 市值Y股票做抵押", using the same first-character and gender rule as
     * setUserInfo.
     */
    private String getSummary(){
    	String summary = "";

    	summary += detailItem.getUser_info().user_name.substring(0, 1);
    	// 先生女士
    	if(detailItem.getUser_info().gender == 1){
    		summary +="先生";
    	}else{
    		summary +="女士";
    	}
    	
    	// 借款摘要
    	// 借款XX万 | 市值XX万股票做抵押
    	summary +="借款" + MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getPeizi_zijin()) + " | 市值";
    	summary += MoneyUtils.toWanStringFromFen(detailItem.getPeizi_info().getCaopan_zijin()) + "股票做抵押";

    	// A positive previous project id marks this project as a renewal and appends 【续】.
    	if(detailItem.getPeizi_info().getPre_peizi_id() > 0)
    	{
    		summary += "【续】";
    	}
    	return summary;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 155 only goes on to the superclass; no local work is done for it.
		if ((requestCode == 155)
				&& (resultCode == RESULT_OK)) {

			super.onActivityResult(requestCode, resultCode, data);
		}

		// 用户登录成功之后，跳转回来继续进行投资操作
		if ((requestCode == 125)
				&& (resultCode == RESULT_OK)) {

			// Back from a login started for code 10003, the amount still in the input box is
			// resubmitted. This needs amountText to have been bound in the funding branch of
			// fillData.
			String money = amountText.getText().toString().trim();
			// 进行投资处理
			saveTouzi(detailItem.getPeizi_info().getPeizi_id(),
					Integer.valueOf(money));

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 保存投资数据，结果由requestListener处理
	 * @param peizi_id  项目id
	 * @param amount    投资
	 */
	private void saveTouzi(int peizi_id, int amount) {
		
		// The project id and amount are stored on the application-wide TouziState, and create then
		// sends the order. Its result comes back through requestListener as type 155.
		final TouziState touziState = ((QuApplication) PeiziDetailActivity.this
				.getApplication()).getTouziState();
		UserState userState = ((QuApplication) PeiziDetailActivity.this
				.getApplication()).getUserState();

		touziState.setPeizi_id(peizi_id);
		touziState.setTouzi_amount(amount);

		touziState.create(mContext, userState, requestListener);
	}

	/**
	 * 请求结果监听
	 */
	QuRequestListener<RequestTResult> requestListener = new QuRequestListener<RequestTResult>() {

		@Override
		public void onCancle(int type) {
			// Both cancel and failure close the progress dialog; failure also shows the raw error
			// text.
			dismissProgressDialog();
		}

		@Override
		public void onStart(int type) {
			// A dialog is shown for every request start, detail loads and orders alike. Whether it
			// can be cancelled comes from GlobalConfig.
			showProgressDialog(GlobalConfig.progress_dlg_cancelable);
		}

		@Override
		public void onFailed(final int type, final String error) {
			dismissProgressDialog();
			showToast("Error is " + error);
		}

		@Override
		public void onSuccess(int type, RequestTResult result) {
			dismissProgressDialog();
			// 详情数据
			if (type == 119) {
				if (result.isSuccess()) {

					mPullScrollView.setVisibility(View.VISIBLE);

					Object obj = result.getT();
					
					// The converter attached in requestPageData produces a PeiziDetailInfo, which
					// replaces the current detail wholesale.
					detailItem = (PeiziDetailInfo) obj;
					// A verified name from the auth info, when present, overrides the user name. A
					// null or empty result is replaced with a placeholder so later substring(0, 1)
					// calls have a character to take.
					if(detailItem.getUser_auth_info() != null)
					{
						detailItem.getUser_info().user_name = detailItem.getUser_auth_info().name;
					}
					
					if(detailItem.getUser_info().user_name == null || detailItem.getUser_info().user_name.equals(""))
					{
						detailItem.getUser_info().user_name = "YYYY";
					}
					
					// 设置投资人股权收益，类型
					for(int i=0;i<detailItem.getTouzi_info().size();i++)
					{
						detailItem.getTouzi_info().
						get(i).setPeizi_type(detailItem.getPeizi_info().getPeizi_type());
						
					}
					
					renderPageData();
				} else {
					result.getCode();
					showToast(result.getMsg());
				}
			}
			
			// 投资下单，成功后跳转到支付页面
			if (type == 155) {
				if (result.isSuccess()) {
					String order_id = (String) result.getT();
					Intent i = new Intent(PeiziDetailActivity.this, PaycenterActivity.class);
					i.putExtra("order_id", order_id);
					
					startActivity(i);
					
				} else {

					int code = result.getCode();
					String msg;
					// Code 10003 clears the stored login string and opens login for result 125.
					// onActivityResult then repeats the order.
					if (code == 10003) {
						
						UserState us = ((QuApplication) PeiziDetailActivity.this
								.getApplication()).getUserState();
						us.clearQTString(getApplicationContext());
						// 尝试登录
						Intent i = new Intent(PeiziDetailActivity.this,
								LoginActivity.class);
						i.putExtra("WAIT_RESULT", 1);
						startActivityForResult(i,
								125);
						
					} else {

						// 显示错误信息
						if(code == 10208 || code == 10203){
							msg = "投资金额大于配资项目可投资金";
						}else if(code == 10207 || code == 10206){
							msg = "配资项目可投资金不足";
						}else if(code == 10209){
							msg = "投资人不能投资自己的配资项目";
						}else if(code == 10201){
							msg = "投资金额格式错误";
						}else{
							msg = "很抱歉，投资请求处理失败，请联系客服";
						}

						PeiziDetailActivity.this.showToast(msg);
					}
				}
			}
		}		
	};
	
	/**
	 * 页面请求
	 */
	private void requestPageData() {

		// 列出配资信息
		RequestAttributes<RequestTResult> attrs = new RequestAttributes<RequestTResult>(
				mContext);
		// Type 119 routes the response to the detail branch of onSuccess, and the converter parses
		// it into the detail object.
		attrs.setUrl(Constants.URL_PEIZI_DETAIL);
		attrs.setType(119);
		attrs.setConverter(new PeiziDetailConverter());

		RequestParams params = new RequestParams();
		// The project id is sent as the "id" query parameter of the GET request.
		params.add("id", String.valueOf(mPeizi_id));

		attrs.setParams(params);
		HttpRequestHelper
			.excuteGetRequest(attrs, requestListener);
	}
	
	private void prepareData(){
		// The first load uses the same request as a pull refresh.
		requestPageData();
	}

}
