/*
 * Reads data.list from a success reply into a list of WithdrawInfo, one entry per array element in
 * order, and stores that list as the payload. code and msg are copied before the check, so a reply
 * without msg fails even when code is 10000. Any exception flags the result and reports the raw
 * JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.WithdrawInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class WithdrawListConverter extends BaseConverter<RequestTResult> {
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

                ArrayList<WithdrawInfo> drawList = new ArrayList<WithdrawInfo>();
                // The array key is list. If data is not an object, or list is missing or not an
                // array, the throw sends the reply to the catch branch.
                JsonArray touzi_arr = data.get("list").getAsJsonArray();
                for (int i = 0; i < touzi_arr.size(); i++) {
                    // An anonymous TypeToken supplies WithdrawInfo as the element type for each
                    // Gson call.
                    TypeToken<WithdrawInfo> typeToken =
                            new TypeToken<WithdrawInfo>() {
                            };
                    WithdrawInfo temp = gson.fromJson(touzi_arr.get(i), typeToken.getType());
                    drawList.add(temp);
                }
                // An empty list array still gives a success result with an empty list as payload.
                result.setT(drawList);
            }
        } catch (Exception e) {
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
