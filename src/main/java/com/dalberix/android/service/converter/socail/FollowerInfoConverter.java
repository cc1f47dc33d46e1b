/*
 * Turns a follow-list or fans-list response into a RequestTResult holding a list of FollowerInfo,
 * with the request type choosing which array under data is read. The code and msg fields are
 * copied first, and the list is parsed only when code is 10000. Any exception, such as a missing
 * field or a null json, is caught, marks the result as failed and is reported with the raw JSON,
 * so the method returns a result instead of throwing.
 */
package com.dalberix.android.service.converter.socail;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.user.FollowerInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class FollowerInfoConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<FollowerInfo>> rtr = new RequestTResult<List<FollowerInfo>>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                JsonObject jsonData = json.get("data").getAsJsonObject();
                Gson gson = new Gson();
                // Stays empty when type matches neither case, which leads to the setException
                // branch below; an empty JSON array still serializes as "[]" (length 2), so it
                // yields an empty list rather than an error.
                String strList = "";
                // 2004: follow list, 2005: fans list
                switch (type) {
                    case 2004:
                        JsonArray fllowsData = jsonData.get("follow_list").getAsJsonArray();
                        strList = fllowsData.toString();
                        break;
                    case 2005:
                        JsonArray fansData = jsonData.get("fans_list").getAsJsonArray();
                        strList = fansData.toString();
                }

                if (strList != null && strList.length() > 0) {
                    Type listType = new TypeToken<List<FollowerInfo>>() {
                    }.getType();
                    List<FollowerInfo> list = gson.fromJson(strList, listType);
                    rtr.setT(list);
                }else {
                    rtr.setException();
                }
            }
        } catch (Exception e) {
            rtr.setException();
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
