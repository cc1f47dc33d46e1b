/*
 * Converts a response into a RequestTResult carrying a CompanyBaseInfo that Gson maps from the
 * data object when code is 10000. Code and msg are copied first, and any exception flags the
 * result and is reported instead of being thrown.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.stock.CompanyBaseInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class CompanyBaseInfoConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<CompanyBaseInfo> rtr = new RequestTResult<CompanyBaseInfo>();

        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                Gson gson = new Gson();
                // Gson's class-based fromJson already returns CompanyBaseInfo, so the cast changes
                // nothing; a null data gives a null payload.
                CompanyBaseInfo zichan = (CompanyBaseInfo)gson.fromJson(json.get("data"), CompanyBaseInfo.class);
                rtr.setT(zichan);
            }
        } catch (Exception e) {
            rtr.setException();
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
