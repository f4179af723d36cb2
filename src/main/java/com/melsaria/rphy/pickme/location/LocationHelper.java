/*
 * Tracks the device location through Android's LocationManager and publishes each fix in three
 * places: a static LocationResult, the saved LocationCache, and an EventBus post of that same
 * result object. There is one lazily created instance, and its constructor starts locating. Later
 * getInstance calls run startLocating again on the existing instance. When a location permission
 * is held and a manager exists, stopLocating removes the listener and clears the instance, so the
 * next start builds a new helper. Updates are requested on the main looper, so updateLocation runs
 * on the main thread.
 */
package com.melsaria.rphy.pickme.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bratetix.commonbase.application.base.BaseApp;
import com.bratetix.commonbase.cache.location.LocationCache;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationHelper {

    private Context context;
    private LocationManager locationManager;
    private String provider;
    private Location lastLocation;
    /**
     * Static and created only when null, so the same object survives stopLocating and later
     * instances; every fix mutates and re-posts it.
     */
    private static LocationResult result;

    /**
     * Volatile because getInstance reads it outside the lock in its double-checked creation.
     */
    private static volatile LocationHelper instance;

    private String tag="location";

    /**
     * Constructing the helper is what begins locating; there is no separate start step for a new
     * instance.
     */
    private LocationHelper(Context context) {
        this.context = context;
        if (result == null) {
            result = new LocationResult();
        }
        startLocating();
    }

    /**
     * Null until the first instance is constructed, and isSuccess stays false until the first fix
     * arrives.
     */
    public static LocationResult getResult() {
        return result;
    }

    /**
     * Uses BaseApp's application object as the context for the first instance.
     */
    public static void start() {
        getInstance(BaseApp.getApp());
    }

    /**
     * Posts a fresh empty LocationStatus that carries no data, so subscribers react to its type
     * alone.
     */
    public static void postLocationStatus() {
        LocationStatus status = new LocationStatus();
        EventBus.getDefault().post(status);
    }

    /**
     * On API 23 and above, returns without doing anything when neither location permission is
     * granted. Otherwise clearing instance makes the next getInstance construct a new helper.
     */
    public void stopLocating() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (locationManager != null) {
            instance = null;
            locationManager.removeUpdates(locationListener);
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * The first call constructs the helper, which starts locating. Every later call ignores the
     * context argument and re-runs startLocating on the existing instance.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        } else {
            instance.startLocating();
        }
        return instance;
    }

    /**
     * Prefers the network provider over GPS, so an enabled list of gps and network picks network.
     * When neither is enabled it returns before any permission check, leaves provider unchanged
     * and requests nothing.
     */
    public void startLocating() {
        // 获取位置管理服务
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true); // 获取所有可用的位置提供器
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // 如果是网络定位
            Log.d(tag, "如果是网络定位");
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 如果是GPS定位
            Log.d(tag, "如果是GPS定位");
            provider = LocationManager.GPS_PROVIDER;
        } else {
            Log.d(tag, "没有可用的位置提供器");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Seeds the result from the system's cached fix before registering. A null here leaves the
        // result waiting for the first callback.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            updateLocation(location);
        }

        // 设置监听器，最小时间间隔和最小位移均为0
        locationManager.requestLocationUpdates(provider, 0, 0, locationListener, Looper.getMainLooper());
    }


    /**
     * Kept as a field so the same listener object can be passed both to requestLocationUpdates and
     * to removeUpdates.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // 状态改变的回调
        }

        @Override
        public void onProviderEnabled(String provider) {
            // 定位提供器开启时的回调
        }

        @Override
        public void onProviderDisabled(String provider) {
            // 定位提供器关闭时的回调
        }

        // Every delivered fix goes straight to updateLocation.
        @Override
        public void onLocationChanged(Location location) {
            // 位置改变时的回调
            location.getAccuracy();
            updateLocation(location);
        }

    };

    /**
     * Overwrites lastLocation and mutates the shared result in place. The city fields are always
     * reset to empty strings. Coordinates become decimal strings through String.valueOf, for
     * example 31.2304 becomes "31.2304".
     */
    private void updateLocation(Location location) {
        lastLocation = location;
        String msg = "纬度：" + location.getLatitude() +
                "经度：" + location.getLongitude();
        result.cityCode = "";
        result.cityName = "";
        result.disName = "";
        result.lat = String.valueOf(location.getLatitude());
        result.lng = String.valueOf(location.getLongitude());
        result.isSuccess = true;

        // The cache is loaded, updated and saved on every fix; disName is not copied into it.
        LocationCache cache = LocationCache.getCache(BaseApp.getApp());
        cache.lat = result.lat;
        cache.lng = result.lng;
        cache.cityCode = result.cityCode;
        cache.cityName = result.cityName;

        LocationCache.saveCache(BaseApp.getApp(), cache);

        // Posts the shared object itself, so a subscriber that keeps it will see later fixes
        // overwrite its fields.
        EventBus.getDefault().post(result);
        Log.d(tag, msg);
    }
}
