/*
 * Maps a server JSON reply onto a RequestTResult. code and msg are copied first, and only code
 * 10000 maps data into a TuoGuanPay payload with Gson. Any exception, including a null reply,
 * flags the result and reports the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.TuoGuanPay;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class TuoGuanPayConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try{
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(obj.get("msg").getAsString());

            if (errorCode == 10000) {
                Gson gson = new Gson();
                // A missing data key reaches Gson as null and gives a null payload instead of an
                // error.
                TuoGuanPay tgp = gson.fromJson(obj.get("data"), TuoGuanPay.class);
                result.setT(tgp);
            }
        }catch (Exception e){
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
