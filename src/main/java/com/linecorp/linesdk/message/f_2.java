/*
 * Base for message payloads: subclasses call super.a() to get a new object that holds only the
 * type, then add their own fields.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public abstract class f_2 implements d_2 {
    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = new JSONObject();
        // Locale.ROOT keeps the lower-cased result independent of the device language.
        json.put("type", b().name().toLowerCase(Locale.ROOT));
        return json;
    }

    @NonNull
    public abstract Type b();
}
