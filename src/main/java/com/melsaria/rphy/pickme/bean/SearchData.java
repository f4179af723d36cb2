/*
 * Response type extending ResponseResult that wraps a single SearchBean in its data field.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

public class SearchData extends ResponseResult {

    public SearchBean data;
}
