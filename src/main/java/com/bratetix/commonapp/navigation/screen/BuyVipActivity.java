package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.fragment.vip.VipPresenter;
import com.bratetix.commonapp.pojo.shop.vip.Vip;

/**
 * Buys the VIP plan that the VIP pages hand over (extra VIP) through VipPresenter.buyVip, on the
 * Google Play channel that VipPresenter offers.
 */
public class BuyVipActivity extends ColumnActivity {

    private Vip vip;
    private VipPresenter vipPresenter;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        vip = (Vip) getIntent().getSerializableExtra("VIP");

        LinearLayout form = setColumnContent(vip.name + "  " + vip.showprice, false);

        Button buy = new Button(this);
        buy.setText(R.string.nav_vip_buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipPresenter.buyVip(BuyVipActivity.this, vip.id, "googlepay");
            }
        });
        form.addView(buy);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        vipPresenter = new VipPresenter(getApplication());
    }
}
