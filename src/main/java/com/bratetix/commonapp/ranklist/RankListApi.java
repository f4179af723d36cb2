package com.bratetix.commonapp.ranklist;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.util.ArrayList;

import lib.util.ListUtil;

/**
 * Paging rules of the rank lists.
 */
public class RankListApi {

    /**
     * True when the size is a multiple of pageSize, so another page may follow; empty or null
     * gives false.
     */
    public static boolean isFullPage(ArrayList<RankItem> list, int pageSize) {
        if (ListUtil.isEmptyOrNull(list) || pageSize <= 0) {
            return false;
        }
        return list.size() % pageSize == 0;
    }
}
