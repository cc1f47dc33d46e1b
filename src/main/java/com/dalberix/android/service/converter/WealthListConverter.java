/*
 * Fills a WealthListInfo with two lists of WealthInfo taken from a success reply: data.wealth_list
 * and data.funding_wealth_list. Both are parsed element by element in array order with the same
 * loop shape and element type. msg is copied only when code is not 10000. Any exception flags the
 * result and reports the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.entity.WealthListInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class WealthListConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            if (errorCode == 10000) {
                Gson gson = new Gson();
                // listInfo is created first but handed to the result only at the end, so a failure
                // in either array leaves the payload unset.
                WealthListInfo listInfo = new WealthListInfo();
                JsonObject dataJo = obj.get("data").getAsJsonObject();
                List<WealthInfo> wealthList = new ArrayList<>();
                JsonArray peizhiJa = dataJo.get("wealth_list").getAsJsonArray();
                for (int i = 0; i < peizhiJa.size(); i++) {
                    TypeToken<WealthInfo> typeToken =
                            new TypeToken<WealthInfo>() {
                            };
                    WealthInfo temp = gson.fromJson(peizhiJa.get(i), typeToken.getType());
                    wealthList.add(temp);
                }
                // The first list is stored before the second array is read. If funding_wealth_list
                // then fails to parse, setT is skipped and the half-filled holder is dropped.
                listInfo.setWealth_List(wealthList);

                List<WealthInfo> fundList = new ArrayList<>();
                // funding_wealth_list must be present as an array. An empty array gives an empty
                // second list and still succeeds, whereas an absent key throws.
                JsonArray fundArr = dataJo.get("funding_wealth_list").getAsJsonArray();
                for (int i = 0; i < fundArr.size(); i++) {
                    TypeToken<WealthInfo> typeToken =
                            new TypeToken<WealthInfo>() {
                            };
                    WealthInfo temp = gson.fromJson(fundArr.get(i), typeToken.getType());
                    fundList.add(temp);
                }
                listInfo.setFunding_wealth_list(fundList);
                result.setT(listInfo);

            } else {
                // On the non-success path only the message is kept and the payload stays unset.
                result.setMsg(obj.get("msg").getAsString());
            }
        } catch (Exception e) {
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
