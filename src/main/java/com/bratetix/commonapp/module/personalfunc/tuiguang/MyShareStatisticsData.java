/*
 * Gson model for invite totals and a currency name; sum_money and num also parse from the keys
 * invite_coin_num and invite_num.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyShareStatisticsData implements Serializable {
    @SerializedName(alternate = {"invite_coin_num"}, value = "sum_money")
    public String sum_money;
    @SerializedName(alternate = {"invite_num"}, value = "num")
    public String num;
    public String code;
    public String money_name;
}
