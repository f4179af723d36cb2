/*
 * Serializable holder of one data record's id, name and three integer counts, read and written
 * through plain getters and setters that do no validation. Because it also implements Android's
 * BaseColumns, the _ID and _COUNT column-name constants are inherited on this type.
 */
package com.melsaria.rphy.pickme.bean;

import android.provider.BaseColumns;

import java.io.Serializable;

public class DataMessage implements Serializable, BaseColumns {
    private int dataId;
    private String dataName;
    private int dataNum;
    private int totalNum;
    private int uploadNum;

    public int getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public int getDataNum() {
        return dataNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getUploadNum() {
        return uploadNum;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDataNum(int dataNum) {
        this.dataNum = dataNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setUploadNum(int uploadNum) {
        this.uploadNum = uploadNum;
    }
}
