/*
 * Block style for a flex component: it holds a background color, a separator flag and a separator
 * color, and a() passes each one to the shared helper under its own key.
 */
package com.linecorp.linesdk.message.o.a;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.linecorp.linesdk.message.d_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements d_2 {

    @Nullable//色
    private String a_4;
    @Nullable
    private boolean b;
    @Nullable
    private String c;

    public a(@Nullable String backgroundColor,
             @Nullable boolean separator,
             @Nullable String separatorColor)
    {
        this.a_4 = backgroundColor;
        this.b = separator;
        this.c = separatorColor;
    }

    @Override
    @NonNull
    public JSONObject a() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        com.linecorp.linesdk.g.a.a(jsonObject, "backgroundColor", a_4);
        // The flag is primitive, so Boolean.valueOf always hands the helper a non-null value,
        // unlike the two color strings.
        com.linecorp.linesdk.g.a.a(jsonObject,"separator", Boolean.valueOf(b));
        com.linecorp.linesdk.g.a.a(jsonObject,"separatorColor", c);
        return jsonObject;
    }
}
