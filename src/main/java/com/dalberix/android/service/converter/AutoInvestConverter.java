/*
 * Reads a reply envelope into a RequestTResult with code and msg, and on code 10000 an
 * AutoInvestSetting payload that Gson parses from data. Other codes return code and msg only.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.AutoInvestSetting;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class AutoInvestConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int requestType, JsonObject jo) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = jo.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(jo.get("msg").getAsString());
            if (errorCode == 10000) {//success
                Gson gson = new Gson();
                AutoInvestSetting ais = gson.fromJson(jo.get("data"), AutoInvestSetting.class);
                result.setT(ais);
            }
        } catch (Exception ex) {
            result.setException();
            // Sends the raw reply text alongside the exception to the error-report endpoint; the
            // result is then returned, flagged as an exception.
            ErrorReport.reportException(ex, jo == null? "null json object": jo.toString());
        }

        return result;
    }
}
