/*
 * Collects the inputs of a multi-step peizi form and turns them into amounts and a create request.
 * The principal and multiple come either from manual values (benJin, times) or from quick-pick
 * values (quickBenJin, quickTimes). Each setter of one pair clears both fields of the other pair,
 * and the getPeizi* methods read whichever pair is set. Derived amounts are computed on each call
 * from these fields and the fees in PeiziConfig, and create() posts them with the chosen type to
 * the server.
 */
package com.dalberix.android.state;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.LongConverter;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

/**
 * 配子状态
 */
public class PeiziState {
	
	/**
	 * Step values held in step; no method here moves between them, callers set them through
	 * setStep.
	 */
	public static final int PEIZI_STEP_BENJIN = 0;
	public static final int PEIZI_STEP1_LILV = 1;
	public static final int PEIZI_STEP1_AUTH = 2;
	public static final int PEIZI_STEP1_DONE = 3;
	
	/**
	 * Values of peiziType; getPeiziToPay, getTimeUnitDesc and create treat any value other than
	 * PEIZI_TYPE_MONTH as the daily type.
	 */
	public static final int PEIZI_TYPE_DAY = 1;
	public static final int PEIZI_TYPE_MONTH = 2;
	
	private int step = 0;
	/////////////////////STEP-0
	/**
	 * 本金
	 */
	private int benJin = 0;
	/**
	 * 倍数
	 */
	private int times = 0;
	
	/////////////////////STEP-1
	/**
	 * 1=按天,2=按月
	 */
	private int peiziType = 2;
	/**
	 * 当type=1时使用 天数
	 */
	private int days = 0;
	/**
	 * 当type=2时使用 利率
	 */
	private double lilv = 0;
	
	/**
	 * Only stored and returned; they default to the empty string, not null.
	 */
	private String picFront = "";
	private String picBack = "";

	
	/////////////////////STEP-1
	private int quickBenJin = 0;
	private int quickTimes = 0;
	
	//////////////////////////////
	private long peizi_id = 0;
	
	public PeiziState(){
		
	}
	
	public void setStep(int step){
		this.step = step;
	}
	
	public int getStep(){
		return this.step;
	}
	
	/**
	 * Choosing a manual principal clears both quick values, so getPeiziTimes cannot pair a quick
	 * multiple with it.
	 */
	public void setBenJin(int ben){//设置本金时，快速本金清空
		this.quickBenJin = 0;
		this.quickTimes = 0;
		this.benJin = ben;
	}
	
	public int getBenJin(){
		return this.benJin;
	}
	
	public void setTimes(int times){//设置倍数时，快速倍数清空
		this.quickTimes = 0;
		this.quickBenJin = 0;
		this.times = times;
	}
	
	public int getTimes(){
		return this.times;
	}
	
	public void setType(int type){
		this.peiziType = type;
	}
	
	public int  getType(){
		return this.peiziType;
	}
	
	public void setDays(int days){
		this.days = days;
	}
	
	public int getDays(){
		return days;
	}
	
	public void setLilv(double lilv){
		this.lilv  = lilv;
	}
	
	public double getLilv(){
		return lilv;
	}
	
	public void setPicFront(String pic){
		this.picFront = pic;
	}
	
	public String getPicFront(){
		return this.picFront;
	}
	
	public void setPicBack(String pic){
		this.picBack = pic;
	}
	
	public String getPicBack(){
		return this.picBack;
	}
	
	/**
	 * Choosing a quick value clears both manual ones; the getPeizi* methods fall back to quick
	 * fields only when the manual ones are 0 or less.
	 */
	public void setQuickBenJin(int benjin){
		this.benJin = 0;
		this.times = 0;
		this.quickBenJin = benjin;
	}
	
	public int getQuickBenJin(){
		return this.quickBenJin;
	}
	
	public void setQuickTimes(int times){
		this.benJin = 0;
		this.times = 0;
		this.quickTimes = times;
	}
	
	public int getQuickTimes(){
		return this.quickTimes;
	}
	
	
	/**
	 * Quick principal is counted in units of 10000: benJin 0 and quickBenJin 5 give 50000,
	 * computed in int.
	 */
	public int getPeiziBenjin(){
		if(this.benJin > 0)
			return this.benJin;
		else
			return quickBenJin*10000;
	}
	
	public int getPeiziTimes(){
		if(this.times > 0)
			return this.times;
		else
			return quickTimes;
	}
	
	//配资本金*倍数
	public int getPeiziJieKuan(){
		// Principal 50000 with multiple 3 gives a borrowed amount of 150000.
		return getPeiziBenjin()*getPeiziTimes();
	}
	
	public int getCaoPangZiJin(){
		// Principal plus borrowed amount: 50000 + 50000*3 = 200000.
		return getPeiziBenjin()+getPeiziBenjin()*getPeiziTimes();
	}
	
	public long getPeiziId() {
		return peizi_id;
	}

	public void setPeiziId(long peizi_id) {
		this.peizi_id = peizi_id;
	}
	
	public double getPeiziToPay(){
		double daikuan = 0;
		// Monthly: principal, plus lilv percent of the borrowed amount, plus the monthly service
		// fee; e.g. 50000 and 150000 at 1.5 give 50000 + 2250 + fee.
		if(this.peiziType == PeiziState.PEIZI_TYPE_MONTH){//按月
			daikuan = getPeiziBenjin()+(getPeiziJieKuan()*getLilv()/100) +PeiziConfig.getMonthFuWuFei(getPeiziJieKuan());
		}
		else{
			// Daily: principal plus the daily service fee on the borrowed amount, times the number
			// of days.
			daikuan = getPeiziBenjin()+(PeiziConfig.getDayFuWuFei(getPeiziJieKuan())*getDays());
		}
		return daikuan;
	}
	
	public String getTimeUnitDesc(){
		if(this.peiziType == PeiziState.PEIZI_TYPE_MONTH){
			return "1个月"; 
		}
		else{
			// With days 5 this returns "5日".
			return ""+this.days+"日";
		}
	}
	
	//生成配置单
	//peiziid、agreement、baoZhengJin、peiziJin、liLv、jiaoYiStartDay
	public void create(Context ctx, final UserState us, QuRequestListener<RequestTResult> listener){
		RequestAttributes<RequestTResult> ra = new RequestAttributes<RequestTResult>(ctx);
		ra.setUrl(Constants.URL_PEIZI_CREATE);
		ra.setType(105);
		ra.setConverter(new LongConverter());
		RequestParams params = new RequestParams();
		// peiziid is 0 until setPeiziId is called.
		params.add("peiziid", ""+getPeiziId());
		params.add("agreement", "1");
		params.add("baoZhengJin", ""+getPeiziBenjin());
		params.add("peiziJin", ""+getPeiziJieKuan());
		// Monthly requests send a use time of "1" plus the rate; daily ones send the day count and
		// a fixed jiaoYiStartDay in place of liLv.
		params.add("peiziType", getType() == PeiziState.PEIZI_TYPE_MONTH?"month":"day");
		params.add("zijinUseTime", getType() == PeiziState.PEIZI_TYPE_MONTH?"1":""+getDays());
		if(getType() == PeiziState.PEIZI_TYPE_MONTH)
			params.add("liLv", ""+getLilv());
		else
			params.add("jiaoYiStartDay", "2");
		ra.setParams(params);
		ra.setAJAX(true);
		// The method returns nothing; the caller gets the outcome through listener.
		HttpRequestHelper.excutePostRequest(ra, listener);
	}
}
