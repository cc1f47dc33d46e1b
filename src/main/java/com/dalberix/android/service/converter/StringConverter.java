/*
 * Reads a reply whose success payload is a single string. code and msg are copied, and for code
 * 10000 data is taken with getAsString and stored as the payload. A failure at any step, such as
 * data being a JSON object, flags the result and reports the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.JsonObject;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class StringConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject obj) throws Exception {
        RequestTResult result = new RequestTResult();
        try{
            int errorCode = obj.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(obj.get("msg").getAsString());

            if (errorCode == 10000) {
                // getAsString also accepts numbers and booleans and returns them as text.
                String url = obj.get("data").getAsString();
                result.setT(url);
            }
        }catch (Exception e){
            result.setException();
            ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
        }
        return result;
    }
}
