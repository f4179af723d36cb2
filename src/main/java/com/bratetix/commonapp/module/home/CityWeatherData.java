package com.bratetix.commonapp.module.home;

/**
 * The weather of a city, posted by WeatherLoader.
 */
public class CityWeatherData {
    public String city;
    public String tmp;
    public String wea;
}
