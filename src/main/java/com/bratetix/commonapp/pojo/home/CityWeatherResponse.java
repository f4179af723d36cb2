package com.bratetix.commonapp.pojo.home;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class CityWeatherResponse extends ResponseResult implements Serializable {
    public String data;
}
