/*
 * Converts a response into a RequestTResult whose payload is a MsgCount that Gson builds from the
 * data object. Code and msg are copied first, and data is parsed only when code equals 10000; for
 * any other code the payload stays unset. A missing field or a null json goes to the catch, which
 * flags the result and reports the raw JSON.
 */
package com.dalberix.android.service.converter.socail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.social.MsgCount;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class MsgCountConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<MsgCount> rtr = new RequestTResult<>();

        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {

                Gson gson = new Gson();
                MsgCount ko = gson.fromJson(json.get("data"), MsgCount.class);
                rtr.setT(ko);
            }
        } catch (Exception e) {
            rtr.setException();
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
