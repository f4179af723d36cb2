/*
 * Response type extending ResponseResult that adds two integer online fields.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

public class AnchorStatusData extends ResponseResult {
    public int onlineStatus;
    public int onlineIsShow;
}
