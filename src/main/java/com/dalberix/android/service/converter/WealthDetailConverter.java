/*
 * Combines three parts of a success reply into one WealthDetailInfo: a WealthInfo from
 * data.wealth_info, a list of WealthTouziInfo from data.touzi_info and a list of PeiziInfo from
 * data.peizi_list. code and msg are copied first. Only code 10000 builds the detail, and it is
 * attached to the result only after every part has parsed. Any failure is caught, flagged on the
 * result and reported along with the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.PeiziInfo;
import com.dalberix.android.entity.WealthDetailInfo;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.entity.WealthTouziInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class WealthDetailConverter extends BaseConverter<RequestTResult> {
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
                WealthDetailInfo detail = new WealthDetailInfo();

                // wealth_info goes to Gson as a JsonElement, so an absent key gives a null
                // WealthInfo rather than an error.
                WealthInfo wInfo = gson.fromJson(data.get("wealth_info"), WealthInfo.class);

                // touzi_info, unlike wealth_info, must be present as an array; otherwise the whole
                // reply is treated as an exception.
                JsonArray touzi_arr = data.get("touzi_info").getAsJsonArray();
                ArrayList<WealthTouziInfo> touzi_list = new ArrayList<WealthTouziInfo>();
                for (int i = 0; i < touzi_arr.size(); i++) {
                    TypeToken<WealthTouziInfo> typeToken =
                            new TypeToken<WealthTouziInfo>() {
                            };
                    WealthTouziInfo temp = gson.fromJson(touzi_arr.get(i), typeToken.getType());
                    touzi_list.add(temp);
                }

                // peizi_list is parsed the same way, element by element in array order; an empty
                // array gives an empty list.
                JsonArray peizi_arr = data.get("peizi_list").getAsJsonArray();
                ArrayList<PeiziInfo> peizi_list = new ArrayList<PeiziInfo>();
                for (int i = 0; i < peizi_arr.size(); i++) {
                    TypeToken<PeiziInfo> typeToken =
                            new TypeToken<PeiziInfo>() {
                            };
                    PeiziInfo temp = gson.fromJson(peizi_arr.get(i), typeToken.getType());
                    peizi_list.add(temp);
                }

                // The setters run only after both loops finish, so a partly filled detail never
                // reaches the result.
                detail.setWealth_info(wInfo);
                detail.setTouzi_info(touzi_list);
                detail.setPeizi_list(peizi_list);
                result.setT(detail);
            }
        } catch (Exception e) {
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
