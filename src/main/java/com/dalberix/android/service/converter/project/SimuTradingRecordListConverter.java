/*
 * Converts a trading-record reply into a RequestTResult whose payload, for code 10000, is a List
 * of SimuTradingRecord from data.trading_list. Code and msg are set before the payload is read, so
 * when parsing throws they remain on the result alongside the exception flag.
 */
package com.dalberix.android.service.converter.project;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.project.SimuTradingRecord;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class SimuTradingRecordListConverter extends BaseConverter<RequestTResult>{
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

                Type type = new TypeToken<List<SimuTradingRecord>>() {}.getType();
                // With a JsonElement source, a missing trading_list gives a null list, while an
                // element that is not an array makes Gson throw a JsonSyntaxException, which the
                // catch below handles.
                List<SimuTradingRecord> list = gson.fromJson(jsonObject.get("trading_list"), type);

                requestResult.setT(list);
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }

        return requestResult;
    }
}
