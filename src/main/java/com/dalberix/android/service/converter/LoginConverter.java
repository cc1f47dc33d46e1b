/*
 * Parses a login response into a LoginResponse holding the web_qtstr string, the mobile number and
 * the user id, and wraps it in a RequestTResult together with code and msg.
 */
package com.dalberix.android.service.converter;

import com.google.gson.JsonObject;
import com.dalberix.android.entity.LoginResponse;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class LoginConverter extends BaseConverter<RequestTResult>{
	@Override
	public RequestTResult convert(int type, JsonObject obj) throws Exception {
		RequestTResult result = new RequestTResult();
		try {
			int errorCode = obj.get("code").getAsInt();
			result.setCode(errorCode);
			// msg is read before the success check, so both success and failure results carry it,
			// and a response without msg counts as a parse failure.
			result.setMsg(obj.get("msg").getAsString());
			// 10000 means success
			if(errorCode==10000){
				JsonObject data = obj.get("data").getAsJsonObject();
				LoginResponse r = new LoginResponse();
				r.setQTString(data.get("web_qtstr").getAsString());
				// getAsLong turns uinfo_mobile into a number, so a value with non-digit characters
				// throws and the result is marked as an exception.
				r.setMobile(data.get("uinfo_mobile").getAsLong());
				r.setUserId(data.get("user_id").getAsLong());
				result.setT(r);
			}
		} catch (Exception e) {
			result.setException();
			// the login data holds the session token, so only code and msg are reported
			ErrorReport.reportException(e, obj == null ? "null json object" : "code=" + obj.get("code") + ", msg=" + obj.get("msg"));
		}
		return result;
	}
}
