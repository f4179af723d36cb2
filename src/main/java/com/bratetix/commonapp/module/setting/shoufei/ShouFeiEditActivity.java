/*
 * Edits the room charging setting, where mode "1" charges by time and mode "2" charges a fixed
 * price that the user types. On start, showInfo copies the cached user values into the screen, and
 * notifyMode shows only the price row that belongs to the current mode. Picking a mode in
 * ShouFeiModeDialog updates mNowMode. The submit button runs save, which checks the typed price in
 * mode "2" and hands the mode and price to SwitchHelper.setShouFeiOption. The server's answer
 * arrives later as a ShouFeiData event, not as a return value.
 */
package com.bratetix.commonapp.module.setting.shoufei;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;

import lib.util.StringUtil;
import lib.util.SysUtil;

public class ShouFeiEditActivity extends BaseRouterActivity {

    private ImageView iv_back;
    private ImageView iv_sumbit;
    private EditText tv_price_show;
    private LinearLayout price_show_LL;
    private TextView tv_balancename_1;
    private TextView tv_balancename_2;
    private TextView tv_price_time;
    private LinearLayout price_time_LL;
    /**
     * Holds "1" or "2"; notifyMode treats any value other than "2" as the time mode.
     */
    private String mNowMode;//1 按时间收费
    private ShouFeiModeDialog modeDialog;
    private LinearLayout modeLL;
    private TextView tv_mode;
    private SwitchHelper statusHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shoufei_edit);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        iv_sumbit = findViewById(R.id.iv_sumbit);
        tv_price_show = findViewById(R.id.tv_price_show);
        price_show_LL = findViewById(R.id.price_show_LL);
        tv_balancename_1 = findViewById(R.id.tv_balancename_1);
        tv_balancename_2 = findViewById(R.id.tv_balancename_2);

        tv_price_time = findViewById(R.id.tv_price_time);
        price_time_LL = findViewById(R.id.price_time_LL);
        modeLL = findViewById(R.id.modeLL);
        tv_mode = findViewById(R.id.tv_mode);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Both price rows show the same balance unit name, taken from the text cache.
        TxtCache cache = TxtCache.getCache(getApplication());
        tv_balancename_1.setText(cache.balance_name);
        tv_balancename_2.setText(cache.balance_name);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_sumbit.setOnClickListener(this);
        price_show_LL.setOnClickListener(this);
        modeLL.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showInfo();
    }

    private void showInfo() {
        UserCache uc = UserCache.getInstance().getCache();
        // Null or empty cached prices show as "0"; the time price is only displayed here and save
        // never reads it back.
        if (StringUtil.isEmptyOrNull(uc.shoufei_time_price)) {
            tv_price_time.setText("0");
        } else {
            tv_price_time.setText(uc.shoufei_time_price);
        }
        if (StringUtil.isEmptyOrNull(uc.shoufei_price)) {
            tv_price_show.setText("0");
        } else {
            tv_price_show.setText(uc.shoufei_price);
        }
        // A user with no saved type starts in the time mode "1".
        if (StringUtil.isEmptyOrNull(uc.shoufei_type)) {
            mNowMode = "1";
        } else {
            mNowMode = uc.shoufei_type;
        }
        notifyMode(mNowMode);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_sumbit:
                save();
                break;
            case R.id.modeLL:
                showModeChoose();
                break;
            case R.id.price_show_LL:
                // Tapping anywhere in the row focuses the editable price and opens the soft
                // keyboard.
                tv_price_show.requestFocus();
                SysUtil.showSoftInput(tv_price_show);
                break;
            default:
                break;
        }
    }

    private void save() {
        // Stays "" in mode "1", so SwitchHelper leaves the money parameter out of the request.
        String moeny = "";
        if ("2".equals(mNowMode)) {
            moeny = tv_price_show.getText().toString();
            if (StringUtil.isEmptyOrNull(moeny)) {
                showToastShort(getResources().getString(R.string.shoufei_mode_save_tip));
                return;
            } else {
                // The text is read as a whole number and zero is refused like an empty field, so
                // "0" and "000" both show the tip and stop the save.
                long m = Long.valueOf(moeny);
                if (m == 0) {
                    showToastShort(getResources().getString(R.string.shoufei_mode_save_tip));
                    return;
                }
            }
        }
        // Created once and reused, so repeated saves share one ShouFeiData object inside the
        // helper.
        if (statusHelper == null) {
            statusHelper = new SwitchHelper(getApplication());
        }
        statusHelper.setShouFeiOption(this, mNowMode, moeny);
    }

    private void showModeChoose() {
        if (modeDialog == null) {
            modeDialog = new ShouFeiModeDialog(this);
            // mNowMode is set before the rows are switched, so a later save sends the mode that is
            // now on screen.
            modeDialog.setModeListener(new ShouFeiModeDialog.ModeListener() {
                @Override
                public void onModeSelected(String mode) {
                    mNowMode = mode;
                    notifyMode(mode);
                }

            });
        }
        modeDialog.show();
    }

    /**
     * Only one price row is visible at a time, and tv_mode shows the label of the chosen mode.
     */
    private void notifyMode(String mode) {
        if ("2".equals(mode)) {
            price_time_LL.setVisibility(View.GONE);
            price_show_LL.setVisibility(View.VISIBLE);
            tv_mode.setText(R.string.shoufei_mode_show);
        } else {
            price_time_LL.setVisibility(View.VISIBLE);
            price_show_LL.setVisibility(View.GONE);
            tv_mode.setText(R.string.shoufei_mode_time);
        }
    }
}
