/*
 * Flex message payload: a() writes the alt text and nests the container's own a() output under
 * contents, next to the type key added by f_2.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import com.linecorp.linesdk.message.flex.container.FlexMessageContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class b extends f_2 {
    @NonNull
    private String a;

    @NonNull
    private FlexMessageContainer b;

    public b(@NonNull String altText,
             @NonNull FlexMessageContainer contents) {
        this.a = altText;
        this.b = contents;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = super.a();
        json.put("altText", a);
        json.put("contents", b.a());
        return json;
    }

    @Override
    @NonNull
    public Type b() {
        // Feeds the type key written in f_2.a().
        return Type.FLEX;
    }
}
