/*
 * Response type extending ResponseResult that adds a single string pass field.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

public class ApplyStatusData extends ResponseResult {

    public String pass;
}
