/*
 * Builds two navigation-tab responses locally, each with code "200" like a successful reply.
 * createTopResponse returns data holding one tab, type "pic", and createExtraTopResponse returns
 * data holding one tab, type "video". In both, that tab has defaulton set to "1". Each call
 * creates new item objects and a new list, so callers may change what they get without affecting
 * later calls.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopListResponse;
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopListResponse;

import java.util.ArrayList;

/**
 * 动态顶部导航列表构建器
 */
public class DynamicTopDefaults {

    /**
     * 创建动态顶部导航响应
     *
     * @return 动态顶部导航列表响应
     */
    public static DynamicTopListResponse createTopResponse() {
        DynamicTopListResponse response = new DynamicTopListResponse();
        response.setCode("200");
        ArrayList<DynamicTopItem> arrayList = new ArrayList<>();

        DynamicTopItem item = new DynamicTopItem();
        item.name = "交友";
        item.type = "befriend";
        item.defaulton="1";

        DynamicTopItem item2 = new DynamicTopItem();
        item2.name = "发现";
        item2.type = "pic";
        item2.defaulton="1";

        arrayList.add(item2);

        response.data = arrayList;
        return response;
    }

    /**
     * 创建动态扩展顶部导航响应
     *
     * @return 动态扩展顶部导航列表响应
     */
    public static DynamicExTopListResponse createExtraTopResponse() {
        // Same shape as createTopResponse but with the extra-tab item and response types, so
        // callers read both the same way.
        DynamicExTopListResponse response = new DynamicExTopListResponse();
        response.setCode("200");
        ArrayList<DynamicExTopItem> arrayList = new ArrayList<>();

        DynamicExTopItem item = new DynamicExTopItem();
        item.name = "视频";
        item.type = "video";
        item.defaulton="1";
        arrayList.add(item);

        response.data = arrayList;
        return response;
    }
}
