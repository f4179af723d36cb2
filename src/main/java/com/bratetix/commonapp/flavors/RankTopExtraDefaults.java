/*
 * Builds rank tab responses from string resources, each with code "200" and a new list on every
 * call. createRankTopNormalResponse and createFamilyRankTopNormalResponse each return zhubo then
 * tuhao, with zhubo as default; the family version takes its labels from the _jiazu resources.
 * createRoomContributionTopResponse returns room_co_new then room_meili, with room_co_new as
 * default. Every label goes through resources.getString, so resources must be non-null and each
 * referenced string id must exist, or the call throws.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

/**
 * 排行榜顶部扩展导航列表构建器
 */
public class RankTopExtraDefaults {

    /**
     * 创建排行榜普通顶部导航响应
     *
     * @param resources 资源对象
     * @return 排行榜普通顶部导航列表响应
     */
    public static RankTopListResponse createRankTopNormalResponse(Resources resources) {
        // The tab types returned here, zhubo and tuhao, are the same as those from
        // RankTopDefaults.createRankTopResponse; only the builder differs.
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        RankTopItem day = new RankTopItem();
        day.name = resources.getString(R.string.rank_top_day);
        day.type = "day";

        RankTopItem days = new RankTopItem();
        days.name = resources.getString(R.string.rank_top_week);
        days.type = "week";

        RankTopItem months = new RankTopItem();
        months.name = resources.getString(R.string.rank_top_month);
        months.type = "month";

        RankTopItem total = new RankTopItem();
        total.name = resources.getString(R.string.rank_top_total);
        total.type = "tatal";

        RankTopItem item = new RankTopItem();
        item.name = resources.getString(R.string.rank_top_zhubo);
        item.type = "zhubo";
        RankTopItem item1 = new RankTopItem();
        item1.name = resources.getString(R.string.rank_top_tuhao);
        item1.type = "tuhao";

        RankTopItem game = new RankTopItem();
        game.name = resources.getString(R.string.rank_top_game);
        game.type = "game";

        RankTopItem gift = new RankTopItem();
        gift.name = resources.getString(R.string.rank_top_gift);
        gift.type = "gift";
        // defaulton is set just before the adds, so the zhubo tab goes in first and already
        // marked. Result: [zhubo (default), tuhao].
        item.defaulton="1";
        arrayList.add(item);
        arrayList.add(item1);
        response.data = arrayList;
        return response;
    }

    /**
     * 创建家族排行榜普通顶部导航响应
     *
     * @param resources 资源对象
     * @return 家族排行榜普通顶部导航列表响应
     */
    public static RankTopListResponse createFamilyRankTopNormalResponse(Resources resources) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        RankTopItem day = new RankTopItem();
        day.name = resources.getString(R.string.rank_top_day);
        day.type = "day";

        RankTopItem days = new RankTopItem();
        days.name = resources.getString(R.string.rank_top_week);
        days.type = "week";

        RankTopItem months = new RankTopItem();
        months.name = resources.getString(R.string.rank_top_month);
        months.type = "month";

        RankTopItem total = new RankTopItem();
        total.name = resources.getString(R.string.rank_top_total);
        total.type = "tatal";

        RankTopItem item = new RankTopItem();
        item.name = resources.getString(R.string.rank_top_zhubo_jiazu);
        item.type = "zhubo";
        RankTopItem item1 = new RankTopItem();
        item1.name = resources.getString(R.string.rank_top_tuhao_jiazu);
        item1.type = "tuhao";
        // Same ordering as the non-family version: [zhubo (default), tuhao], labelled with the
        // _jiazu strings.
        item.defaulton="1";
        arrayList.add(item);
        arrayList.add(item1);
        response.data = arrayList;
        return response;
    }

    /**
     * 创建房间贡献排行榜顶部导航响应
     *
     * @param resources 资源对象
     * @return 房间贡献排行榜顶部导航列表响应
     */
    public static RankTopListResponse createRoomContributionTopResponse(Resources resources) {
        // Builds the two room ranking tabs, contribution and meili, from the room_rank_* string
        // resources.
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        RankTopItem u1 = new RankTopItem();
        u1.name = resources.getString(R.string.room_rank_contribute_title);
        u1.type = "room_co_new";
        RankTopItem u2 = new RankTopItem();
        u2.name = resources.getString(R.string.room_rank_meili_title);
        u2.type = "room_meili";
        // u1 (room_co_new) is the default and the first entry. u2 (room_meili) gets no defaulton,
        // so it keeps the value RankTopItem starts with.
        u1.defaulton="1";
        arrayList.add(u1);
        arrayList.add(u2);
        response.data = arrayList;
        return response;
    }
}
