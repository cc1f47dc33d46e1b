/*
 * Converts a response whose data is a JSON array into a RequestTResult holding a list of StockDoc,
 * mapping each element with Gson on its own. Code and msg are copied first, and the list is built
 * only when code is 10000. Exceptions are reported and then flagged on the result.
 */
package com.dalberix.android.service.converter.stock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.stock.StockDoc;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.util.ArrayList;
import java.util.List;

public class StockDocConverter extends BaseConverter<RequestTResult> {
    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<StockDoc>> rtr = new RequestTResult<>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                List<StockDoc> docList = new ArrayList<>();
                Gson gson = new Gson();
                StockDoc doc;
                JsonArray arr = json.get("data").getAsJsonArray();
                // An empty array gives an empty list. If any element fails to parse, control jumps
                // to the catch before setT, so a partly built list is never stored.
                for (int i = 0; i < arr.size(); i++) {
                    doc = gson.fromJson(arr.get(i), StockDoc.class);
                    docList.add(doc);
                }
                rtr.setT(docList);
            }
        } catch (Exception e) {
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());
            rtr.setException();
        }
        return rtr;
    }
}
