/*
 * Response type extending ResponseResult that adds only an integer room number.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

public class AnotherAnchorData extends ResponseResult {

    public int roomNumber;

}
