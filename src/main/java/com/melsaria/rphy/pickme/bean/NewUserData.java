/*
 * Response type extending ResponseResult with one user's profile fields, a NewUserVideoInfo
 * resource list and mixed string and integer status values.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.List;

public class NewUserData extends ResponseResult {


    public String gender;

    public String avatar;
    public String oneToOneSuccessPercent;
    public String isFav;
    public String weight;
    public String signature;
    public int oneToOneMoney;
    public String height;
    public List<NewUserVideoInfo> resourceList;
    public String nickName;
    public int onlineIsShow;
    public int age;
    public String income;
    public int isAnchor;
    public int userNumber;
    public int onlineStatus;

    public int userId;

    /**
     * True only when isFav is exactly "1"; null, "0" or any other text give false, since calling
     * equals on the literal accepts a null argument.
     */
    public boolean isFollow() {
        return "1".equals(isFav);
    }
}
