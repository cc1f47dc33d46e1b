/*
 * Maps the data field of a successful response straight onto an OrderStatus through Gson; any
 * parse failure marks the result as an exception and reports the raw JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.OrderStatus;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class OrderStatusConverter extends BaseConverter<RequestTResult> {
	@Override
	public RequestTResult convert(int type, JsonObject obj) throws Exception {
		RequestTResult result = new RequestTResult();
		try {
			int errorCode = obj.get("code").getAsInt();
			result.setCode(errorCode);
			result.setMsg(obj.get("msg").getAsString());
			// 10000 means success
			if(errorCode==10000){
				Gson gson = new Gson();
				// Gson fills only fields whose names match JSON keys: extra keys are ignored and
				// missing keys leave the field at its default, with no error.
				OrderStatus os = gson.fromJson(obj.get("data"), OrderStatus.class);
				result.setT(os);
			}
		} catch (Exception e) {
			result.setException();
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
		}
		return result;
	}
}
