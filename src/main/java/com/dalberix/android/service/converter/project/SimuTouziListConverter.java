/*
 * Builds a RequestTResult from a reply whose data object, for code 10000, Gson binds as a whole to
 * SimuTouziList; other codes keep only code and msg.
 */
package com.dalberix.android.service.converter.project;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.project.SimuTouziList;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class SimuTouziListConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {
        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                Gson gson = new Gson();

                // data is handed over as a JsonElement, so a missing or JSON-null data gives a
                // null payload rather than an exception, and the result is not flagged.
                SimuTouziList result = gson.fromJson(responseJsonObject.get("data"), SimuTouziList.class);

                requestResult.setT(result);
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }

        return requestResult;
    }
}
