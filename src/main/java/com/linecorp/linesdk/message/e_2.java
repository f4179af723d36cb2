/*
 * Location message payload: title, address and both coordinates are fixed at construction, and a()
 * writes them next to the type key from f_2.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are immutable.
 */
public class e_2 extends f_2 {

    @NonNull
    private final String a;
    @NonNull
    private final String b;
    @NonNull
    private final Double c;
    @NonNull
    private final Double d;

    /**
     * @param title Title
     * @param address Address
     * @param latitude Latitude
     * @param longitude Longitude
     */
    public e_2(@NonNull String title, @NonNull String address, @NonNull Double latitude, @NonNull Double longitude) {
        this.a = title;
        this.b = address;
        this.c = latitude;
        this.d = longitude;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = super.a();
        json.put("title", this.a);
        json.put("address", this.b);
        // The coordinates are put as Number objects. org.json rejects NaN and infinite numbers
        // with a JSONException, so such a value makes a() fail.
        json.put("latitude", this.c);
        json.put("longitude", this.d);
        return json;
    }

    @Override
    @NonNull
    public Type b() {
        return Type.LOCATION;
    }
}
