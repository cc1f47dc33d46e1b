/*
 * Builds a MyInvestInfo from data.touzi_info, a list of InvestInfo, and data.touzi_summary, an
 * InvestSummaryInfo, and returns it in a RequestTResult with code and msg. Parsing happens only
 * for code 10000; any error marks the result as an exception and reports the full JSON.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.InvestInfo;
import com.dalberix.android.entity.InvestSummaryInfo;
import com.dalberix.android.entity.MyInvestInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class MyTouziConverter extends  BaseConverter<RequestTResult>{
	@Override
	public RequestTResult convert(int type, JsonObject obj) throws Exception {
		RequestTResult result = new RequestTResult();
		try {
			int errorCode = obj.get("code").getAsInt();
			result.setCode(errorCode);
			result.setMsg(obj.get("msg").getAsString());
			// 10000 means success
			if(errorCode==10000){
				JsonObject data = obj.get("data").getAsJsonObject();
				Gson gson = new Gson();
				MyInvestInfo my = new MyInvestInfo();
				ArrayList<InvestInfo> investList = new ArrayList<>();
				
				// touzi_info must be a JSON array: a missing key throws NullPointerException and a
				// non-array throws IllegalStateException, and both are caught below.
				JsonArray touzi_arr = data.get("touzi_info").getAsJsonArray();
				for(int i=0;i<touzi_arr.size();i++){
					InvestInfo temp = gson.fromJson(touzi_arr.get(i), new TypeToken<InvestInfo>() {}.getType());
					investList.add(temp);
				}
				my.touzi_info = investList;
				
				// An absent touzi_summary gives a null summary rather than an error, because Gson
				// returns null for a null element.
				InvestSummaryInfo summaryInfo = gson.fromJson(data.get("touzi_summary"), InvestSummaryInfo.class);
				my.touzi_summary = summaryInfo;
				result.setT(my);
			}
		} catch (Exception e) {
			result.setException();
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
		}
		return result;
	}
}
