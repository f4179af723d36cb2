/*
 * Requests one page of call log entries over HTTP and publishes the outcome on EventBus instead of
 * returning it. Every loadLogList call reuses the same OtoRecordListData, filling its list with
 * parsed data or null, so subscribers must read it before the next post. The static helpers do the
 * page arithmetic that the activity and view helper rely on.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class OtoRecordLoader {
    private OtoRecordListData result;
    private Application application;
    private int tag;


    public OtoRecordLoader(Application application) {
        this.application = application;
    }

    /**
     * Uses integer division of the held count, so 250 entries with pageNum 100 give 2; a null or
     * empty list gives 0. pageNum must not be 0.
     */
    public static int countPages(ArrayList<OtoLogListResponse.OtoLogItem> list,int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / pageNum;
    }

    /**
     * True when the count is a whole number of pages, such as 200 with pageNum 100; a null or
     * empty list never counts as full.
     */
    public static boolean isFullPage(ArrayList<OtoLogListResponse.OtoLogItem> list,int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % pageNum == 0;
    }


    public void setTag(int tag) {
        this.tag = tag;
    }

    public void loadLogList(int pageNo, int pageNum) {
        if (result == null) {
            result = new OtoRecordListData();
        }
        // hashCode carries tag, which stays 0 unless setTag was called.
        result.hashCode = tag;

        RequestParam param = new HttpHelper.HttpParams();
        param.add("page", String.valueOf(pageNo));
        param.add("num", String.valueOf(pageNum));


        HttpHelper.getInstance(this.application).get(ApiUrls.apiBaseUrl + "v4/onetoone/loglist?"
                , param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                super.onFailure(callMessage, throwable);
                result.list = null;
                EventBus.getDefault().post(result);

            }

            @Override
            public void onSuccess(CallMessage callMessage, String rs) {
                super.onSuccess(callMessage, rs);
                try {
                    Gson gson = new Gson();
                    OtoLogListResponse response = gson.fromJson(rs, OtoLogListResponse.class);
                    // Only api_code "200" yields data. Any other code, or any exception while
                    // parsing or reading the response, posts a null list, and the exception path
                    // also reports the raw body.
                    if (response.getApi_code().equals("200")) {
                        result.list = response.data;
                    } else {
                        result.list = null;
                    }
                } catch (Exception e) {
                    result.list = null;
                    HttpHelper.getInstance(application).reportJsonError(callMessage, rs);
                }
                EventBus.getDefault().post(result);
            }
        });



    }


}
