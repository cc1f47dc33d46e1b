/*
 * Converts a response into a RequestTResult carrying a PersonalHomepage that Gson maps from the
 * data object. Code and msg are copied before the payload, and any exception flags the result and
 * is reported instead of being thrown.
 */
package com.dalberix.android.service.converter.socail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalberix.android.entity.social.PersonalHomepage;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

public class PersonalHomepageConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<PersonalHomepage> rtr = new RequestTResult<>();

        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            // Any other code still returns the result with code and msg filled in but no payload,
            // so callers need to check the code before reading it.
            if(errorCode == 10000) {

                Gson gson = new Gson();
                PersonalHomepage pwl = gson.fromJson(json.get("data"), PersonalHomepage.class);
                rtr.setT(pwl);
            }
        } catch (Exception e) {
            rtr.setException();
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
