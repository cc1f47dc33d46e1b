/*
 * Reads only code and msg from a reply into a RequestTResult and never sets a payload;
 * DeviceReport and ErrorReport use it for their requests.
 */
package com.dalberix.android.service.converter;

import com.google.gson.JsonObject;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

/**
 * 通用的converter，比如后台函数执行结果成功与否，不感兴趣具体返回内容
 */

public class GeneralConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int requestType, JsonObject jo) throws Exception {
        RequestTResult result = new RequestTResult();
        try {
            int errorCode = jo.get("code").getAsInt();
            result.setCode(errorCode);
            result.setMsg(jo.get("msg").getAsString());
        } catch (Exception ex) {
            // A null reply or a missing code or msg is flagged and reported instead of thrown.
            result.setException();
            ErrorReport.reportException(ex, jo == null? "null json object": jo.toString());
        }
        return result;
    }
}
