/*
 * Converts a simu-list reply into a RequestTResult whose payload, for code 10000, is the array at
 * data.simu_list parsed into objects. Code and msg are recorded first, and any later read failure
 * flags the result and reports the raw JSON.
 */
package com.dalberix.android.service.converter.project;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.project.MySimuTouziInfo;
import com.dalberix.android.entity.project.SimuInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class SimuListConverter extends BaseConverter<RequestTResult> {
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

                // Gson builds the elements from this token, so they are SimuInfo objects; the
                // anonymous subclass keeps the generic argument that erasure would otherwise drop.
                Type simuInfoType = new TypeToken<List<SimuInfo>>() {}.getType();
                List<MySimuTouziInfo> simuInfoList = gson.fromJson(jsonObject.get("simu_list"),simuInfoType);

                // An empty simu_list yields an empty list; an absent one yields null.
                requestResult.setT(simuInfoList);
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }

        return requestResult;
    }
}
