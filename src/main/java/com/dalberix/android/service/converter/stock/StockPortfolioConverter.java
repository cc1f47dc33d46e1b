/*
 * Converts a response into a RequestTResult holding a list of StockInfo read from data.stock_list.
 * Code and msg are copied first, and the list is parsed only when code is 10000. A missing data or
 * stock_list, or a wrong JSON shape, throws inside the try, and the catch reports it and flags the
 * result.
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

public class StockPortfolioConverter  extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<StockInfo>> rtr = new RequestTResult<List<StockInfo>>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                JsonObject joData = json.get("data").getAsJsonObject();
                JsonArray jsonArray=joData.get("stock_list").getAsJsonArray();
                Gson gson = new Gson();
                List<StockInfo> stockList;
                TypeToken<ArrayList<StockInfo>> typeToken = new TypeToken<ArrayList<StockInfo>>() {
                };
                if (jsonArray.size() > 0) {//判断一下jsonarray的长度，为0说明是空的
                    // The JsonArray is handed to Gson directly, with no string round trip.
                    stockList = gson.fromJson(jsonArray, typeToken.getType());
                    rtr.setT(stockList);
                }else {
                    // On success, an empty stock_list still produces a non-null empty list, so
                    // callers can iterate the payload without a null check.
                    rtr.setT(new ArrayList<>());
                }
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());
            rtr.setException();
        }
        return rtr;
    }
}
