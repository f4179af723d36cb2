/*
 * Share-statistics response that nests another instance of itself under data. The alternate names
 * let both the num/sum_money and the invite_num/invite_coin_num spellings fill the same fields.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.google.gson.annotations.SerializedName;
import com.bratetix.commonapp.pojo.ResponseResult;

public class MyShareStatisticsResponse extends ResponseResult {
    public MyShareStatisticsResponse data;// invite/info sends the statistics under "data"
    @SerializedName(value = "num", alternate = {"invite_num"})
    public String num;//邀请数量
    @SerializedName(value = "sum_money", alternate = {"invite_coin_num"})
    public String sum_money;
    public String money_name;
    public String code;
}
