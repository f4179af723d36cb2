/*
 * Video message payload: a() adds the video URL and the preview image URL, both fixed at
 * construction, to the type-tagged object from f_2.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are immutable.
 */
public class n extends f_2 {
    @NonNull
    private final String a;
    @NonNull
    private final String b;

    /**
     * @param originalContentUrl Video file URL.
     * @param previewImageUrl Preview image URL.
     */
    public n(@NonNull String originalContentUrl, @NonNull String previewImageUrl) {
        this.a = originalContentUrl;
        this.b = previewImageUrl;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = super.a();
        // These keys match the image payload in c_2, but this type has no optional fields.
        json.put("originalContentUrl", this.a);
        json.put("previewImageUrl", this.b);
        return json;
    }

    @Override
    @NonNull
    public Type b() {
        // Picked up by f_2.a() as the lower-cased type value.
        return Type.VIDEO;
    }
}
