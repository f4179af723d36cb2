/*
 * Builds the message page tab list locally with code "200": a conversation tab labelled from a
 * string resource, then "focus" and "befriend" tabs with fixed English names, in that order.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonapp.pojo.message.top.MessageTopListResponse;

import java.util.ArrayList;

/**
 * 消息顶部导航列表构建器
 */
public class MessageTopDefaults {

    /**
     * 创建消息顶部导航响应
     *
     * @return 消息顶部导航列表响应
     */
    public static MessageTopListResponse createMessageTopResponse() {
        MessageTopListResponse response = new MessageTopListResponse();
        response.setCode("200");
        ArrayList<MessageTopItem> arrayList = new ArrayList<>();

        MessageTopItem item_1 = new MessageTopItem();
        item_1.nameId = R.string.message_top_type_conversation;
        item_1.type = "conversation";

        MessageTopItem item_2 = new MessageTopItem();
        item_2.name = "Fellows";
        item_2.type = "focus";

        MessageTopItem item_3 = new MessageTopItem();
        item_3.name = "Visiting";
        item_3.type = "befriend";

        // Only the conversation tab gets defaulton "1". Because it is also added first, the
        // default tab sits at index 0 of the returned list.
        item_1.defaulton="1";
        arrayList.add(item_1);
        arrayList.add(item_2);
        arrayList.add(item_3);
        response.data = arrayList;
        return response;
    }
}
