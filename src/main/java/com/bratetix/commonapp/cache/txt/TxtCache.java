package com.bratetix.commonapp.cache.txt;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Display names and texts from the remote config and the user record. Never null; names the
 * config leaves empty keep the defaults below.
 */
public class TxtCache implements Serializable {
    private static final String KEY = "TXTCACHE";

    public String balance_name = "Coins";// 虚拟币名称
    public String point_name = "Points";// 收益名称
    public String k_balance_name = "Total recharge";
    public String diamond_name = "Total spent";
    public String usernumber_name = "ID";// 靓号名称
    public String kefu_phone_number;// 客服电话
    public String default_kaibo_title;// 默认开播标题
    public String say_hi_num;// 打招呼单价
    public String room_share_title;
    public String room_share_des;

    public static TxtCache getCache(Context context) {
        TxtCache cache = CacheStore.read(context, KEY, TxtCache.class);
        return cache == null ? new TxtCache() : cache;
    }

    public static void saveCache(Context context, TxtCache cache) {
        CacheStore.write(context, KEY, cache);
    }
}
