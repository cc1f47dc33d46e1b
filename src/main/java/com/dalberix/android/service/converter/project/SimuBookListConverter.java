/*
 * Parses a reply into a RequestTResult whose payload, for code 10000, is a List of SimuBookInfo
 * taken from data.order_list. Any other code leaves the payload unset and keeps only code and msg.
 */
package com.dalberix.android.service.converter.project;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.project.SimuBookInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class SimuBookListConverter extends BaseConverter<RequestTResult>{
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {
        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                Gson gson = new Gson();

                JsonObject jsonObject = responseJsonObject.get("data").getAsJsonObject();
                // The TypeToken captures List<SimuBookInfo> at runtime so Gson creates
                // SimuBookInfo elements; a plain List.class would give untyped maps.
                Type type = new TypeToken<List<SimuBookInfo>>() {}.getType();
                List<SimuBookInfo> list = gson.fromJson(jsonObject.get("order_list"),type);

                requestResult.setT(list);
            }
        } catch (Exception e) {
            // Reached for a null reply, a missing code or msg, or a data value that is not an
            // object; the result is flagged and the raw JSON is reported.
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }
        return requestResult;
    }
}
