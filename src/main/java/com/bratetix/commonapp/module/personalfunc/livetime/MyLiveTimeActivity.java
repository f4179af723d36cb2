/*
 * Shows the user's live time for today and in total, fetched by two independent requests started
 * in afterOnCreate. Both callbacks write their own field of one shared LiveTimeData and post that
 * same object on the default EventBus. onTimeChage, subscribed on the main thread, redraws both
 * labels from it each time. The history row opens another page through the registry by key.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.LiveTimeItem;
import com.bratetix.commonapp.pojo.user.LiveTimeResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLiveTimeActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView todayTime, historyTime, tv_title;
    /**
     * Shared by both requests: time1 holds today's seconds and time2 the all-time seconds. Each
     * post carries whatever the other request has stored so far.
     */
    private LiveTimeData liveTimeData = new LiveTimeData();
    private LinearLayout historyLv;
    private String mTitle;

    /**
     * Formats seconds as hours, minutes and seconds and omits leading zero units; 125 gives
     * minutes 2 and seconds 5.
     */
    private String formatSecond(long originSeconds) {
        String hms = "";
        long hours = originSeconds / 3600;
        long minutes = originSeconds / 60 - hours * 60;
        long seconds = originSeconds - 60 * minutes - hours * 3600;
        if (hours > 0) {
            hms = hours + "时" + minutes + "分" + seconds + "秒";
        } else if (minutes > 0) {
            hms = minutes + "分" + seconds + "秒";
        } else {
            hms = seconds + "秒";
        }
        return hms;
    }

    /**
     * Despite its name, it fetches two totals, not a list. The replies can arrive in either order,
     * so the labels may first update with only one of the two values set.
     */
    private void getUserList() {
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/total_time_today?", null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // The single progress indicator shown in afterOnCreate is dismissed by whichever
                // reply, success or failure, arrives first; a failure leaves its label unchanged.
                dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage message, String json) {
                Gson g = new Gson();
                LiveTimeResponse response = g.fromJson(json, LiveTimeResponse.class);
                String api_code = response.getApi_code();
                if (api_code.equals("200")) {
                    ArrayList<LiveTimeItem> userListItems = response.data;
                    // Only the first item's total_time is used; an empty or missing list, or an
                    // empty total, counts as zero.
                    if (!ListUtil.isEmptyOrNull(userListItems)) {
                        String t = userListItems.get(0).total_time;
                        if (TextUtils.isEmpty(t)) {
                            t = "0";
                        }
                        liveTimeData.time1 = Long.valueOf(t);
                    } else {
                        liveTimeData.time1 = 0L;
                    }
                    EventBus.getDefault().post(liveTimeData);
                }
                dismissProgress();
            }
        });


        // Same handling as above, filling time2 from the all-time endpoint.
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/live_time_all?", null, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage message, String json) {
                Gson g = new Gson();
                LiveTimeResponse response = g.fromJson(json, LiveTimeResponse.class);
                String api_code = response.getApi_code();
                if (api_code.equals("200")) {
                    ArrayList<LiveTimeItem> userListItems = response.data;
                    if (!ListUtil.isEmptyOrNull(userListItems)) {
                        String t = userListItems.get(0).total_time;
                        if (TextUtils.isEmpty(t)) {
                            t = "0";
                        }
                        liveTimeData.time2 = Long.valueOf(t);
                    } else {
                        liveTimeData.time2 = 0l;
                    }
                    EventBus.getDefault().post(liveTimeData);
                }
                dismissProgress();
            }
        });
    }

    /**
     * Reuses the caller's intent so its extras, such as TITLE, reach onGetIntent; when given null,
     * it builds a plain intent.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyLiveTimeActivity.class);
        } else {
            intent.setClass(context, MyLiveTimeActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // One progress indicator covers both requests started next.
        showProgress();
        getUserList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.lv_history_time://查询历史时间
                // Looks up the page registered under this key and starts it with no intent.
                PageRegistry.getActivity("LIVEHISTORYACTIVITY").start(this, null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before base setup and unregistered in onDestroy, so posted totals only reach
        // a live activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        todayTime = (TextView) findViewById(R.id.tv_today_time);
        historyTime = (TextView) findViewById(R.id.tv_history_time);
        historyLv = (LinearLayout) findViewById(R.id.lv_history_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Without a TITLE extra, the title view keeps its layout text.
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylivetime);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        historyLv.setOnClickListener(this);
    }

    /**
     * Each post redraws both labels, so the label for a request that has not replied shows the
     * current value of its field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChage(LiveTimeData data) {
        todayTime.setText(formatSecond(data.time1));
        historyTime.setText(formatSecond(data.time2));
    }
}
