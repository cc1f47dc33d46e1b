/*
 * A generic converter that maps the whole data field of a successful response onto one instance of
 * the class given at construction, for responses that need no custom parsing.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class ObjectConverter<T> extends BaseConverter<RequestTResult<T>> {
	/**
	 * The Gson target class, fixed for each instance, so one converter serves one response shape.
	 */
	private final Class<T> classType;
	
	public ObjectConverter(Class<T> cType){
		classType = cType;
	}
	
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
				// If data is absent or JSON null, Gson returns null, and the result keeps code
				// 10000 with a null T.
				T cap = gson.fromJson(obj.get("data"), classType);
				result.setT(cap);
			}
		} catch (Exception e) {
			result.setException();
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
		}
		return result;
	}
}
