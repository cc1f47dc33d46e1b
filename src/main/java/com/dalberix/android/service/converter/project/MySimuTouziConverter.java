/*
 * Converts a reply into a RequestTResult that holds, for code 10000, a List of MySimuTouziInfo
 * read from data.touzi_list. Code and msg are stored before the list is parsed, so a malformed
 * list still leaves them on the flagged result.
 */
package com.dalberix.android.service.converter.project;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.project.MySimuTouziInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class MySimuTouziConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {
        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                JsonObject jsonObject = responseJsonObject.get("data").getAsJsonObject();
                Gson gson = new Gson();

                   Type type = new TypeToken<List<MySimuTouziInfo>>() {}.getType();
                // Gson reads the array element directly, and a missing touzi_list gives a null
                // payload with no exception. The data value itself must be an object, or
                // getAsJsonObject throws.
                List<MySimuTouziInfo> list = gson.fromJson(jsonObject.get("touzi_list"),type);
                requestResult.setT(list);
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }
        return requestResult;
    }
}
