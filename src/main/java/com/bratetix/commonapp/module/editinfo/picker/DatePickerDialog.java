/*
 * A bottom dialog whose layout may hold a date picker, an age wheel or both; each part is set up
 * only if its view was found. The date picker spans from 100 years before the current day up to
 * the current day. It starts on selectedTime, or on twenty years back when none was given. The age
 * wheel offers ages 1 to 100. The right button reports the date as milliseconds plus a
 * "yyyy-MM-dd" string, the age button reports the age as text, and every click closes the dialog.
 */
package com.bratetix.commonapp.module.editinfo.picker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

import java.util.ArrayList;
import java.util.Calendar;

import lib.util.DateUtil;
import lib.wheelview.one.TimePickWheelView;
import lib.wheelview.one.widget.WheelView;

public class DatePickerDialog extends BaseDialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private TimePickWheelView datePicker;

    private WheelView ageWheel;

    private ArrayList<Integer> ageList;
    private TextView ageOkButton;

    private DatePickCallback dateCallback;
    private AgePickCallback ageCallback;
    /**
     * Preferred start time in milliseconds, where 0 means none. It is read only in afterOnCreate,
     * so setSelectedTime must be called before the dialog is created to take effect.
     */
    private long selectedTime;

    public DatePickerDialog(@NonNull Context context) {
        super(context);
    }

    public DatePickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DatePickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        datePicker = (TimePickWheelView) findViewById(R.id.tw_date);
        cancelButton = (TextView) findViewById(R.id.tv_left);
        confirmButton = (TextView) findViewById(R.id.tv_right);

        ageWheel = (WheelView) findViewById(R.id.whv_age);
        ageOkButton = (TextView) findViewById(R.id.tv_age_ok);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.textColor = getContext().getResources().getColor(R.color.btn_color_no);
        style.selectedTextColor = getContext().getResources().getColor(R.color.txt_color_1d1c23);
        if (datePicker != null) {
            datePicker.setStartTime(DateUtil.getDateOff(DateUtil.getCurrentDayMS(), Calendar.YEAR, -100));
            datePicker.setEndTime(DateUtil.getCurrentDayMS());
            datePicker.setShownWheels(true, true, true, false, false, false);
            datePicker.setVisibleNum(5);
            datePicker.setWheelStyle(style);
            if (selectedTime == 0) {
                datePicker.setSelectedTime(DateUtil.getDateOff(DateUtil.getCurrentDayMS(), Calendar.YEAR, -20));
            } else {
                datePicker.setSelectedTime(selectedTime);
            }
            datePicker.build();
        }
        if (ageWheel != null) {
            ageWheel.setWheelAdapter(new lib.wheelview.one.adapter.WheelAdapter<>(getContext()));
            ageWheel.setStyle(style);
            // Index 24 in the list from buildAgeList is age 25, because the list starts at 1.
            ageWheel.setSelection(24);
            ageWheel.setWheelData(buildAgeList());
        }

    }

    private ArrayList<Integer> buildAgeList() {
        ageList = new ArrayList<>();
        // Ages 1 through 100 inclusive make 100 entries, so index i holds age i + 1.
        for (int i = 1; i <= 100; i++) {
            ageList.add(i);
        }
        return ageList;
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        setWindowSize(1.0f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }
        if (ageOkButton != null) {
            ageOkButton.setOnClickListener(this);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_date);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The left button reports nothing; it only falls through to cancel() below.
            case R.id.tv_left:
                break;
            case R.id.tv_right:
                if (dateCallback != null) {
                    // The string is formatted from the same millisecond value that is passed
                    // along, so time and dateStr describe the same instant.
                    String dateStr = DateUtil.formatDate(datePicker.getSelectedTimeLong(), "yyyy-MM-dd");
                    dateCallback.onDateSelected(datePicker.getSelectedTimeLong(), dateStr);
                }
                break;
            case R.id.tv_age_ok:
                if (ageCallback != null) {
                    // The selected Integer is sent as a string; for example, index 24 gives "25".
                    ageCallback.onAgeSelected(ageWheel.getSelectionItem().toString());
                }
                break;
        }

        cancel();
    }

    public void setDateCallback(DatePickCallback dateCallback) {
        this.dateCallback = dateCallback;
    }

    public void setAgeCallback(AgePickCallback ageCallback) {
        this.ageCallback = ageCallback;
    }

    /**
     * Takes a wheel index, not an age: setAgeSelection(17) selects age 18. Before creation
     * ageWheel is null, so the call does nothing.
     */
    public void setAgeSelection(int selection) {
        if (ageWheel != null) {
            ageWheel.setSelection(selection);
        }
    }


    public interface DatePickCallback {
        void onDateSelected(long time, String dateStr);
    }

    /**
     * A class with an empty method rather than an interface: a caller overrides onAgeSelected, and
     * an instance that does not override it simply ignores the age.
     */
    public static class AgePickCallback {
        public void onAgeSelected(String age) {

        }
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }
}
