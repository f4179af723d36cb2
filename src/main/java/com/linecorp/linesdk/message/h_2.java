/*
 * Sender details for a message: a() always writes the label and icon URL, and adds the link URL
 * only when it is present. m nests this object under sentBy.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class h_2 implements d_2 {

    @NonNull
    private final String a;
    @NonNull
    private final String b;
    @Nullable
    private final String c;

    public h_2(@NonNull String label, @NonNull String iconUrl, @Nullable String linkUrl) {
        this.a = label;
        this.b = iconUrl;
        this.c = linkUrl;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("label", a);
        json.put("iconUrl", b);
        // When c is null, the result holds only label and iconUrl.
        if (c != null) {
            json.put("linkUrl", c);
        }
        return json;
    }
}
