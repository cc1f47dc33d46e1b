/*
 * Builds a RequestTResult from a debt-detail reply. Code and msg are copied first; then, for code
 * 10000, Gson maps the data.debt_info object onto DebtDetail. Code and msg stay set even if the
 * later mapping throws.
 */
package com.dalberix.android.service.converter.debt;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.debt.DebtDetail;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class DebtDetailConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {

        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                Gson gson = new Gson();
                // If debt_info is absent, get returns null and Gson yields null, so the payload is
                // null and no exception is flagged.
                DebtDetail debtDetail = gson.fromJson(responseJsonObject.get("data").getAsJsonObject().get("debt_info"), DebtDetail.class);
                requestResult.setT(debtDetail);
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }

        return requestResult;
    }
}
