/*
 * Builds rank page tab responses from string resources, each with code "200" and a new list on
 * every call. The two-tab methods return zhubo then tuhao, with zhubo as default; the family
 * method differs only in taking its labels from the _jiazu resources. Each of the four period
 * methods returns day, week and month, in that order, with day as default.
 * createRankPeriodTopResponseDefault and createRankPeriodTopResponseFallback delegate to
 * createRankPeriodTopResponseBase, while createRankPeriodTopResponse and
 * createRankPeriodTopResponseAlt repeat the same body, so a change to the period list must be made
 * in each copy to keep all four equal.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

/**
 * 排行榜顶部导航列表构建器
 */
public class RankTopDefaults {

    /**
     * 创建排行榜顶部导航响应
     *
     * @param resources 资源对象
     * @return 排行榜顶部导航列表响应
     */
    public static RankTopListResponse createRankTopResponse(Resources resources) {
        // resources must be non-null because every label comes from getString; a string id missing
        // from the resources makes getString throw Resources.NotFoundException.
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        RankTopItem item = new RankTopItem();
        // The zhubo tab carries defaulton "1" and is added first, so the result is [zhubo
        // (default), tuhao].
        item.defaulton="1";
        item.name = resources.getString(R.string.rank_top_zhubo);
        item.type = "zhubo";
        RankTopItem item1 = new RankTopItem();
        item1.name = resources.getString(R.string.rank_top_tuhao);
        item1.type = "tuhao";
        arrayList.add(item);
        arrayList.add(item1);
        response.data = arrayList;
        return response;
    }

    /**
     * 创建家族排行榜顶部导航响应
     *
     * @param resources 资源对象
     * @return 家族排行榜顶部导航列表响应
     */
    public static RankTopListResponse createFamilyRankTopResponse(Resources resources) {
        // The tab types and default match createRankTopResponse, so code keyed on type treats both
        // lists alike; only the displayed labels differ.
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        RankTopItem item = new RankTopItem();
        item.defaulton="1";
        item.name = resources.getString(R.string.rank_top_zhubo_jiazu);
        item.type = "zhubo";
        RankTopItem item1 = new RankTopItem();
        item1.name = resources.getString(R.string.rank_top_tuhao_jiazu);
        item1.type = "tuhao";
        arrayList.add(item);
        arrayList.add(item1);
        response.data = arrayList;
        return response;
    }

    /**
     * 创建排行榜期间顶部导航响应
     *
     * @param resources 资源对象
     * @return 排行榜期间顶部导航列表响应
     */
    public static RankTopListResponse createRankPeriodTopResponse(Resources resources) {
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        // Only the day tab gets defaulton "1"; week and month keep the value RankTopItem starts
        // with.
        RankTopItem day = new RankTopItem();
        day.name = resources.getString(R.string.rank_top_day);
        day.defaulton="1";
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

        // The add calls decide what callers receive: three entries, day at index 0, then week,
        // then month.
        arrayList.add(day);
        arrayList.add(days);
        arrayList.add(months);
        response.data = arrayList;
        return response;
    }

    /**
     * 创建排行榜期间顶部替代导航列表
     *
     * @param resources 资源对象
     * @return 排行榜期间顶部导航列表响应
     */
    public static RankTopListResponse createRankPeriodTopResponseAlt(Resources resources) {
        // The body matches createRankPeriodTopResponse line for line, so both return equal lists
        // built from separate objects.
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        RankTopItem day = new RankTopItem();
        day.name = resources.getString(R.string.rank_top_day);
        day.defaulton="1";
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

        arrayList.add(day);
        arrayList.add(days);
        arrayList.add(months);
        response.data = arrayList;
        return response;
    }

    /**
     * 创建排行榜期间顶部默认导航列表
     *
     * @param resources 资源对象
     * @return 排行榜期间顶部导航列表响应
     */
    public static RankTopListResponse createRankPeriodTopResponseDefault(Resources resources) {
        // Delegates to createRankPeriodTopResponseBase, so it returns the same three-tab
        // day/week/month list with day as default.
        return createRankPeriodTopResponseBase(resources);
    }

    /**
     * 创建排行榜期间顶部基础导航列表
     *
     * @param resources 资源对象
     * @return 排行榜期间顶部导航列表响应
     */
    public static RankTopListResponse createRankPeriodTopResponseBase(Resources resources) {
        // This is the shared builder behind the Default and Fallback methods; editing it changes
        // both of their results.
        RankTopListResponse response = new RankTopListResponse();
        response.setCode("200");
        ArrayList<RankTopItem> arrayList = new ArrayList<>();

        RankTopItem day = new RankTopItem();
        day.name = resources.getString(R.string.rank_top_day);
        day.defaulton="1";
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

        // Returned data is [day (default), week, month].
        arrayList.add(day);
        arrayList.add(days);
        arrayList.add(months);
        response.data = arrayList;
        return response;
    }

    /**
     * 创建排行榜期间顶部回退导航列表
     *
     * @param resources 资源对象
     * @return 排行榜期间顶部导航列表响应
     */
    public static RankTopListResponse createRankPeriodTopResponseFallback(Resources resources) {
        // Delegates to the base builder exactly as createRankPeriodTopResponseDefault does; the
        // two methods return equal lists.
        return createRankPeriodTopResponseBase(resources);
    }
}
