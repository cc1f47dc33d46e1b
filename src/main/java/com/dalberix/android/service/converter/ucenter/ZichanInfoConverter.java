/*
 * Maps a JSON reply onto a RequestTResult and parses data into a ZichanInfo payload only when code
 * is 10000.
 */
package com.dalberix.android.service.converter.ucenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.user.ZichanInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class ZichanInfoConverter extends BaseConverter<RequestTResult>{
	@Override
	public RequestTResult convert(int uri, JsonObject json) throws Exception
	{
		RequestTResult res = new RequestTResult();
		try{
			int code = json.get("code").getAsInt();
			res.setCode(code);
			String msg = json.get("msg").getAsString();
			res.setMsg(msg);

			if (code == 10000) {
				Gson gson = new Gson();
				ZichanInfo zichan = gson.fromJson(json.get("data"),
						ZichanInfo.class);
		
				res.setT(zichan);
			}
		}catch(Exception ex){
			res.setException();
			ErrorReport.reportException(ex, json == null ? "null json object":json.toString());
		}
		
		return res;
	}
}
