/*
 * Assembles a PeiziDetailInfo from four parts of the data object in a successful response:
 * peizi_info, user_info, user_auth_info and the touzi_info array. Gson maps the three single
 * objects directly, while the array is walked element by element into TouziInfo items. The setters
 * run only after every part has parsed, so an error in any part leaves no T, only the code, msg
 * and exception mark.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.AuthInfo;
import com.dalberix.android.entity.PeiziDetailInfo;
import com.dalberix.android.entity.PeiziInfo;
import com.dalberix.android.entity.TouziInfo;
import com.dalberix.android.entity.user.UserInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;

public class PeiziDetailConverter extends BaseConverter<RequestTResult>{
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
				PeiziDetailInfo detail = new PeiziDetailInfo();
				
				// These three lookups accept an absent key and give a null part, while touzi_info
				// below must be present and be an array, or the whole parse fails.
				PeiziInfo pzInfo = gson.fromJson(data.get("peizi_info"), PeiziInfo.class);
				UserInfo user = gson.fromJson(data.get("user_info"), UserInfo.class);
				AuthInfo auth = gson.fromJson(data.get("user_auth_info"), AuthInfo.class);
				JsonArray touzi_arr = data.get("touzi_info").getAsJsonArray();
				ArrayList<TouziInfo> touzi_list = new ArrayList<>();
				// Each element becomes a TouziInfo in array order, so element 0 of touzi_info
				// stays first in touzi_list; an empty array gives an empty list.
				for(int i=0;i<touzi_arr.size();i++){
					TouziInfo temp = gson.fromJson(touzi_arr.get(i), new TypeToken<TouziInfo>() {}.getType());
					touzi_list.add(temp);
				}
				// The setters' order does not matter, since each sets a separate part of detail,
				// and detail is attached to the result only in the final step.
				detail.setTouzi_info(touzi_list);
				detail.setPeizi_info(pzInfo);
				detail.setUser_info(user);
				detail.setUser_auth_info(auth);
				result.setT(detail);
			}
		} catch (Exception e) {
			result.setException();
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
		}
		return result;
	}
}
