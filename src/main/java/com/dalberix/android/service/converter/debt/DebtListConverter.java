/*
 * Converts a debt-list reply into a RequestTResult whose payload, for code 10000, is a List of
 * DebtInfo parsed from data.debt_list. Code and msg are recorded before the list is read, and any
 * parse failure is flagged and reported.
 */
package com.dalberix.android.service.converter.debt;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class DebtListConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {

        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                JsonObject jsonObject = responseJsonObject.get("data").getAsJsonObject();

                Gson gson = new Gson();
                JsonArray debtListArray = jsonObject.get("debt_list").getAsJsonArray();
                // The anonymous TypeToken subclass keeps the generic element type that erasure
                // would drop, so Gson builds DebtInfo objects rather than untyped maps.
                Type debtInfoType = new TypeToken<List<DebtInfo>>() {
                }.getType();
                // The array is written back to text and parsed again; an empty array gives an
                // empty list.
                List<DebtInfo> debtInfoList = gson.fromJson(debtListArray.toString(), debtInfoType);
                requestResult.setT(debtInfoList);
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }

        return requestResult;
    }
}
