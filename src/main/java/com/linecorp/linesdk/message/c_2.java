/*
 * Image message payload. The two URLs are fixed at construction, and four optional settings can be
 * changed later through the a() overloads. a() writes all of them over the type key from f_2.
 * animated starts as false, so it is always sent. extension and fileSize are left out when null,
 * because org.json's put removes a key whose value is null.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 extends f_2 {

    @Nullable
    private String d;

    private Boolean c = false;

    @Nullable
    private Long e;

    @Nullable
    private h_2 f;

    @NonNull
    private final String a_4;

    @NonNull
    private final String b;

    /**
     * @param originalContentUrl Original file URL.
     * @param previewImageUrl Preview file URL.
     */
    public c_2(@NonNull String originalContentUrl, @NonNull String previewImageUrl) {
        this.a_4 = originalContentUrl;
        this.b = previewImageUrl;
    }

    /**
     * Four public overloads named a each take one reference, so a bare null argument does not
     * compile; cast it to choose which setting it targets.
     */
    public void a(Boolean animated) {
        this.c = animated;
    }

    @Override
    @NonNull
    public Type b() {
        return Type.IMAGE;
    }

    public void a(@Nullable String exe) {
        d = exe;
    }

    public void a(Long fileSize) {
        this.e = fileSize;
    }

    public void a(@Nullable h_2 sender) {
        this.f = sender;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject json = super.a();
        json.put("originalContentUrl", this.a_4);
        json.put("previewImageUrl", this.b);
        json.put("animated", c);
        json.put("extension", d);
        json.put("fileSize", e);
        com.linecorp.linesdk.g.a.a(json, "sentBy", f);
        return json;
    }
}
