/*
 * Text message payload with an optional sender. The one-argument constructor leaves the sender
 * null, in which case a() writes only the type and the text.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are immutable.
 */
public class m extends f_2 {
    @NonNull
    private final String a;

    @Nullable
    private final h_2 b;


    public m(@NonNull String text) {
        this.a = text;
        this.b = null;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject data = super.a();
        data.put("text", this.a);
        // When a sender is present, its own object from h_2.a() is nested under sentBy.
        if(b!=null) {
            data.put("sentBy", b.a());
        }
        return data;
    }

    @Override
    @NonNull
    public Type b() {
        return Type.TEXT;
    }

    public m(@NonNull String text, @Nullable h_2 sentBy) {
        this.a = text;
        this.b = sentBy;
    }
}
