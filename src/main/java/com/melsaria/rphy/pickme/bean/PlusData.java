/*
 * Response type extending ResponseResult, also marked Serializable, that carries a list of
 * PlusBean groups.
 */
package com.melsaria.rphy.pickme.bean;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.List;

public class PlusData extends ResponseResult implements Serializable {
    public List<PlusBean> data;
}
