/*
 * Holds a wealth product id and an investment amount and posts them as an investment request. It
 * follows the same pattern as TouziState but sends wealthid in place of peiziid. Both fields
 * default to 0 and are sent as they are. The QT string from the given UserState is added as
 * web_qtstr only when non-empty, and direct_pay is fixed at "0".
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

public class WealthTouziState {
    private int wealth_id = 0;
    private int touzi_amount = 0;
    
    public WealthTouziState(){
        
    }
    
    public int getWealth_id() {
        return wealth_id;
    }

    public void setWealth_id(int wealth_id) {
        this.wealth_id = wealth_id;
    }

    public int getTouzi_amount() {
        return touzi_amount;
    }
    
    public void setTouzi_amount(int touzi_amount) {
        this.touzi_amount = touzi_amount;
    }
    
    //投资.参数：wealthid、touzijin、direct_pay
    public void create(Context ctx, final UserState us, QuRequestListener<RequestTResult> listener){
        RequestAttributes<RequestTResult> ra = new RequestAttributes<RequestTResult>(ctx);
        ra.setUrl(Constants.URL_WEALTH_TOUZI);
        ra.setType(163);
        ra.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        // When the user is logged out or the stored string has expired, the request still goes
        // out, just without web_qtstr.
        if(us.getQTString().length() > 0)
            params.add("web_qtstr", us.getQTString());
        params.add("wealthid", ""+getWealth_id());
        params.add("touzijin", ""+getTouzi_amount());
        params.add("direct_pay", "0");
        ra.setParams(params);
        ra.setAJAX(true);
        HttpRequestHelper.excutePostRequest(ra, listener);
    }
}
