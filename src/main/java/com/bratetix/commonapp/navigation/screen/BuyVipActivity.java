package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.fragment.vip.VipPresenter;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Buys the VIP plan that the VIP pages hand over (extra VIP) through VipPresenter.buyVip, on the
 * Google Play channel that VipPresenter offers.
 */
public class BuyVipActivity extends BaseActivity {

    private Vip vip;
    private VipPresenter vipPresenter;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        vip = (Vip) getIntent().getSerializableExtra("VIP");

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        TextView plan = new TextView(this);
        plan.setTextSize(18);
        plan.setText(vip.name + "  " + vip.showprice);
        form.addView(plan);

        Button buy = new Button(this);
        buy.setText(R.string.nav_vip_buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipPresenter.buyVip(BuyVipActivity.this, vip.id, "googlepay");
            }
        });
        form.addView(buy);
        setContentView(form);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        vipPresenter = new VipPresenter(getApplication());
    }
}
