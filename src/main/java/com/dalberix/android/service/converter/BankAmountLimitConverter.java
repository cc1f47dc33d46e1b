/*
 * Reads a reply envelope into a RequestTResult and, on code 10000, parses data as a JSON object
 * whose keys map to BankLimitInfo values, stored as a HashMap payload. A bad envelope is flagged
 * as an exception and reported, while a bad data field becomes an ordinary error result.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.BankLimitInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.HashMap;
import java.util.Map;

public class BankAmountLimitConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int requestType, JsonObject jo) throws Exception {
        RequestTResult result = new RequestTResult<>();
        try {
            int errorCode = jo.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(jo.get("msg").getAsString());
            if (errorCode == 10000) {//success
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken carries the full HashMap<String, BankLimitInfo>
                    // type, so Gson builds BankLimitInfo values rather than plain maps.
                    Map<String, BankLimitInfo> map  = gson.fromJson(jo.get("data"),
                            new TypeToken<HashMap<String, BankLimitInfo>>() {
                            }.getType());
                    result.setT(map);
                } catch (Exception e) {
                    // Replaces code 10000 with 1001 and a fixed busy-retry message, without
                    // setException or a report, so callers see a normal failure code.
                    result.setCode(1001);
                    result.setMsg("系统繁忙，请稍后再试");
                }
            }
        } catch (Exception ex) {
            result.setException();
            ErrorReport.reportException(ex, jo == null? "null json object": jo.toString());
        }

        return result;
    }
}
