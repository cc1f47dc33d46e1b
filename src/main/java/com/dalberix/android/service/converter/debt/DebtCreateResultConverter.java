/*
 * Turns the JSON reply to a debt-creation request into a RequestTResult that holds the reply's
 * code and msg and, only when code is 10000, the new debt id read from data.debt_id as a Long.
 */
package com.dalberix.android.service.converter.debt;

import com.google.gson.JsonObject;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class DebtCreateResultConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {

        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                Long debtID = responseJsonObject.get("data").getAsJsonObject().get("debt_id").getAsLong();
                requestResult.setT(debtID);
            }
        } catch (Exception e) {
            requestResult.setException();
            // A null response gets here through the NullPointerException on its first read, so the
            // report text falls back to a fixed string.
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }

        return requestResult;
    }
}
