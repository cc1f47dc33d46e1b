/*
 * Builds a StockQuotInfo from a market-overview response: the index_list and hot_industry arrays
 * and four ranked lists inside the ranklist object. Code and msg are copied first, and the parsing
 * happens only when code is 10000. The finished object is stored on the result only after every
 * part has been parsed, so a failure partway through leaves the payload unset. Exceptions are
 * reported with the raw JSON and then flagged on the result.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.stock.IndustryInfo;
import com.dalberix.android.entity.stock.StockDealInfo;
import com.dalberix.android.entity.stock.StockQuotInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.HashMap;

public class StockQuotConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<StockQuotInfo> rtr = new RequestTResult<StockQuotInfo>();

        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                Gson gson = new Gson();

                StockQuotInfo quotInfo = new StockQuotInfo();

                TypeToken<ArrayList<StockDealInfo>> typeToken = new TypeToken<ArrayList<StockDealInfo>>() {
                };
                TypeToken<ArrayList<IndustryInfo>> indsutryTypeToken = new TypeToken<ArrayList<IndustryInfo>>() {
                };
                TypeToken<HashMap<String, ArrayList<StockDealInfo>>> rankListTypetoken = new TypeToken<HashMap<String, ArrayList<StockDealInfo>>>(){

                };
                // data, index_list, hot_industry and ranklist must all be present with the right
                // JSON shape; if any is missing or wrongly shaped, a call here throws and control
                // goes to the catch.
                JsonObject jsonData=json.get("data").getAsJsonObject();
                JsonArray jsonArray=jsonData.get("index_list").getAsJsonArray();

                ArrayList<StockDealInfo> indexList=gson.fromJson(jsonArray, typeToken.getType());
                JsonArray jsonArrayIndu=jsonData.get("hot_industry").getAsJsonArray();
                ArrayList<IndustryInfo> inList=gson.fromJson(jsonArrayIndu, indsutryTypeToken.getType());

                JsonObject jsonRankListStockData = jsonData.get("ranklist").getAsJsonObject();
                HashMap<String, ArrayList<StockDealInfo>> rankListMap = new HashMap<String, ArrayList<StockDealInfo>>();
                // Every ranklist entry is read as a string key mapped to a StockDealInfo array. A
                // value of another shape makes Gson throw, which goes to the catch.
                rankListMap = gson.fromJson(jsonRankListStockData, rankListTypetoken.getType());

                // Only these four keys are used, and any other keys in ranklist are ignored. A
                // missing key gives null from the map, so that setter receives null without any
                // error being raised.
                ArrayList<StockDealInfo> riseList= rankListMap.get("rise");
                ArrayList<StockDealInfo> fallList= rankListMap.get("fall");
                ArrayList<StockDealInfo> turnoverList= rankListMap.get("turnover");
                ArrayList<StockDealInfo> zfList= rankListMap.get("zf");

                quotInfo.setIndex_list(indexList);
                quotInfo.setHot_industry(inList);
                quotInfo.setRise_list(riseList);
                quotInfo.setFall_list(fallList);
                quotInfo.setTurnover_list(turnoverList);
                quotInfo.setZf_list(zfList);

                // The payload is set only here, after all six lists have been assigned.
                rtr.setT(quotInfo);
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());
            rtr.setException();
        }
        return rtr;
    }
}
