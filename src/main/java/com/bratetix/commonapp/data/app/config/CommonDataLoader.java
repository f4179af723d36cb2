package com.bratetix.commonapp.data.app.config;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.launcher.Config;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.cache.OssCache;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the remote config (v4/config) at launch and spreads it over the caches: switches and fees
 * to ConfigCache, names and texts to TxtCache and TipCache, prices to PriceCache, server
 * addresses to HostCache, upload settings to OssCache and the level tables to LevelCache. A
 * ConfigStatus tells the launcher how it went.
 */
public class CommonDataLoader {
    private final Application application;

    public CommonDataLoader(Application application) {
        this.application = application;
    }

    public void load(Activity activity) {
        HttpHelper.getInstance(application).request(ApiUrls.apiBaseUrl + "v4/config?", new HttpHelper.HttpParams(), new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                EventBus.getDefault().post(new ConfigStatus(ConfigStatus.STATUS_FAILURE));
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                int status = ConfigStatus.STATUS_FAILURE;
                try {
                    ConfigResponse response = new Gson().fromJson(result, ConfigResponse.class);
                    if ("200".equals(response.getApi_code()) && response.data != null) {
                        save(response.data);
                        status = ConfigStatus.STATUS_SUCCESS;
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(call, result);
                }
                EventBus.getDefault().post(new ConfigStatus(status));
            }
        });
    }

    private void save(ConfigData data) {
        ConfigCache config = ConfigCache.getCache(application);
        config.flip_fee = data.flip_fee;
        config.filter_fee = data.filter_fee;
        config.forceMobile = "1".equals(data.force_mobile);
        config.need_person_verify = "1".equals(data.person_verify);
        config.little_video_time = data.little_video_time;
        config.payroom_free_guizu = data.payroom_free_guizu;
        config.show_info_level = data.show_info_level;
        ConfigCache.saveCache(application, config);

        TxtCache txt = TxtCache.getCache(application);
        txt.balance_name = orOld(data.money_name, txt.balance_name);
        txt.point_name = orOld(data.money_name2, txt.point_name);
        txt.k_balance_name = orOld(data.money_name3, txt.k_balance_name);
        txt.diamond_name = orOld(data.diamond_money_name, txt.diamond_name);
        txt.usernumber_name = orOld(data.usernumber_name, txt.usernumber_name);
        txt.kefu_phone_number = data.phone_number;
        txt.default_kaibo_title = data.default_kaibo_title;
        txt.say_hi_num = data.say_hi_num;
        TxtCache.saveCache(application, txt);

        TipCache tip = TipCache.getCache(application);
        tip.home_tip = data.home_tip;
        tip.app_launch_tip = data.app_launch_tip;
        TipCache.saveCache(application, tip);

        PriceCache price = PriceCache.getCache(application);
        price.per_IM_price = data.per_IM_price;
        price.per_photo_price = data.per_photo_price;
        price.per_video_price = data.per_video_price;
        price.history_money = data.history_money;
        price.chongzhi_bili = toFloat(data.RMB_XNB, price.chongzhi_bili);
        price.gamebi_bili = toFloat(data.RMB_GAME, price.gamebi_bili);
        PriceCache.saveCache(application, price);

        HostCache host = HostCache.getCache(application);
        if (host == null) {
            host = new HostCache();
        }
        host.img_host = orOld(data.cdn_domain, host.img_host);
        host.im_host = orOld(data.im_domain, host.im_host);
        host.list_host = orOld(data.userlist_domain, host.list_host);
        host.rtc_url = orOld(data.rtc_url, host.rtc_url);
        host.websocket_1v1 = orOld(data.address_1v1, host.websocket_1v1);
        host.room_share_address = orOld(data.room_share_address, host.room_share_address);
        HostCache.saveCache(application, host);

        OssCache oss = OssCache.getCache(application);
        oss.upload_file_type = data.upload_file_type;
        oss.upload_file_aliyun_access_id = data.upload_file_aliyun_access_id;
        oss.upload_file_aliyun_access_key = data.upload_file_aliyun_access_key;
        oss.upload_file_aliyun_oss_domain = data.upload_file_aliyun_oss_domain;
        oss.upload_file_aliyun_oss_name = data.upload_file_aliyun_oss_name;
        oss.upload_file_aliyun_filedir = data.upload_file_aliyun_filedir;
        oss.upload_file_aliyun_filedir_skill = data.upload_file_aliyun_filedir_skill;
        oss.upload_file_aliyun_radio_intro_filedir = data.upload_file_aliyun_radio_intro_filedir;
        oss.upload_file_api_address = data.upload_file_api_address;
        oss.upload_file_api_radio_address = data.upload_file_api_radio_address;
        oss.upload_mult_file_api_address = data.upload_mult_file_api_address;
        OssCache.saveCache(application, oss);

        LevelCache.getInstance().saveLevels(data.levels, data.anchor_levels);
    }

    private static String orOld(String value, String old) {
        return StringUtil.isEmptyOrNull(value) ? old : value;
    }

    private static float toFloat(String value, float old) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return old;
        }
    }

    /**
     * The config reply: the Config fields plus the keys that only this loader reads.
     */
    static class ConfigData extends Config {
        String force_mobile;// "1" 强制绑定手机
        String little_video_time;
        String upload_file_aliyun_filedir;
        String upload_file_aliyun_filedir_skill;
        String upload_file_aliyun_radio_intro_filedir;
        String default_kaibo_title;
        ArrayList<UserLevel> levels;
        ArrayList<UserLevel> anchor_levels;
    }

    static class ConfigResponse extends ResponseResult {
        ConfigData data;
    }
}
