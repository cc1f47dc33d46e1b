/*
 * Turns a JSON response into a RequestTResult, picking the parser by the request type given to
 * convert: 101 builds a HomePageInfo and 104 builds a PeiziListInfo. Both parsers copy the code
 * field and read the data object only when that code is 10000; for any other code they copy msg
 * instead. Nothing here catches exceptions, so a missing or mistyped field escapes to the caller
 * of convert.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.Configuration;
import com.dalberix.android.entity.HomePageInfo;
import com.dalberix.android.entity.PeiziInfo;
import com.dalberix.android.entity.PeiziListInfo;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class HomeConverter extends BaseConverter<RequestTResult>{
	@Override
	public RequestTResult convert(int type, JsonObject obj) throws Exception {
		RequestTResult result = null;
		// Any type other than 101 or 104 matches no case, and convert returns null rather than an
		// empty result.
		switch (type) {
		case 101: // home page data
			result = parseLoadHomeData(obj);
			break;
		case 104: // peizi list
			result = parseLoadPeiziListData(obj);
			break;
		}
		return result;
	}
	
	private RequestTResult parseLoadHomeData(JsonObject obj) throws Exception {
		RequestTResult result = new RequestTResult();
		// Gson's get returns null for an absent key, so a response without code throws
		// NullPointerException here, and it propagates out of convert.
		int errorCode = obj.get("code").getAsInt();
		result.setCode(errorCode);
		// 10000 means success
		if(errorCode==10000){
			HomePageInfo info = new HomePageInfo();
			JsonObject dataJo = obj.get("data").getAsJsonObject();
			JsonObject investSummaryJo = dataJo.get("invest_summary").getAsJsonObject();
			// The three summary fields are read one by one; a missing key or a non-numeric value
			// throws rather than defaulting to zero.
			info.setTotal_fund(investSummaryJo.get("total_fund").getAsLong());
			info.setTotol_lixi(investSummaryJo.get("totol_lixi").getAsLong());
			info.setHuman(investSummaryJo.get("human").getAsInt());

			Gson gson = new Gson();
			List<WealthInfo> wealthList = new ArrayList<>();
			JsonArray wealthJa = dataJo.get("wealth_list").getAsJsonArray();
			// Gson maps each element onto a WealthInfo in array order; an empty wealth_list gives
			// an empty list, not null.
			for(int i=0;i<wealthJa.size();i++){
				WealthInfo temp = gson.fromJson(wealthJa.get(i), new TypeToken<WealthInfo>() {}.getType());
				wealthList.add(temp);
			}
			info.setWealth_list(wealthList);
			
			List<String> imageUrlList = new ArrayList<>();
			JsonArray imageUrlJa = dataJo.get("slider_pics").getAsJsonArray();
			for(int i=0;i<imageUrlJa.size();i++){
				// getAsString needs each slider_pics entry to be a JSON primitive; a nested object
				// or array throws.
				imageUrlList.add(imageUrlJa.get(i).getAsString());
			}
			info.setSlider_pics(imageUrlList);
			
			JsonObject object = dataJo.get("config").getAsJsonObject();
			// config is written back to a string and parsed again, which gives the same
			// Configuration as passing the element straight to Gson.
			Configuration cf = gson.fromJson(object.toString(), Configuration.class);
			info.config = cf;
			result.setT(info);
		}else{
			// msg is read only on failure, so a success response may omit it.
			result.setMsg(obj.get("msg").getAsString());
		}
		return result;
	}
	
	private RequestTResult parseLoadPeiziListData(JsonObject obj) throws Exception {
		RequestTResult result = new RequestTResult();
		int errorCode = obj.get("code").getAsInt();
		result.setCode(errorCode);
		// Uses the same success rule as the home parser, but reads only data.peizi_list; for
		// example, an array of three objects gives a PeiziListInfo holding three PeiziInfo entries
		// in the same order.
		if(errorCode==10000){
			Gson gson = new Gson();
			PeiziListInfo listInfo = new PeiziListInfo();
			JsonObject dataJo = obj.get("data").getAsJsonObject();
			List<PeiziInfo> peizhiList = new ArrayList<>();
			JsonArray peizhiJa = dataJo.get("peizi_list").getAsJsonArray();
			for(int i=0;i<peizhiJa.size();i++){
				PeiziInfo temp = gson.fromJson(peizhiJa.get(i), new TypeToken<PeiziInfo>() {}.getType());
				peizhiList.add(temp);
			}
			listInfo.setPeizi_List(peizhiList);
			result.setT(listInfo);
		}else{
			result.setMsg(obj.get("msg").getAsString());
		}
		return result;
	}
}
