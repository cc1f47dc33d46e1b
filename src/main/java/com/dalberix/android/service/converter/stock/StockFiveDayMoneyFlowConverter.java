/*
 * Converts a response whose data is a JSON array into a RequestTResult holding a list of
 * StockMoneyFlow, built one element at a time with Gson. Code and msg are copied first, and the
 * list is built only when code is 10000. Any failure is reported with the raw JSON and flagged on
 * the result.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.stock.StockMoneyFlow;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class StockFiveDayMoneyFlowConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<StockMoneyFlow>> rtr = new RequestTResult<>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                JsonArray arrFlow = (JsonArray)json.get("data").getAsJsonArray();
                Gson gson = new Gson();
                List<StockMoneyFlow> list = new ArrayList<StockMoneyFlow>();
                StockMoneyFlow smf;

                // For example, a three-element array gives a three-item list in the same order; an
                // empty array gives an empty list. A bad element stops the loop, so the payload is
                // never set.
                for (int i = 0; i < arrFlow.size(); i++) {
                    smf = (StockMoneyFlow) gson.fromJson(arrFlow.get(i), StockMoneyFlow.class);
                    list.add(smf);
                }
                rtr.setT(list);
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());
            rtr.setException();
        }
        return rtr;
    }
}
