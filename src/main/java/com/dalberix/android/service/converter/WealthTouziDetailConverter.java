/*
 * Builds a WealthTouziDetail from a success reply. It pairs a list of WealthTouziTarget parsed
 * from data.peizi_list with a single UCWealthTouziInfo from data.touzi_info. code and msg are
 * copied first, and only code 10000 produces the payload. Any error flags the result and reports
 * the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.UCWealthTouziInfo;
import com.dalberix.android.entity.WealthTouziDetail;
import com.dalberix.android.entity.WealthTouziTarget;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class WealthTouziDetailConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(obj.get("msg").getAsString());

            if (errorCode == 10000) {
                JsonObject data = obj.get("data").getAsJsonObject();

                Gson gson = new Gson();
                WealthTouziDetail wtd = new WealthTouziDetail();

                // 配资标的
                ArrayList<WealthTouziTarget> pzList = new ArrayList<>();
                // The target array is read from the peizi_list key. It must be present and an
                // array, or parsing stops in the catch branch.
                JsonArray touzi_arr = data.get("peizi_list").getAsJsonArray();
                // Elements are mapped one by one in array order; an empty peizi_list gives an
                // empty target list.
                for (int i = 0; i < touzi_arr.size(); i++) {
                    TypeToken<WealthTouziTarget> typeToken =
                            new TypeToken<WealthTouziTarget>() {
                            };
                    WealthTouziTarget temp = gson.fromJson(touzi_arr.get(i), typeToken.getType());
                    pzList.add(temp);
                }
                wtd.peizi_list = pzList;

                // 投资信息
                UCWealthTouziInfo info = gson.fromJson(data.get("touzi_info"), UCWealthTouziInfo.class);
                // touzi_info reaches Gson as a JsonElement, so if the key is absent the detail
                // carries a null touzi_info instead of failing.
                wtd.touzi_info = info;

                // The payload is set only after both parts are attached, so an earlier failure
                // leaves it unset.
                result.setT(wtd);
            }
        } catch (Exception e) {
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
