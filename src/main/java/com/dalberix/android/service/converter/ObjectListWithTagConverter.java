/*
 * Parses one named member of the data object into the given Type; for example, with the tag list,
 * a response whose data is {list: [...], total: 5} yields only the parsed list.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;

public class ObjectListWithTagConverter<T> extends BaseConverter<RequestTResult<T>>{
	/**
	 * The constructor always overwrites this; it names the member of data to read.
	 */
	private String key="";
	private Type listType;
	
	public ObjectListWithTagConverter(Type listType, String tag){
		key = tag;
		this.listType = listType;
	}
	
	@Override
	public RequestTResult convert(int type, JsonObject obj) throws Exception {
		RequestTResult result = new RequestTResult();
		try {
			int errorCode = obj.get("code").getAsInt();
			result.setCode(errorCode);
			result.setMsg(obj.get("msg").getAsString());
			// 10000 means success
			if(errorCode == 10000){
				Gson gson = new Gson();
				// data must be a JSON object, or getAsJsonObject throws and the result is marked;
				// a data object without the tag member gives a null T instead.
				T cap = gson.fromJson(obj.get("data").getAsJsonObject().get(key), listType);
				result.setT(cap);
			}
		} catch (Exception e) {
			result.setException();
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
		}
		return result;
	}
}
