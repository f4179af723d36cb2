package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract for objects that build their own JSONObject; the messages and the sender type implement
 * it.
 */
public interface d_2 {
    /**
     *
     * @return Generate data as JsonObject. If subclass properties are defined, they must override this and add a property.
     * @throws JSONException
     */
    @NonNull
    JSONObject a() throws JSONException;
}
