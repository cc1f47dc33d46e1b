/*
 * Builds a list of StockTradeInfo from a success reply (code 10000). Trades are parsed from
 * data.trading_list in array order. Then data.user_list is read as a map from string keys to
 * UserBriefInfo, and each trade's nickname, avatar and gender are filled by looking up its user_id
 * in that map. On any other code only msg is copied. Any exception flags the result and reports
 * the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.project.StockTradeInfo;
import com.dalberix.android.entity.user.UserBriefInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockTradeConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            // msg is read only on the failure branch, so a success reply does not need to carry
            // it.
            if (errorCode == 10000) {
                Gson gson = new Gson();
                JsonObject dataJo = obj.get("data").getAsJsonObject();

                List<StockTradeInfo> tradeList = new ArrayList<>();
                // 解析交易列表
                JsonArray fundArr = dataJo.get("trading_list").getAsJsonArray();
                for (int i = 0; i < fundArr.size(); i++) {
                    // The anonymous TypeToken gives Gson StockTradeInfo as the target type, and
                    // each array element becomes one new object.
                    TypeToken<StockTradeInfo> typeToken =
                            new TypeToken<StockTradeInfo>() {
                            };
                    StockTradeInfo temp = gson.fromJson(fundArr.get(i), typeToken.getType());
                    tradeList.add(temp);
                }
                HashMap<String, UserBriefInfo> userMap = new HashMap<>();
                TypeToken<HashMap<String, UserBriefInfo>> mapToken = new TypeToken<HashMap<String, UserBriefInfo>>(){};
                userMap = gson.fromJson(dataJo.get("user_list"), mapToken.getType());
                for(int i = 0; i < tradeList.size(); i++){
                    StockTradeInfo sti = tradeList.get(i);
                    // The map keys are strings, so user_id is turned into text before the lookup;
                    // for example, user_id 42 matches key "42". A trade with no matching key keeps
                    // whatever nickname, avatar and gender it got from its own JSON.
                    if(userMap.containsKey(String.valueOf(sti.user_id))){
                        UserBriefInfo ubInfo = userMap.get(String.valueOf(sti.user_id));
                        sti.nickname = ubInfo.nickname;
                        sti.avatar = ubInfo.avatar;
                        sti.gender = ubInfo.gender;
                    }
                }
                // The payload is the bare list, in the same order as trading_list, and it is empty
                // when that array is empty.
                result.setT(tradeList);
            } else {
                result.setMsg(obj.get("msg").getAsString());
            }
        } catch (Exception e) {
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
