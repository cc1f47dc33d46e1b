/*
 * Parses a response into an IndexInfo held by a RequestTResult. The type argument is never read,
 * so every call expects the same shape: code first, then, on 10000, six parts of data in turn:
 * lunbo_imgs, project_list, invest_summary, wealth_list, debt_list and config. A failure partway
 * leaves the result holding only what was set before it, plus the exception mark.
 */
package com.dalberix.android.service.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.Configuration;
import com.dalberix.android.entity.WealthInfo;
import com.dalberix.android.entity.debt.DebtInfo;
import com.dalberix.android.entity.index.AdImage;
import com.dalberix.android.entity.index.IndexInfo;
import com.dalberix.android.entity.index.InvestSummary;
import com.dalberix.android.entity.project.ProjectInfo;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class IndexConverter extends BaseConverter<RequestTResult> {
	
	/**
	 * Exceptions are caught, reported and marked through setException. A failed parse therefore
	 * returns a result with no T, marked as an exception.
	 */
	@Override
	public RequestTResult convert(int type, JsonObject obj) throws Exception {
		// Created before the try so the catch block can still mark and return it.
		RequestTResult result = new RequestTResult();
		try {
			int errorCode = obj.get("code").getAsInt();
			// The code is stored before any parsing, so a failed parse still carries the server
			// code; for example, a 10000 response missing debt_list comes back with code 10000, no
			// T, and the exception mark.
			result.setCode(errorCode);
			// 10000 means success
			if(errorCode==10000){
				IndexInfo info = new IndexInfo();
				JsonObject dataJo = obj.get("data").getAsJsonObject();
				Gson gson = new Gson();
				
				List<AdImage> adImgList = new ArrayList<>();
				JsonArray imgJa = dataJo.get("lunbo_imgs").getAsJsonArray();
				for(int i=0;i<imgJa.size();i++){
					AdImage img = gson.fromJson(imgJa.get(i), new TypeToken<AdImage>() {}.getType());
					adImgList.add(img);
				}
				info.setLunbo_imgs(adImgList);
				
				List<ProjectInfo> project_list = new ArrayList<>();
				JsonArray prjJa = dataJo.get("project_list").getAsJsonArray();
				for(int i=0;i<prjJa.size();i++){
					ProjectInfo prj = gson.fromJson(prjJa.get(i), new TypeToken<ProjectInfo>() {}.getType());
					project_list.add(prj);
				}
				info.setProject_list(project_list);
				
				// When the key is absent, Gson receives a null element and returns null instead of
				// throwing, so a missing invest_summary leaves the summary null rather than
				// failing the parse.
				InvestSummary sum= gson.fromJson(dataJo.get("invest_summary"), new TypeToken<InvestSummary>() {}.getType());
				info.setInvest_summary(sum);
				
				List<WealthInfo> wealth_list = new ArrayList<>();
				JsonArray wJa = dataJo.get("wealth_list").getAsJsonArray();
				for(int i=0;i<wJa.size();i++){
					WealthInfo wInfo = gson.fromJson(wJa.get(i), new TypeToken<WealthInfo>() {}.getType());
					wealth_list.add(wInfo);
				}
				info.setWealth_list(wealth_list);
				
				List<DebtInfo> debtList = new ArrayList<>();
				JsonArray arr= dataJo.get("debt_list").getAsJsonArray();
				for(int i=0;i<arr.size();i++){
					// Passing DebtInfo.class gives Gson the same target type as the TypeToken form
					// used for the lists above.
					DebtInfo debt = gson.fromJson(arr.get(i), DebtInfo.class);
					debtList.add(debt);
				}
				info.debt_list = debtList;
				
				// A missing config, as with invest_summary, gives a null config instead of an
				// error.
				Configuration config = gson.fromJson(dataJo.get("config"), new TypeToken<Configuration>() {}.getType());
				info.config = config;
				result.setT(info);
			}else{
				// A failure code with no msg throws inside the try, so it ends up reported and
				// marked as an exception.
				result.setMsg(obj.get("msg").getAsString());
			}
		} catch (Exception e) {
			// The whole response goes into the report; a null obj is replaced by fixed text, so
			// the report never has to be built from null.
			ErrorReport.reportException(e, obj == null ? "null json object" : obj.toString());
			result.setException();
		}
		return result;
	}
}
