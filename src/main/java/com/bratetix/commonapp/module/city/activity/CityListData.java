package com.bratetix.commonapp.module.city.activity;

/**
 * Posted by CityChooseActivity's worker once the city lists have been read from the database.
 */
public class CityListData {
}
