package com.bratetix.commonapp.pojo.home;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class CityWeatherResponse extends ResponseResult implements Serializable {
    public Weather data;

    public static class Weather implements Serializable {
        public String address;
        public String tmp;//温度
        public String wea;//天气
    }
}
