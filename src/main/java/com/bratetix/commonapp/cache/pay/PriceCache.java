package com.bratetix.commonapp.cache.pay;

import android.content.Context;

import com.bratetix.commonapp.cache.CacheStore;

import java.io.Serializable;

/**
 * Prices and exchange ratios from the remote config and the user record. Never null.
 */
public class PriceCache implements Serializable {
    private static final String KEY = "PRICECACHE";

    public int per_IM_price;// 每条消息
    public int per_photo_price;// 查看每个加密图片
    public int per_video_price;// 查看每个加密视频
    public String history_money;// 查看历史记录
    public float chongzhi_bili;// 充值比例
    public float gamebi_bili;// 游戏币比例
    public float duihuan_bili;// 收益兑换比例

    public static PriceCache getCache(Context context) {
        PriceCache cache = CacheStore.read(context, KEY, PriceCache.class);
        return cache == null ? new PriceCache() : cache;
    }

    public static void saveCache(Context context, PriceCache cache) {
        CacheStore.write(context, KEY, cache);
    }

    /**
     * A ratio that is not a number keeps the old value.
     */
    public void setDuihuan_bili(String bili) {
        try {
            duihuan_bili = Float.parseFloat(bili.trim());
        } catch (Exception e) {
        }
    }
}
