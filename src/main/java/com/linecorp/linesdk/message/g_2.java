/*
 * Request body for sending messages. Each of the three static factories fills exactly one
 * recipient form (a single user id, a list of ids, or a token) plus the message list. a() then
 * renders the body as JSON text. Because the constructor and setters are private, the factories
 * are the only way to get an instance.
 */
package com.linecorp.linesdk.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class g_2 {
    @Nullable
    private List<String> b;
    @Nullable
    private String a_4;
    @Nullable
    private String c;
    @Nullable
    private List<f_2> d;

    public static g_2 a(@NonNull List<String> userIds, @NonNull List<f_2> lineMessages) {
        return new g_2().b(userIds).a(lineMessages);
    }

    public static g_2 b(@NonNull String userId, @NonNull List<f_2> lineMessages) {
        return new g_2().b(userId).a(lineMessages);
    }

    public static g_2 a(@NonNull String token, @NonNull List<f_2> lineMessages) {
        return new g_2().a(token).a(lineMessages);
    }


    private g_2 b(@NonNull String userId) {
        this.a_4 = userId;
        return this;
    }

    private g_2 b(@NonNull List<String> userIds) {
        this.b = userIds;
        return this;
    }

    private g_2 a(@NonNull String token) {
        this.c = token;
        return this;
    }

    private g_2() {}

    @NonNull
    public String a() throws JSONException {
        return b().toString();
    }

    @NonNull
    private JSONObject b() throws JSONException {
        JSONObject json = new JSONObject();
        // Both the single id and the id list are written under to. Each factory sets only one of
        // them, so the other write always passes null to the helper.
        com.linecorp.linesdk.g.a.a(json, "to", a_4);
        com.linecorp.linesdk.g.a.a(json, "to", b);
        com.linecorp.linesdk.g.a.a(json, "token", c);
        com.linecorp.linesdk.g.a.a(json, "messages", d);
        return json;
    }

    private g_2 a(@NonNull List<f_2> lineMessages) {
        this.d = lineMessages;
        return this;
    }
}
