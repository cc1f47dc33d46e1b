/*
 * Converts a response whose data is a JSON array into a RequestTResult holding a list of
 * StockInfo. Code and msg are copied first, and the array is parsed only when code is 10000. A
 * data field that is missing or not an array makes getAsJsonArray throw, which sends control to
 * the catch, where the result is flagged and the raw JSON reported.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.stock.StockInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class StockBatchInfoConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<StockInfo>> rtr = new RequestTResult<List<StockInfo>>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                JsonArray jsonArray=json.get("data").getAsJsonArray();
                Gson gson = new Gson();
                List<StockInfo> stockList;
                TypeToken<ArrayList<StockInfo>> typeToken = new TypeToken<ArrayList<StockInfo>>() {
                };
                // An empty array leaves the payload unset rather than setting an empty list, so a
                // success code can come with no list at all.
                if (jsonArray.size() > 0) {//判断一下jsonarray的长度，为0说明是空的
                    stockList = gson.fromJson(jsonArray.toString(), typeToken.getType());
                    rtr.setT(stockList);
                }
            }
        } catch (Exception e) {
            rtr.setException();
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
