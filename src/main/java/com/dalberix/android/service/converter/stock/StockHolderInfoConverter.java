/*
 * Converts a response into a RequestTResult holding a list of StockHolderInfo taken from
 * data.stockholder_list. Code and msg are copied first, and the list is parsed only when code is
 * 10000. Failures are reported and then flagged on the result instead of being thrown.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.stock.StockHolderInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class StockHolderInfoConverter extends BaseConverter<RequestTResult>  {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<StockHolderInfo>> rtr = new RequestTResult<>();

        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                Gson gson = new Gson();
                JsonObject jk = (JsonObject)json.get("data").getAsJsonObject();
                Type listType = new TypeToken<List<StockHolderInfo>>() {}.getType();
                // A missing stockholder_list gives null from Gson rather than an exception, so the
                // payload can be null under a success code.
                List<StockHolderInfo> list = gson.fromJson(jk.get("stockholder_list"), listType);

                rtr.setT(list);
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());
            rtr.setException();
        }
        return rtr;
    }
}
