/*
 * Builds the home page tab list locally with code "200", holding three tabs in the order hot,
 * oto_new, befriend. UserCache.isVerified() decides two things: the anchor or plain label for the
 * oto_new and befriend tabs, and which tab gets defaulton "1". The hot tab's label and both
 * variant labels are string resource ids in nameId rather than literal names in name.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.home.top.HomeTopListResponse;

import java.util.ArrayList;

/**
 * 首页顶部导航列表构建器
 */
public class HomeTopDefaults {

    /**
     * 创建首页顶部导航响应
     *
     * @return 首页顶部导航列表响应
     */
    public static HomeTopListResponse createHomeTopResponse() {
        HomeTopListResponse response = new HomeTopListResponse();
        response.setCode("200");
        ArrayList<HomeTopItem> arrayList = new ArrayList<>();
        HomeTopItem item = new HomeTopItem();
        item.name = "推荐";
        item.type = "oto_live";
        HomeTopItem item1 = new HomeTopItem();
        // nameId takes an R.string id instead of text, so the label is resolved from resources and
        // follows the app's string resources for the current locale.
        item1.nameId = R.string.home_top_type_hot;
        item1.type = "hot";
        HomeTopItem item2 = new HomeTopItem();
        // Verified users get the _anchor label variant here and for the befriend tab below;
        // unverified users get the plain variant.
        if (UserCache.getInstance().isVerified()) {
            item2.nameId = R.string.home_top_type_otonew_anchor;
        } else {
            item2.nameId = R.string.home_top_type_otonew;
        }
        item2.type = "oto_new";
        HomeTopItem item3 = new HomeTopItem();
        if (UserCache.getInstance().isVerified()) {
            item3.nameId = R.string.home_top_type_befriend_anchor;
        } else {
            item3.nameId = R.string.home_top_type_befriend;
        }
        item3.type = "befriend";
        HomeTopItem item4 = new HomeTopItem();
        item4.name = "游戏";
        item4.type = "gameshow";
        HomeTopItem item5 = new HomeTopItem();
        item5.name = "抓娃娃";
        item5.url = "https://m.baidu.com";
        item5.type = "webview";
        HomeTopItem item6 = new HomeTopItem();
        item6.name = "排行榜";
        item6.type = "rank";
        HomeTopItem item7 = new HomeTopItem();
        item7.name = "交友";
        item7.type = "befriend";
        HomeTopItem item8 = new HomeTopItem();
        item8.name = "视频";
        item8.type = "dynamic_video";
        // Exactly one tab is marked default. Example: an unverified user gets [hot (default),
        // oto_new, befriend] with the plain labels, and a verified user gets [hot, oto_new
        // (default), befriend] with the anchor labels.
        if (UserCache.getInstance().isVerified()) {
            item2.defaulton="1";
        } else {
            item1.defaulton="1";
        }

        // The add order fixes the tab order that callers see: hot at index 0, oto_new at 1,
        // befriend at 2.
        arrayList.add(item1);
        arrayList.add(item2);
        arrayList.add(item3);

        response.data = arrayList;
        return response;
    }
}
