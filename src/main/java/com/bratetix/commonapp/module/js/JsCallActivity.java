/*
 * Trampoline screen with no layout: onCreate reads the launching intent, starts one other page,
 * then finishes. Input comes in one of two forms. A JSON string under "extraMap" chooses a page by
 * its "jump_mode" value (web, room or user). When that string is absent or empty, the intent's
 * data URI is read instead, and its "action" query parameter (identity or userpage) chooses the
 * page. Unknown values, a missing URI and malformed JSON start nothing, and the screen still
 * closes.
 */
package com.bratetix.commonapp.module.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.module.room.WatchLiveActivity;

import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        String extraMap = data.getStringExtra("extraMap");
        // Only a null or empty "extraMap" falls through to URI parsing; any non-empty value is
        // treated as JSON, even if it fails to parse.
        if (StringUtil.isEmptyOrNull(extraMap)) {
            String scheme = data.getScheme();
            Uri uri = data.getData();
            if (uri != null) {
                String host = uri.getHost();
                String dataString = data.getDataString();
                String action = uri.getQueryParameter("action");
                String activity = uri.getQueryParameter("activity");
                // "activity" is a fallback name for "action", used only when "action" is missing;
                // for example ?activity=userpage&userid=5 is routed the same as action=userpage.
                if (!StringUtil.isEmptyOrNull(activity) && StringUtil.isEmptyOrNull(action)) {
                    action = activity;
                }
                if ("identity".equals(action)) {
                    String biz_content = uri.getQueryParameter("biz_content");
                    boolean zimaResult = false;
                    try {
                        // A missing biz_content is parsed as "{}", so zimaResult stays false.
                        // Boolean.parseBoolean is true only for "true" in any letter case, so
                        // passed="yes" or a missing key also gives false. A JSON parse error is
                        // swallowed and leaves false.
                        JSONObject jsonObject = new JSONObject(biz_content == null ? "{}" : biz_content);
                        String passed = jsonObject.optString("passed");
                        zimaResult = Boolean.parseBoolean(passed);
                    } catch (JSONException e) {
                    }
                    Intent intent = new Intent();
                    intent.putExtra("ZIMARESULT", zimaResult);
                    PageRegistry.getActivity("IDENTITYACTIVITY").start(JsCallActivity.this, intent);
                } else if ("userpage".equals(action)) {
                    // getQueryParameter returns null when the parameter is absent, so the user
                    // page can receive a null USERID.
                    String userid = uri.getQueryParameter("userid");
                    Intent intent = new Intent();
                    intent.putExtra("USERID", userid);
                    PageRegistry.getActivity("USERINFOACTIVITY").start(JsCallActivity.this, intent);
                }
            }
        } else {
            try {
                JSONObject extraJson = new JSONObject(extraMap);
                // optString returns "" for a missing key, so JSON without jump_mode matches no
                // branch and nothing is started.
                String jump_mode = extraJson.optString("jump_mode");//jump_mode（web页，room房间页，user个人信息页）
                if ("web".equals(jump_mode)) {
                    String url = extraJson.optString("url");
                    Intent intent = new Intent();
                    intent.putExtra("URL", url);
                    PageRegistry.getActivity("WEBACTIVITY").start(JsCallActivity.this, intent);
                } else if ("room".equals(jump_mode)) {
                    String roomnumber = extraJson.optString("roomnumber");
                    Intent intent = new Intent();
                    intent.putExtra("ROOMNUMBER", roomnumber);
                    // Room pages are opened through WatchLiveActivity.startFrom rather than the
                    // registry lookup used by the other branches.
                    WatchLiveActivity.startFrom(JsCallActivity.this, intent);
                } else if ("user".equals(jump_mode)) {
                    String who = extraJson.optString("who");//要看的人的id
                    Intent intent = new Intent();
                    intent.putExtra("USERID", who);
                    PageRegistry.getActivity("USERINFOACTIVITY").start(JsCallActivity.this, intent);
                }
            } catch (JSONException e) {

            }
        }

        // Reached on every path, including parse errors and unmatched actions, so this screen
        // never stays on the back stack.
        finish();
    }
}
