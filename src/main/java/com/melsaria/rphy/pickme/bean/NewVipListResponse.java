/*
 * Response type extending ResponseResult with NewVipPayChannel entries and the same two android
 * type strings.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class NewVipListResponse extends ResponseResult {

    public ArrayList<NewVipPayChannel> channel;
    public String androidwxtype;
    public String androidalitype;
}
