/*
 * Builds the request body that lists user ids: a() copies the ids, in order, into a JSON array
 * under userIds and returns the text. For example, u1 and u2 give {"userIds":["u1","u2"]}, and an
 * empty list gives an empty array.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class i_2 {
    @NonNull
    private List<String> a;

    public i_2(@NonNull List<String> userIds) {
        this.a = userIds;
    }

    @NonNull
    private JSONObject b() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (String userId : a) {
            jsonArray.put(userId);
        }
        JSONObject json = new JSONObject();
        json.put("userIds", jsonArray);
        return json;
    }

    @NonNull
    public String a() throws JSONException {
        return b().toString();
    }

}
