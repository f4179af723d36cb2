/*
 * Lets the user pick a start and end date, both defaulting to today, checks the range and asks the
 * server for the total live time within it. Clicks go through onClick: the two date rows open a
 * shared picker whose callback writes the chosen side's string field and label, and the query
 * button runs checkInput and then queryInfo. A successful reply is not shown directly. The parsed
 * seconds are stored in one held LiveTimeHistoryData and posted on the default EventBus, and
 * onTimeChage writes the formatted text while the activity is registered between onCreate and
 * onDestroy.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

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
import com.bratetix.commonapp.module.editinfo.picker.DatePickerDialog;
import com.bratetix.commonapp.pojo.user.LiveTimeHistoryResponse;
import com.bratetix.commonapp.util.HttpHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryLiveTimeActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TextView time, startTime, endTime;
    private TextView tv_query;
    /**
     * A single event object reused for every query; each successful reply overwrites its time and
     * posts it again.
     */
    private LiveTimeHistoryData liveTimeHistoryData = new LiveTimeHistoryData();

    private DatePickerDialog mDateDialog;
    private String startTimeStr, endTimeStr;
    private LinearLayout start_time_ll, end_time_ll;
    /**
     * Which side the open picker edits: 0 for start, 1 for end. It is kept as a field because the
     * date callback reads it only when a date is chosen.
     */
    private int mWitch;
    private Date dateEnd, dateStart;

    /**
     * Splits a second count into hours, minutes and seconds and drops leading zero units. For
     * 3725: hours 1, minutes 62 - 60 = 2, seconds 3725 - 120 - 3600 = 5; 59 gives only the seconds
     * part.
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
     * Sends the range held in startTimeStr/endTimeStr, not the TextView text. The two are set
     * together in onInitViews and onDateSelected, so they match what checkInput validated.
     */
    private void queryInfo() {
        showProgress();
        RequestParam params = new HttpHelper.HttpParams();
        // The paging values are fixed; only begin and end change between queries.
        params.add("page", "0");
        params.add("num", "15");
        params.add("start", "0");
        params.add("begin", startTimeStr);
        params.add("end", endTimeStr);
        HttpHelper.getInstance(getApplication()).request(ApiUrls.apiBaseUrl + "v4/live_anytime?", params, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                dismissProgress();
                // On failure the label is reset to its bare prefix, so a duration from an earlier
                // query does not stay on screen beside the error.
                time.setText(getResources().getString(R.string.LiveTime_txt_3));
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String json) {
                dismissProgress();
                Gson mGson = new Gson();
                LiveTimeHistoryResponse liveTimeHistoryResponse = mGson.fromJson(json, LiveTimeHistoryResponse.class);
                String api_code = liveTimeHistoryResponse.getApi_code();
                // Any other api_code leaves the display unchanged; the progress indicator was
                // already dismissed above.
                if (api_code.equals("200")) {
                    String t = liveTimeHistoryResponse.data.total_time;
                    // A missing or empty total is read as zero seconds.
                    if (TextUtils.isEmpty(t)) {
                        t = "0";
                    }
                    liveTimeHistoryData.time = Long.valueOf(t);
                    // The result reaches the view through onTimeChage on the main thread rather
                    // than being set here.
                    EventBus.getDefault().post(liveTimeHistoryData);
                }
            }
        });
    }

    private void showDateDialog(int witch) {
        mWitch = witch;
        if (mDateDialog == null) {
            mDateDialog = new DatePickerDialog(this);
        }
        // The dialog is created once and reused, but its callback is replaced on each open. The
        // callback reads mWitch at selection time, so it edits whichever row last opened the
        // dialog.
        mDateDialog.setDateCallback(new DatePickerDialog.DatePickCallback() {
            @Override
            public void onDateSelected(long time, String timereslt) {
                if (mWitch == 0) {
                    startTimeStr = timereslt;
                    startTime.setText(startTimeStr);
                } else if (mWitch == 1) {
                    endTimeStr = timereslt;
                    endTime.setText(endTimeStr);
                }
            }
        });
        mDateDialog.show();
    }

    /**
     * Validates the labels in this order and stops at the first failure with its own toast: start
     * empty, end empty, text not in yyyy-MM-dd form, start after end, start in the future, end in
     * the future, span over 30 days. It also leaves the parsed dates in dateStart and dateEnd.
     */
    public boolean checkInput() {
        if (TextUtils.isEmpty(startTime.getText().toString())) {
            showToastShort(getResources().getString(R.string.LiveTime_tip_1));
            return false;
        }
        if (TextUtils.isEmpty(endTime.getText().toString())) {
            showToastShort(getResources().getString(R.string.LiveTime_tip_2));
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            dateStart = formatter.parse(startTime.getText().toString());
            dateEnd = formatter.parse(endTime.getText().toString());
            if (dateStart.getTime() > dateEnd.getTime()) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_3));
                return false;
            }
            // Parsed dates fall at midnight, so a date of today is never later than now and
            // passes.
            if (dateStart.getTime() > new Date().getTime()) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_4));
                return false;
            }
            if (dateEnd.getTime() > new Date().getTime()) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_5));
                return false;
            }
            // Milliseconds per day. Dividing the span by it gives whole days, truncated: an end 30
            // days after the start gives 30 and passes, while 31 days is rejected.
            long l = 1000 * 60 * 60 * 24;
            long time = (dateEnd.getTime() - dateStart.getTime()) / l;
            if (time > 30) {
                showToastShort(getResources().getString(R.string.LiveTime_tip_6));
                return false;
            }
        } catch (ParseException e) {
            showToastShort(getResources().getString(R.string.LiveTime_tip_7));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.start_time_ll:
                showDateDialog(0);
                break;
            case R.id.end_time_ll:
                showDateDialog(1);
                break;
            case R.id.tv_query:
                if (checkInput()) {
                    queryInfo();
                }
                break;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before base setup and unregistered in onDestroy, so posted results only reach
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
        time = (TextView) findViewById(R.id.tv_time);
        tv_query = (TextView) findViewById(R.id.tv_query);

        endTime = (TextView) findViewById(R.id.end_time);
        startTime = (TextView) findViewById(R.id.start_time);
        end_time_ll = (LinearLayout) findViewById(R.id.end_time_ll);
        start_time_ll = (LinearLayout) findViewById(R.id.start_time_ll);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Both sides start at today, so pressing query without picking dates sends a one-day range
        // that passes checkInput.
        String date = DateUtil.getCurrentDate("yyyy-MM-dd");
        endTime.setText(date);
        startTime.setText(date);
        startTimeStr = date;
        endTimeStr = date;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_historylivetime);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        start_time_ll.setOnClickListener(this);
        end_time_ll.setOnClickListener(this);
        tv_query.setOnClickListener(this);
    }

    /**
     * MAIN thread mode runs the TextView update on the UI thread wherever the event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChage(LiveTimeHistoryData data) {
        time.setText(getResources().getString(R.string.LiveTime_txt_3) + formatSecond(data.time));
    }
}
