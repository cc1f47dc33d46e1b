/*
 * Maps a server JSON reply onto a RequestTResult. code and msg are copied first, and only code
 * 10000 maps data into a SecurityInfo payload with Gson. Any exception, including a null reply,
 * flags the result and reports the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.SecurityInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class SecurityInfoConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try{
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(obj.get("msg").getAsString());

            if(errorCode == 10000){
                Gson gson = new Gson();
                // data goes to Gson as a JsonElement, so a missing data key gives a null payload
                // rather than an exception.
                SecurityInfo uc = gson.fromJson(obj.get("data"), SecurityInfo.class);
                result.setT(uc);
            }
        }catch (Exception e){
            result.setException();
            ErrorReport.reportException(e, obj == null? "null json object" : obj.toString());
        }
        return result;
    }
}
