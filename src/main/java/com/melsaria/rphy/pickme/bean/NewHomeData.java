/*
 * Response type extending ResponseResult that carries a list of User objects.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

import java.util.List;

public class NewHomeData extends ResponseResult {
    public List<User> data;
}
