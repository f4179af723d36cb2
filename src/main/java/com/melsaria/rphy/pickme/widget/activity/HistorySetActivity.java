/*
 * Toggles one boolean preference stored under the key "ishistorypay". The value is read when the
 * screen is created and written back on every tap. The background of iv_switch mirrors the current
 * value.
 */
package com.melsaria.rphy.pickme.widget.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.util.PrefUtil;

public class HistorySetActivity extends BaseRouterActivity {
    private ImageView iv_back;
    private ImageView iv_switch;
    private boolean isSwitch = false;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Reads false when nothing is stored yet. The cast assumes the key always holds a boolean.
        isSwitch = (boolean) PrefUtil.get("ishistorypay", false);
        setSwitchBg();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_switch:
                // Flips the value, redraws the switch, then stores the new value right away, so
                // there is no separate save step when the screen closes.
                isSwitch = !isSwitch;
                setSwitchBg();
                PrefUtil.put("ishistorypay", isSwitch);
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        iv_switch = findViewById(R.id.iv_switch);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_historymore);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_switch.setOnClickListener(this);
    }

    private void setSwitchBg() {
        if (isSwitch) {
            iv_switch.setBackgroundResource(R.drawable.ic_switch_check);
        } else {
            iv_switch.setBackgroundResource(R.drawable.ic_switch_uncheck);
        }
    }
}
