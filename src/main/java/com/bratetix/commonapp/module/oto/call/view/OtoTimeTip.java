/*
 * Countdown banner for a call that shows the remaining hours, minutes and seconds and offers a
 * charge button. show and notifyMinute each replace any running TimeCountDown, render the start
 * value at once and make the view visible. Every tick re-renders and records the remaining
 * milliseconds, which notifyMinute uses to keep the seconds part. A tap on charge opens the
 * balance page, sets a one-shot hasGoCharge flag and calls the ChargeListener, but only after
 * initActivity has supplied an Activity.
 */
package com.bratetix.commonapp.module.oto.call.view;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.PageRegistry;

import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.StringUtil;

public class OtoTimeTip extends ConstraintLayout implements View.OnClickListener {


    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_charge;
    private Activity mActivity;
    private ChargeListener listener;
    private boolean hasGoCharge = false;
    private TimeCountDown timer;
    /**
     * Remaining milliseconds as last rendered, whether from a start value or from a tick.
     */
    private long currentTimeMSFinish;

    public OtoTimeTip(Context context) {
        super(context);
        init();
    }

    public OtoTimeTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtoTimeTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OtoTimeTip(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_oto_time_tip, this, true);
        tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        tv_second = (TextView) view.findViewById(R.id.tv_second);
        tv_charge = (TextView) view.findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);
    }

    /**
     * Used both when a countdown starts and on every tick. Each part goes through DateUtil and is
     * formatted with the "00" pattern.
     */
    private void setTime(long millis) {
        currentTimeMSFinish = millis;
        int[] time = DateUtil.formatCountDownTime(millis);
        int houre = time[0];
        int minute = time[1];
        int second = time[2];
        tv_hour.setText(StringUtil.formatDecimal(houre, "00"));
        tv_minute.setText(StringUtil.formatDecimal(minute, "00"));
        tv_second.setText(StringUtil.formatDecimal(second, "00"));
    }

    /**
     * Visibility marks an active countdown here: show and notifyMinute set it visible and hide
     * sets it invisible, while release does not change it.
     */
    public boolean needCheckTime() {
        if (getVisibility() == VISIBLE) {
            return true;
        }

        return false;
    }

    /**
     * Reading clears the flag, so a charge tap is reported to only the first caller after it.
     */
    public boolean hasGoCharge() {
        boolean value = hasGoCharge;
        hasGoCharge = false;
        return value;
    }

    /**
     * Restarts at the given minutes plus the seconds part of the last remaining time. For example,
     * 125000 ms left with minute 3 gives 125000/1000 % 60 = 5 plus 180, so 185 seconds. Whole
     * minutes and hours still left are dropped. With no earlier time the total stays 0, whatever
     * minute is.
     */
    public void notifyMinute(long minute) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        long value = 0;
        if (currentTimeMSFinish > 0) {
            value = currentTimeMSFinish / 1000 % 60 + minute * 60;
        }
        timer = new TimeCountDown(value, 1);
        timer.start();
        setTime(value * 1000);
        setVisibility(VISIBLE);
    }

    /**
     * 显示充值
     */
    public void show(long value) {
        show(value, true);
    }

    /**
     * value is in seconds; TimeCountDown converts it to milliseconds, and setTime receives millis.
     * INVISIBLE rather than GONE keeps the charge button's space in the layout.
     */
    public void show(long value, boolean showcharge) {
        if (showcharge) {
            tv_charge.setVisibility(VISIBLE);
        } else {
            tv_charge.setVisibility(INVISIBLE);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new TimeCountDown(value, 1);
        timer.start();
        setTime(value * 1000);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏充值
     */
    public void hide() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        setVisibility(INVISIBLE);
    }

    /**
     * Cancels the countdown without hiding, so the view and its last shown time stay as they are.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void initActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_charge) {
            if (mActivity != null) {
                hasGoCharge = true;
                // Navigation happens before the listener is notified.
                PageRegistry.getActivity("BALANCEACTIVITY").start(mActivity, null);
                if (listener != null) {
                    listener.onCharge();
                }
            }
        }
    }

    public void setListener(ChargeListener listener) {
        this.listener = listener;
    }

    public static class ChargeListener {
        public void onCharge() {
        }
    }

    /**
     * Both arguments are in seconds and are converted to milliseconds for lib.util.CountDownTimer;
     * only onTick does any work.
     */
    private class TimeCountDown extends CountDownTimer {

        public TimeCountDown(long totalSeconds, long intervalSeconds) {
            super(totalSeconds * 1000, intervalSeconds * 1000);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onTick(long millisUntilFinished) {
            setTime(millisUntilFinished);
        }

        @Override
        public void onFinish() {

        }
    }
}
