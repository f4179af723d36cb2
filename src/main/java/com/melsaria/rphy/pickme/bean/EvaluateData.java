/*
 * Response type extending ResponseResult that carries a list of strings.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.List;

public class EvaluateData extends ResponseResult {

    public List<String> data;
}
