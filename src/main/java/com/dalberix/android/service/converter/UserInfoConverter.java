/*
 * Extracts a UserInfo from a success reply, reading it from the nested data.base_info object
 * rather than from data itself. code and msg are copied first, and only code 10000 sets the
 * payload. Any error is caught, flagged on the result and reported with the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.user.UserInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class UserInfoConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try{
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(obj.get("msg").getAsString());

            if(errorCode == 10000){
                // Both data and base_info must be JSON objects or the chain throws. Any other keys
                // inside data are ignored.
                JsonObject baseInfo = obj.get("data").getAsJsonObject().get("base_info").getAsJsonObject();
                Gson gson = new Gson();
                UserInfo uc = gson.fromJson(baseInfo, UserInfo.class);
                result.setT(uc);
            }
        }catch (Exception e){
            result.setException();
            ErrorReport.reportException(e, obj == null? "null json object" : obj.toString());
        }
        return result;
    }
}
