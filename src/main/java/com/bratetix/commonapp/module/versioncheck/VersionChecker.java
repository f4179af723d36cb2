package com.bratetix.commonapp.module.versioncheck;

import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.navigation.NewHomeLauncher;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.melsaria.rphy.pickme.bean.UpdateData;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.PackageUtil;

/**
 * Asks the server whether a newer version of the app exists (v4/user/app/update, with this
 * version) and, when it does, opens the update page with its download address; not when the
 * home page is NewHomeActivity, whose own check shows the update.
 */
public class VersionChecker {

    public static void check() {
        if (PageRegistry.getActivity(PageRegistry.MAIN_A_ACTIVITY) instanceof NewHomeLauncher) {
            return;// every start opens this home page first, and it offers the update itself
        }
        final App app = App.getInstance();
        HttpHelper.HttpParams params = new HttpHelper.HttpParams();
        params.add("appVersion", PackageUtil.getVersionName(app));
        HttpHelper.getInstance(app).request(ApiUrls.apiBaseUrl + "v4/" + ApiUrls.USER_APP_UPDATE, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String text) {
                UpdateData data;
                try {
                    data = new Gson().fromJson(text, UpdateData.class);
                } catch (Exception e) {
                    HttpHelper.getInstance(app).reportJsonError(call, text);
                    return;
                }
                if (data != null && "200".equals(data.getApi_code()) && "1".equals(data.isUpdate)) {
                    Intent intent = new Intent();
                    intent.putExtra("URL", data.downloadUrl);
                    intent.putExtra("VERSION", data.currVersion);
                    intent.putExtra("DESC", data.versionDesc);
                    intent.putExtra("FORCE", "1".equals(data.isForce));
                    PageRegistry.getActivity("UPDATEACTIVITY").start(app, intent);
                }
            }
        });
    }
}
