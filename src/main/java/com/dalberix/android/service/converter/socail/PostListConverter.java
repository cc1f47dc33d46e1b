/*
 * Converts a response into a RequestTResult holding a list of Post read from the topic_list array
 * inside the data object. Code and msg are copied first, and the list is parsed only when code is
 * 10000. Errors are caught, flagged on the result and reported.
 */
package com.dalberix.android.service.converter.socail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalberix.android.entity.social.Post;
import com.dalberix.android.service.ErrorReport;
import com.dalberix.library.http.converter.BaseConverter;
import com.dalberix.library.http.result.RequestTResult;

import java.lang.reflect.Type;
import java.util.List;

public class PostListConverter extends BaseConverter<RequestTResult> {

    @Override
    public RequestTResult convert(int type, JsonObject json) throws Exception{
        RequestTResult<List<Post>> rtr = new RequestTResult<List<Post>>();
        try {
            int errorCode = json.get("code").getAsInt();
            rtr.setCode(errorCode);
            rtr.setMsg(json.get("msg").getAsString());
            if(errorCode == 10000) {
                JsonObject jsonData = json.get("data").getAsJsonObject();
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Post>>() {}.getType();
                // Gson returns null instead of throwing when topic_list is absent, so a success
                // code can still come with a null list.
                List<Post> list = gson.fromJson(jsonData.get("topic_list"), listType);
                rtr.setT(list);
            }
        } catch (Exception e) {
            rtr.setException();
            ErrorReport.reportException(e, json == null ? "null json object" : json.toString());

        }
        return rtr;
    }
}
