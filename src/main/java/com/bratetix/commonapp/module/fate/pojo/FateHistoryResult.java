/*
 * Response whose data list holds the history entries for the list adapter.
 */
package com.bratetix.commonapp.module.fate.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.List;

public class FateHistoryResult extends ResponseResult {

    public List<FateHistoryItem> data;

}
