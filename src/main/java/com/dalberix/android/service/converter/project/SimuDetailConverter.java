/*
 * Turns a simu-detail reply into a RequestTResult that carries code, msg and, for code 10000, the
 * data object bound to SimuDetail. It is the one converter here that treats a null bound object as
 * an error.
 */
package com.dalberix.android.service.converter.project;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.project.SimuDetail;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class SimuDetailConverter extends BaseConverter<RequestTResult>{
    @Override
    public RequestTResult convert(int commandID, JsonObject responseJsonObject) throws Exception {
        RequestTResult requestResult = new RequestTResult();

        try {
            int code = responseJsonObject.get("code").getAsInt();
            requestResult.setCode(code);
            requestResult.setMsg(responseJsonObject.get("msg").getAsString());

            if (code == 10000) {
                Gson gson = new Gson();
                SimuDetail simuDetail = gson.fromJson(responseJsonObject.get("data"), SimuDetail.class);
                // Gson returns null when data is absent or JSON null. That case is flagged like a
                // failure but skips the error report, since no exception was thrown.
                if(simuDetail != null){
                    requestResult.setT(simuDetail);
                }else{
                    requestResult.setException();
                }
            }
        } catch (Exception e) {
            requestResult.setException();
            ErrorReport.reportException(e, responseJsonObject == null ? "null json object" : responseJsonObject.toString());
        }

        return requestResult;
    }
}
