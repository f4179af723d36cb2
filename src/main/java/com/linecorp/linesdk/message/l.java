/*
 * Template message payload: a() writes the alt text and nests the template's own a() output under
 * template, after the type key from f_2.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class l extends f_2 {
    @NonNull
    private com.linecorp.linesdk.message.template.f_2 b;

    @NonNull
    private String a;

    public l(@NonNull String altText, @NonNull com.linecorp.linesdk.message.template.f_2 template) {
        this.a = altText;
        this.b = template;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = super.a();
        json.put("altText", a);
        // The nested JSONObject is stored as is, so it serializes as an embedded object rather
        // than as a string.
        json.put("template", b.a());
        return json;
    }

    @Override
    @NonNull
    public Type b() {
        return Type.TEMPLATE;
    }
}
