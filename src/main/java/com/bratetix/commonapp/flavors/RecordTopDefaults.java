/*
 * Builds the record page tab list from string resources with code "200". The returned data holds
 * tabs typed attention, hot and near, in that order, labelled by Record_subtitle_chongzhi, _send
 * and _receive, with attention marked as default.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.record.RecordTopItem;
import com.bratetix.commonapp.pojo.record.RecordTopListResponse;

import java.util.ArrayList;

/**
 * 记录页面顶部导航列表构建器
 */
public class RecordTopDefaults {

    /**
     * 创建记录页面顶部导航响应
     *
     * @param resources 资源对象
     * @return 记录页面顶部导航列表响应
     */
    public static RecordTopListResponse createRecordTopResponse(Resources resources) {
        // resources must be non-null and hold every referenced Record_subtitle_* string, since
        // each label comes from getString.
        RecordTopListResponse response = new RecordTopListResponse();
        response.setCode("200");
        ArrayList<RecordTopItem> arrayList = new ArrayList<>();
        RecordTopItem item = new RecordTopItem();
        item.name = resources.getString(R.string.Record_subtitle_chongzhi);
        item.type = "attention";
        RecordTopItem item1 = new RecordTopItem();
        item1.name = resources.getString(R.string.Record_subtitle_send);
        item1.type = "hot";
        RecordTopItem item2 = new RecordTopItem();
        item2.name = resources.getString(R.string.Record_subtitle_receive);
        item2.type = "near";
        RecordTopItem item3 = new RecordTopItem();
        item3.name = resources.getString(R.string.Record_subtitle_game);
        item3.type = "webview";
        item3.url = ApiUrls.apiBaseUrl + "iumobile/h5/game_bet.php?";
        // attention is both the default and the first entry added, so the result is [attention
        // (default), hot, near].
        item.defaulton="1";
        arrayList.add(item);
        arrayList.add(item1);
        arrayList.add(item2);
        response.data = arrayList;
        return response;
    }
}
