package com.bratetix.commonapp.module.record.oto;

import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;

import java.util.ArrayList;

/**
 * A page of 1v1 call records for the list tagged hashCode; list is null when the load failed.
 */
public class OtoRecordListData {
    public int hashCode;
    public ArrayList<OtoLogListResponse.OtoLogItem> list;
}
