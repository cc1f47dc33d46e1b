/*
 * Unwraps a response whose data field is one number into a RequestTResult holding a Long, with the
 * same code, msg and exception handling as the other converters here.
 */
package com.dalberix.android.service.converter;

import com.google.gson.JsonObject;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class LongConverter extends BaseConverter<RequestTResult>{
	@Override
	public RequestTResult convert(int type, JsonObject obj) throws Exception {
		RequestTResult result = new RequestTResult();
		try {
			int errorCode = obj.get("code").getAsInt();
			result.setCode(errorCode);
			result.setMsg(obj.get("msg").getAsString());
			// 10000 means success
			if(errorCode==10000){
				// data may be a number or a numeric string; absent data or a non-numeric value
				// throws and leaves the result marked.
				Long l = obj.get("data").getAsLong();
				result.setT(l);
			}
		} catch (Exception e) {
			result.setException();
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
		}
		return result;
	}
}
