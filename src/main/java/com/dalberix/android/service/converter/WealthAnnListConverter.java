/*
 * Parses data.ann_list from a success reply into a list of WealthAnnInfo, kept in array order, and
 * stores that list as the payload. msg is read only when code is not 10000, so success replies do
 * not need it. Exceptions flag the result and send the raw JSON to ErrorReport.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.WealthAnnInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class WealthAnnListConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            if (errorCode == 10000) {
                Gson gson = new Gson();

                JsonObject dataJo = obj.get("data").getAsJsonObject();
                List<WealthAnnInfo> annList = new ArrayList<>();
                // data must be an object holding an ann_list array; a missing key throws into the
                // catch branch.
                JsonArray peizhiJa = dataJo.get("ann_list").getAsJsonArray();
                for (int i = 0; i < peizhiJa.size(); i++) {
                    // Each element is mapped through an anonymous TypeToken for WealthAnnInfo. An
                    // empty ann_list gives an empty list payload.
                    TypeToken<WealthAnnInfo> typeToken =
                            new TypeToken<WealthAnnInfo>() {
                            };
                    WealthAnnInfo temp = gson.fromJson(peizhiJa.get(i), typeToken.getType());
                    annList.add(temp);
                }
                result.setT(annList);

            } else {
                // If a non-success reply has no msg, reading it throws here. The code has already
                // been set, and the result is also flagged as an exception.
                result.setMsg(obj.get("msg").getAsString());
            }
        } catch (Exception e) {
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
