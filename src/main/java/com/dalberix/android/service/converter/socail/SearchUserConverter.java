/*
 * Turns a user-search response into a RequestTResult holding FollowerInfo entries read from
 * data.user_list. Code and msg are copied first, and the list is parsed only when code is 10000. A
 * missing data or user_list, or a user_list that is not an array, throws inside the try, which
 * flags the result and reports the raw JSON.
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

public class SearchUserConverter extends BaseConverter<RequestTResult> {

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

                JsonArray fansData = jsonData.get("user_list").getAsJsonArray();
                // A JSON array's string form is never empty; it is at least "[]" when there are no
                // users. So an empty user_list yields an empty list, and the setException branch
                // below is not reached that way.
                String strList = fansData.toString();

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
