/*
 * Reads a reply envelope into a RequestTResult and, on code 10000, turns the array at data.list
 * into an ArrayList of FundInfo in the same order. Code and msg are set before the list is read,
 * and any failure marks the result as an exception and reports the reply.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.FundInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class FundDetailConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int requestType, JsonObject jo) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = jo.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(jo.get("msg").getAsString());
            if (errorCode == 10000) {//success
                Gson gson = new Gson();
                ArrayList<FundInfo> fundList = new ArrayList<FundInfo>();
                JsonArray touzi_arr = jo.get("data").getAsJsonObject().get("list").getAsJsonArray();

                // An empty array yields an empty list payload. A single element Gson cannot read
                // aborts the loop before setT is reached, so no partial list is returned.
                for (int i = 0; i < touzi_arr.size(); i++) {
                        FundInfo temp = gson.fromJson(touzi_arr.get(i), new TypeToken<FundInfo>() {
                        }.getType());
                        fundList.add(temp);
                }

                result.setT(fundList);
            }
        } catch (Exception ex) {
            result.setException();
            ErrorReport.reportException(ex, jo == null? "null json object": jo.toString());
        }

        return result;
    }
}
