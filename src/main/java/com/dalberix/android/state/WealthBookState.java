/*
 * Holds a wealth product id and a booking amount and posts them as a 预约认购 request. Callers set
 * both fields, then call create with the user state. Its QT string is attached as web_qtstr only
 * when non-empty, and the result reaches the listener through a StringConverter.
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

public class WealthBookState {
    private int wealth_id = 0;
    /**
     * The amount is a long here, unlike the int amounts in TouziState and WealthTouziState.
     */
    private long touzi_amount = 0;
    
    public WealthBookState(){
        
    }
    
    public int getWealth_id() {
        return wealth_id;
    }

    public void setWealth_id(int wealth_id) {
        this.wealth_id = wealth_id;
    }

    public long getTouzi_amount() {
        return touzi_amount;
    }
    
    public void setTouzi_amount(long touzi_amount) {
        this.touzi_amount = touzi_amount;
    }
    
    //预约认购
    public void create(Context ctx, final UserState us, QuRequestListener<RequestTResult> listener){
        RequestAttributes<RequestTResult> ra = new RequestAttributes<RequestTResult>(ctx);
        ra.setUrl(Constants.URL_WEALTH_BOOKING);
        ra.setType(4011);
        ra.setConverter(new StringConverter());
        RequestParams params = new RequestParams();
        if(us.getQTString().length() > 0)
            params.add("web_qtstr", us.getQTString());
        // The product id goes out under the name qfitsid; both values are sent even while still 0.
        params.add("qfitsid", ""+getWealth_id());
        params.add("amount", ""+getTouzi_amount());
        ra.setParams(params);
        ra.setAJAX(true);
        HttpRequestHelper.excutePostRequest(ra, listener);
    }
}
