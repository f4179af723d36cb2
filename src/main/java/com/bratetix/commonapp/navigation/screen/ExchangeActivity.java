package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.shouyi.WithdrawHelper;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.util.StringUtil;

/**
 * Exchanges points through WithdrawHelper.exchangeAmount.
 */
public class ExchangeActivity extends BaseActivity {

    private EditText et_point;
    private WithdrawHelper withdrawHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(R.string.nav_title_exchange);
        form.addView(title);

        et_point = new EditText(this);
        et_point.setHint(R.string.nav_withdraw_point_hint);
        et_point.setInputType(InputType.TYPE_CLASS_NUMBER);
        form.addView(et_point);

        Button submit = new Button(this);
        submit.setText(R.string.nav_form_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String point = et_point.getText().toString();
                if (!StringUtil.isEmptyOrNull(point)) {
                    withdrawHelper.exchangeAmount(ExchangeActivity.this, point);
                }
            }
        });
        form.addView(submit);
        setContentView(form);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        withdrawHelper = new WithdrawHelper(getApplication());
    }
}
