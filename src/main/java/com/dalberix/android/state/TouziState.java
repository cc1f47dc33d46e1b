/*
 * Holds the peizi id and amount a user invests and posts them as an investment request. Callers
 * set both values, then call create with the user state. Its QT string, when present, goes out as
 * web_qtstr, and the response reaches the listener through a StringConverter.
 */
package com.dalberix.android.state;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.dalberix.android.constant.Constants;
import com.dalberix.android.service.converter.StringConverter;
import com.dalberix.library.http.HttpRequestHelper;
import com.dalberix.library.http.QuRequestListener;
import com.dalberix.library.http.RequestAttributes;
import com.dalberix.library.http.result.RequestTResult;

public class TouziState {
	/**
	 * Both default to 0 and are sent as they are if never set.
	 */
	private int peizi_id = 0;
	private int touzi_amount = 0;
	
	public TouziState(){
		
	}
	
	public int getPeizi_id() {
		return peizi_id;
	}

	public void setPeizi_id(int peizi_id) {
		this.peizi_id = peizi_id;
	}

	public int getTouzi_amount() {
		return touzi_amount;
	}
	
	public void setTouzi_amount(int touzi_amount) {
		this.touzi_amount = touzi_amount;
	}
	
	//投资.参数：peiziid、touzijin、direct_pay
	public void create(Context ctx, final UserState us, QuRequestListener<RequestTResult> listener){
		RequestAttributes<RequestTResult> ra = new RequestAttributes<RequestTResult>(ctx);
		ra.setUrl(Constants.URL_PEIZI_TOUZI);
		ra.setType(155);
		ra.setConverter(new StringConverter());
		RequestParams params = new RequestParams();
		// getQTString is "" after clearQTString or after an expired load, and the parameter is
		// then left out.
		if(us.getQTString().length() > 0)
			params.add("web_qtstr", us.getQTString());
		params.add("peiziid", ""+getPeizi_id());
		params.add("touzijin", ""+getTouzi_amount());
		params.add("direct_pay", "0");
		ra.setParams(params);
		ra.setAJAX(true);
		HttpRequestHelper.excutePostRequest(ra, listener);
	}
}
