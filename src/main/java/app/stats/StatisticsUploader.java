/*
 * Records event counts locally and reports the pending ones to the statistics endpoint.
 * recordMessage bumps a counter. uploadStatistics reads every event with a pending count and sends
 * each name with its count, alongside user and device fields. When the response has an api_code of
 * "200", it calls updateMessages to move those counts into uploadNum. Each step opens and closes
 * its own store, so no connection is shared between them.
 */
package app.stats;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.melsaria.rphy.pickme.bean.DataMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.PackageUtil;

public class StatisticsUploader {
    private static StatisticsUploader instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static StatisticsUploader getInstance() {
        if (instance == null) {
            instance = new StatisticsUploader();
        }
        return instance;
    }

    /**
     * 获取Google广告标识id
     */
    private String getAdvertisingId(Context context) {
        // Returns an empty string when the lookup throws one of the three caught exceptions, so
        // the request still carries the advertiserId field.
        String at_id = "";
        try {
            // This lookup blocks and is not allowed on the main thread, so uploadStatistics, which
            // calls it directly, must run on a worker thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            at_id = adInfo.getId();
        } catch (IOException e) {

        } catch (GooglePlayServicesNotAvailableException e) {

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return at_id;
    }

    //上传数据
    public void uploadStatistics(final Context context) {
        final List<DataMessage> messages = getMessages(context);

        // With nothing pending, no request is sent.
        if (messages == null || messages.size() == 0) {
            return;
        }
        final UserCache userCache = UserCache.getInstance();
        RequestParam param = new RequestParam();
        param.add("userId", userCache.userid);
        param.add("appId", "1");
        param.add("version", PackageUtil.getVersionName(App.getInstance()));
        param.add("DeviceModel", PackageUtil.getDeviceModel());
        param.add("platform", "android");
        param.add("advertiserId", getAdvertisingId(context));

        for (int i = 0; i < messages.size(); i++) {
            DataMessage message = messages.get(i);
            // Each event becomes its own parameter, named by its dataName, so a row with dataNum 2
            // sends "2" under that name.
            param.add(message.getDataName(), message.getDataNum() + "");
        }

        HttpHelper httpHelper = HttpHelper.getInstance(App.getInstance());
        httpHelper.request(ApiUrls.apiBaseUrl + "v4/user/statistics", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult responseResult =
                            gson.fromJson(result, ResponseResult.class);
                    // Only a parsed api_code of "200" updates the database. Any other code, or a
                    // parse exception swallowed below, leaves the counts pending, so the same
                    // events are sent again next time.
                    if (responseResult.getApi_code().equals("200")) {
                        //上报成功 更新数据库
                        StatisticsUploader.this.updateMessages(context, messages);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //存储数据
    public void recordMessage(Context context, int dataId, String dataName) {
        try {
            MessageDao messageStore = MessageStoreFactory.create(context);
            DataMessage message = new DataMessage();
            message.setDataId(dataId);
            message.setDataName(dataName);
            message.setUploadNum(0);
            // These counts matter only when the dataId is new; for an existing row saveMessage
            // ignores them and adds one to the stored total.
            message.setTotalNum(1);
            messageStore.saveMessage(message);
            // Closing ends the transaction, committing the write that saveMessage marked
            // successful.
            messageStore.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //查询待上传数据
    public List<DataMessage> getMessages(Context context) {
        List<DataMessage> messages = new ArrayList<>();
        try {
            MessageDao messageStore = MessageStoreFactory.create(context);
            messages = messageStore.getMessages();
            messageStore.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    //更新数据
    public void updateMessages(Context context, List<DataMessage> messages) {
        try {
            MessageDao messageStore = MessageStoreFactory.create(context);
            for (int i = 0; i < messages.size(); i++) {
                DataMessage dataMessage = messages.get(i);
                // Counts are re-read from the database, not taken from the sent snapshot. If one
                // more event was recorded during the request, a row at totalNum 8 and uploadNum 5
                // with 2 sent becomes uploadNum 7, leaving 1 pending.
                int uploadNum = messageStore.getUploadNum2(dataMessage.getDataId());
                int totalNum = messageStore.getTotalNum2(dataMessage.getDataId());
                dataMessage.setUploadNum(uploadNum + dataMessage.getDataNum());
                dataMessage.setTotalNum(totalNum);
                messageStore.updateCounts(dataMessage);
            }
            messageStore.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
