/*
 * Audio message payload: a() takes the type-tagged object from f_2 and adds the content URL and
 * the duration as given, with no checks on either value.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are immutable.
 */
public class a extends f_2 {
    @NonNull
    private final String a;
    @NonNull
    private final Long b;

    /**
     * @param originalContentUrl Audio file URL.
     * @param duration Length of audio file.
     */
    public a(@NonNull String originalContentUrl, @NonNull Long duration) {
        this.a = originalContentUrl;
        this.b = duration;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = super.a();
        json.put("originalContentUrl", this.a);
        json.put("duration", this.b);
        return json;
    }

    @Override
    @NonNull
    public Type b() {
        // Read by f_2.a() to fill the type key.
        return Type.AUDIO;
    }
}
