package com.bratetix.commonapp.module.city.activity;

/**
 * The result of choosing a city: isChoosed is false when the chooser was left without a choice.
 */
public class ChooseCityData {
    public boolean isChoosed;
    public String cityId;
    public String cityCode;
    public String cityName;
}
