/*
 * Response type extending ResponseResult with a list of NewPayChannel entries and four type
 * strings, iostype among them.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class NewBalanceListResponse extends ResponseResult {

    public ArrayList<NewPayChannel> channel;
    public String androidwxtype;
    public String androidalitype;
    public String iostype;
    public String androidhwtype;
}
