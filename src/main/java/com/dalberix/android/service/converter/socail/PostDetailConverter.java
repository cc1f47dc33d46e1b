/*
 * Converts a response into a RequestTResult carrying a PostDetail that Gson maps from the data
 * object when code is 10000. Parsing failures are caught, flagged on the result and reported with
 * the raw JSON.
 */
package com.dalberix.android.service.converter.socail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.social.PostDetail;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class PostDetailConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception {
        RequestTResult<PostDetail> rtr = new RequestTResult<PostDetail>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                Gson gson = new Gson();
                PostDetail ko = gson.fromJson(json.get("data"), PostDetail.class);
                rtr.setT(ko);
            }
        } catch (Exception e) {
            rtr.setException();
            // The report text falls back to a fixed string because json itself may be null when
            // this catch runs, for example when the first get fails on a null input.
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
