package com.bratetix.commonapp.navigation.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.shouyi.WithdrawHelper;

import lib.util.StringUtil;

/**
 * Withdraws points through WithdrawHelper.withdrawPoint. The caller hands over the points-to-money
 * rate (TIXIANRATE) and the money limits (MINRMB, MAXRMB); the amount is converted the way
 * LivePointFragment converts it and must lie within the limits, which the form shows in points, the
 * field's unit.
 */
public class WithdrawActivity extends ColumnActivity {

    private float rate;
    private long minRmb;
    private long maxRmb;
    private String limits;
    private EditText et_point;
    private WithdrawHelper withdrawHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        rate = intent.getFloatExtra("TIXIANRATE", 0);
        minRmb = intent.getLongExtra("MINRMB", 0);
        maxRmb = intent.getLongExtra("MAXRMB", 0);

        LinearLayout form = setColumnContent(getText(R.string.nav_title_withdraw), false);

        // the money limits converted back to points at the rate
        limits = getResources().getString(R.string.nav_withdraw_limits,
                Math.round(rate > 1 ? minRmb * rate : minRmb / rate), Math.round(rate > 1 ? maxRmb * rate : maxRmb / rate));
        TextView limitsView = new TextView(this);
        limitsView.setText(limits);
        form.addView(limitsView);

        et_point = new EditText(this);
        et_point.setHint(R.string.nav_withdraw_point_hint);
        et_point.setInputType(InputType.TYPE_CLASS_NUMBER);
        form.addView(et_point);

        Button submit = new Button(this);
        submit.setText(R.string.nav_form_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw();
            }
        });
        form.addView(submit);
    }

    private void withdraw() {
        String point = et_point.getText().toString();
        if (StringUtil.isEmptyOrNull(point)) {
            return;
        }
        long rmb;
        try {
            float pointF = Float.parseFloat(point);
            rmb = rate > 1 ? (long) Math.floor(pointF / rate) : (long) Math.floor(pointF * rate);
        } catch (NumberFormatException e) {
            return;
        }
        if (rmb < minRmb || rmb > maxRmb) {
            showToastShort(limits);
            return;
        }
        withdrawHelper.withdrawPoint(this, point);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        withdrawHelper = new WithdrawHelper(getApplication());
    }
}
