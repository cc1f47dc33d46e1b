/*
 * Converts a response whose data is a JSON array into a RequestTResult holding a list of
 * StockDealInfo. Code and msg are copied first, and the array is parsed only when code is 10000.
 * If data is missing or is not an array, the exception is reported with the raw JSON and the
 * result is then flagged.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class StockDealInfoConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<StockDealInfo>> rtr = new RequestTResult<List<StockDealInfo>>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                JsonArray jsonArray=json.get("data").getAsJsonArray();
                Gson gson = new Gson();
                List<StockDealInfo> stockList;
                TypeToken<ArrayList<StockDealInfo>> typeToken = new TypeToken<ArrayList<StockDealInfo>>() {
                };
                // Unlike a parsed list, an empty array leaves the payload unset, so callers see a
                // success code with a null payload in that case.
                if (jsonArray.size() > 0) {//判断一下jsonarray的长度，为0说明是空的
                    stockList = gson.fromJson(jsonArray.toString(), typeToken.getType());
                    rtr.setT(stockList);
                }
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());
            rtr.setException();
        }
        return rtr;
    }
}
