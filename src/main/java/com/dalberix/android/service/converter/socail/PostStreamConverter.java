/*
 * Converts a response into a RequestTResult carrying a PostStream that Gson maps from the data
 * object when code is 10000. Other codes leave the payload unset, and any exception is flagged on
 * the result and reported with the raw JSON.
 */
package com.dalberix.android.service.converter.socail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.social.PostStream;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class PostStreamConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<PostStream> rtr = new RequestTResult<PostStream>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                Gson gson = new Gson();
                // If data is absent, Gson returns null here, so the payload is null without any
                // exception being flagged.
                PostStream ko = gson.fromJson(json.get("data"), PostStream.class);
                rtr.setT(ko);
            }
        } catch (Exception e) {
            rtr.setException();
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
