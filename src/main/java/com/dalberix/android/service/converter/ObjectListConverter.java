/*
 * Like ObjectConverter, but it takes a full reflective Type, so data can be parsed into a
 * parameterised shape such as a list of entities.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;

public class ObjectListConverter<T> extends BaseConverter<RequestTResult<T>>{
	/**
	 * The Type must carry its type arguments, for example List of ProjectInfo taken from a Gson
	 * TypeToken; given a raw List, Gson fills the list with maps instead of entities.
	 */
	private Type listType;
	
	public ObjectListConverter(Type listType){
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
			if(errorCode==10000){
				Gson gson = new Gson();
				// Absent or JSON null data gives a null T while the success code stays set.
				T cap = gson.fromJson(obj.get("data"), listType);
				result.setT(cap);
			}
		} catch (Exception e) {
			result.setException();
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
		}
		return result;
	}
}
