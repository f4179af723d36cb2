/*
 * Serializable record with an integer age and ten string fields, including pass and isshowing,
 * which are kept as text rather than booleans.
 */
package com.melsaria.rphy.pickme.bean;

import java.io.Serializable;

public class SearchInfo implements Serializable {


    public String userid;
    public String live_banner;
    public int age;
    public String nickname;
    public String gender;
    public String usernumber;
    public String summary;
    public String pass;
    public String isshowing;
    public String upload_cover;
    public String avatar;
}
