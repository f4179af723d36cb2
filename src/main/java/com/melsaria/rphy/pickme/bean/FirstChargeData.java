/*
 * Response type adding an integer pay type and a list of FirstRechargeInfo entries.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.List;

public class FirstChargeData extends ResponseResult {
    public int payType;
    public List<FirstRechargeInfo> data;
}
