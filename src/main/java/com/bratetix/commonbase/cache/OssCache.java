package com.bratetix.commonbase.cache;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratetix.commonbase.config.CacheKeys;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Upload settings from the app config: the upload_file_type ("aliyun" or "api"), the Aliyun OSS
 * account, bucket and folders, and the addresses of the upload API (one file, voice, several
 * files). Saved as one JSON string
 * under OssCache in a preferences file of the same name.
 */
public class OssCache implements Serializable {
    public String upload_file_type;
    public String upload_file_aliyun_access_id;
    public String upload_file_aliyun_access_key;
    public String upload_file_aliyun_oss_domain;
    public String upload_file_aliyun_oss_name;
    public String upload_file_aliyun_filedir;
    public String upload_file_aliyun_filedir_skill;
    public String upload_file_aliyun_radio_intro_filedir;
    public String upload_file_api_address;
    public String upload_file_api_radio_address;
    public String upload_mult_file_api_address;

    public static OssCache getCache(Application mApp) {
        SharedPreferences preferences = mApp.getSharedPreferences(CacheKeys.ossCache, Context.MODE_PRIVATE);
        String cache = preferences.getString(CacheKeys.ossCache, "");
        if (StringUtil.isEmptyOrNull(cache)) {
            return new OssCache();
        }
        try {
            OssCache result = new Gson().fromJson(cache, OssCache.class);
            return result == null ? new OssCache() : result;
        } catch (Exception e) {
            return new OssCache();
        }
    }

    public static void saveCache(Application mApp, OssCache cache) {
        SharedPreferences preferences = mApp.getSharedPreferences(CacheKeys.ossCache, Context.MODE_PRIVATE);
        preferences.edit().putString(CacheKeys.ossCache, new Gson().toJson(cache)).commit();
    }
}
