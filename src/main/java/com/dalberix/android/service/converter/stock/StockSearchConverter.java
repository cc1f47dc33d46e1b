/*
 * Converts a search response whose data is a JSON array into a RequestTResult holding a list of
 * StockSearchResult. Unlike the other converters, its BaseConverter type argument names the list
 * result. Code and msg are copied first, and the list is parsed only when code is 10000.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.stock.StockSearchResult;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class StockSearchConverter extends BaseConverter<RequestTResult<List<StockSearchResult>>> {
    @Override
    public RequestTResult<List<StockSearchResult>> convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<StockSearchResult>> rtr = new RequestTResult<>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                Gson gson = new Gson();
                TypeToken<ArrayList<StockSearchResult>> typeToken = new TypeToken<ArrayList<StockSearchResult>>() {
                };
                List<StockSearchResult> stockList;
                // data is passed straight to Gson. A missing data gives a null list, while data
                // that is not an array throws and is caught below.
                stockList = gson.fromJson(json.get("data"), typeToken.getType());
                rtr.setT(stockList);
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());
            rtr.setException();
            // The exception is reported, flagged on the result and also printed to standard error,
            // and the result is still returned rather than rethrown.
            e.printStackTrace();
        }
        return rtr;
    }
}
