package com.bratetix.commonapp.module.search;

import java.io.Serializable;

/**
 * Conditions of a user search, sent by UserListApi only while isFilterOn. gender "-1" is any
 * gender; time, age and the range bounds are the values of the search page's choices; role holds
 * the chosen roles joined by commas; search_mode 1 searches people (with isonline and hasavatar).
 */
public class SearchParams implements Serializable {
    public int search_mode;
    public boolean isFilterOn;
    public String time;
    public String gender;
    public String age;
    public String star;
    public String city;
    public boolean isonline;
    public boolean hasavatar;
    public String role;
    public String heis;
    public String helook;
    public String emotion;
    public String age_min;
    public String age_max;
    public String shengao_min;
    public String shengao_max;
    public String tizhong_min;
    public String tizhong_max;
}
