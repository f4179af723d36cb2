/*
 * Response holding a room number, a matchMan count, a balance string and the remaining free
 * seconds.
 */
package com.bratetix.commonapp.module.fate.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

public class LianMaiGetRoomResult extends ResponseResult {

    public String roomnumber;
    public int matchMan;
    public String balance;
    public int free_seconds;//剩余免费时长，秒为单位
}
