/*
 * Maps a debt-publish reply onto a RequestTResult. Code and msg are copied first; then, for code
 * 10000, Gson binds the whole data object, not a nested field, to PublishDebtInfo.
 */
package com.dalberix.android.service.converter.debt;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.debt.PublishDebtInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class DebtPublishInfoConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {
        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                Gson gson = new Gson();
                // Unlike the list converters, data is passed as a JsonElement without
                // getAsJsonObject, so an absent data field gives a null payload instead of an
                // exception.
                PublishDebtInfo publishDebtInfo = gson.fromJson(responseJsonObject.get("data"),PublishDebtInfo.class);
                requestResult.setT(publishDebtInfo);
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }
        return requestResult;
    }
}
