/*
 * Fetches the weather for a city over HTTP and broadcasts the result on the default EventBus
 * instead of returning it. loadWeather builds the query, issues a GET through the shared
 * HttpHelper, and the callback turns a "200" response into a CityWeatherData event carrying the
 * address, temperature and weather fields.
 */
package com.bratetix.commonapp.module.home;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.home.CityWeatherResponse;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class WeatherLoader {
    private Application application;

    public WeatherLoader(Application application) {
        this.application = application;
    }

    public void loadWeather(String city) {
        RequestParam httpParams = new HttpHelper.HttpParams();
        // An empty or null city sends no city parameter at all rather than an empty one.
        if (!StringUtil.isEmptyOrNull(city)) {
            httpParams.add("city", city);
        }
        HttpHelper.getInstance(application).get(ApiUrls.apiBaseUrl + "v4/weather/info?", httpParams, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // A transport failure only reaches the base callback, so no event is posted and
                // subscribers keep whatever they had.
                super.onFailure(callMessage, throwable);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                // A malformed body, or a 200 response without data, throws here and goes to
                // reportJsonError instead of producing a partial result.
                try {
                    CityWeatherResponse response = new Gson().fromJson(s, CityWeatherResponse.class);
                    // Any other api code is dropped silently; a null code throws and is reported
                    // like bad JSON.
                    if (response.getApi_code().equals("200")) {
                        CityWeatherData data = new CityWeatherData();
                        data.city = response.data.address;
                        data.tmp = response.data.tmp;
                        data.wea = response.data.wea;
                        EventBus.getDefault().post(data);
                    }
                } catch (Exception e) {
                    HttpHelper.getInstance(application).reportJsonError(callMessage, s);
                }
            }
        });

    }

}
