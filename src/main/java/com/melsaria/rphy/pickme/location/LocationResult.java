/*
 * Mutable location snapshot: string coordinates, city fields and a success flag.
 */
package com.melsaria.rphy.pickme.location;

import java.io.Serializable;

public class LocationResult implements Serializable {
    public String cityCode;
    public String cityName;
    public String disName;
    public String lng;
    public String lat;
    public boolean isSuccess;
}
