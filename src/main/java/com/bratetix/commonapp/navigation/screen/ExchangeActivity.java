package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.shouyi.WithdrawHelper;

import lib.util.StringUtil;

/**
 * Exchanges points through WithdrawHelper.exchangeAmount.
 */
public class ExchangeActivity extends ColumnActivity {

    private EditText et_point;
    private WithdrawHelper withdrawHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        LinearLayout form = setColumnContent(getText(R.string.nav_title_exchange), false);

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
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        withdrawHelper = new WithdrawHelper(getApplication());
    }
}
