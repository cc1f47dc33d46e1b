/*
 * Assembles a UCMyPeizi from a success reply. The current balance, a list of UCPeiziInfo and an
 * AuthInfo block are read from data and combined into one object that becomes the payload. code
 * and msg are copied first, and codes other than 10000 leave the payload unset. A missing key or
 * wrong JSON type aborts parsing into the catch branch, which flags the result and reports the raw
 * JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.UCMyPeizi;
import com.dalberix.android.entity.UCPeiziInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class UCPeiziListConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try{
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(obj.get("msg").getAsString());

            if (errorCode == 10000) {
                JsonObject data = obj.get("data").getAsJsonObject();

                // curr_balance must be present and convertible to long; a missing key throws here.
                long v = data.get("curr_balance").getAsLong();
                JsonArray jsonArray = data.get("peizi_list").getAsJsonArray();
                Gson gson = new Gson();

                ArrayList<UCPeiziInfo> peiziList = new ArrayList<UCPeiziInfo>();
                // Each peizi_list element becomes one UCPeiziInfo, kept in array order; an empty
                // array gives an empty list.
                for(int i = 0; i < jsonArray.size(); i++){
                    UCPeiziInfo tmp = gson.fromJson(jsonArray.get(i), UCPeiziInfo.class);
                    peiziList.add(tmp);
                }

                // auth_info must be a JSON object or getAsJsonObject throws. It is written back to
                // a string and then mapped by Gson.
                JsonObject jObject = data.get("auth_info").getAsJsonObject();
                AuthInfo authInfo = gson.fromJson(jObject.toString(), AuthInfo.class);

                // The holder is filled and attached only after all three parts have parsed, so a
                // failure never leaves a partial payload on the result.
                UCMyPeizi myPeizi = new UCMyPeizi();
                myPeizi.curr_balance = v;
                myPeizi.peizi_list = peiziList;
                myPeizi.auth_info = authInfo;

                result.setT(myPeizi);
            }

        }catch (Exception e){
            result.setException();
            ErrorReport.reportException(e, obj == null? "null json object" : obj.toString());
        }
        return result;
    }
}
