/*
 * Maps data.touzi_list from a success reply to a list of WealthInvestInfo, in array order, and
 * makes that list the payload. msg is copied only on the non-success branch. Any exception flags
 * the result and reports the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.WealthInvestInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class WealthInvestListConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            if (errorCode == 10000) {
                Gson gson = new Gson();

                List<WealthInvestInfo> investList = new ArrayList<>();
                // data must be an object holding a touzi_list array. Other keys are ignored, and a
                // missing touzi_list throws into the catch branch.
                JsonArray peizhiJa = obj.get("data").getAsJsonObject().get("touzi_list").getAsJsonArray();
                for (int i = 0; i < peizhiJa.size(); i++) {
                    // The anonymous TypeToken gives Gson the element type. Each array entry
                    // becomes one WealthInvestInfo, so three entries give a three-item list.
                    TypeToken<WealthInvestInfo> typeToken =
                            new TypeToken<WealthInvestInfo>() {
                            };
                    WealthInvestInfo info = gson.fromJson(peizhiJa.get(i), typeToken.getType());
                    investList.add(info);
                }
                result.setT(investList);

            } else {
                // If msg is absent, this read throws; the code stays set and the result is also
                // flagged as an exception.
                result.setMsg(obj.get("msg").getAsString());
            }
        } catch (Exception e) {
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
