/*
 * Maps a JSON reply onto a RequestTResult by copying code and msg, and parses data into an
 * UpdateMobileStep1 payload only when code is 10000.
 */
package com.dalberix.android.service.converter.ucenter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.user.UpdateMobileStep1;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class UpdateMobileStep1Converter extends BaseConverter<RequestTResult>
{

	@Override
	public RequestTResult convert(int uri, JsonObject json) throws Exception
	{
		RequestTResult res = new RequestTResult();
		int code = json.get("code").getAsInt();
		res.setCode(code);
		String msg = json.get("msg").getAsString();
		res.setMsg(msg);

		if (code == 10000) {
			try {
				Gson gson = new Gson();
				UpdateMobileStep1 info = gson.fromJson(json.get("data"),
						UpdateMobileStep1.class);
		
				res.setT(info);
			} catch (Exception e) {
				res.setException();
				e.printStackTrace();
			}
		}

		return res;
	}

}
