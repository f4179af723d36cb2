/*
 * Response type extending ResponseResult with integer money, time, room, point, anchorId and
 * userId fields.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

public class AnchorCallData extends ResponseResult {
    public int total_money;
    public int time;
    public int roomNumber;
    public int point;
    public int anchorId;
    public int userId;
}
