/*
 * Lets the user pick one of three gender filters (all, female or male) and reports the choice when
 * it is confirmed. Three flags and the selected state of three icons are kept in step by the
 * select methods, and each method leaves exactly one option chosen. initWindow starts from "all",
 * and every show() then restores the option stored under the "genderfilter" preference. OK passes
 * the three flags to the listener and closes the dialog, while the no button only closes it. Both
 * buttons also record a statistics message with a numeric code and a label through
 * StatisticsUploader.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.PrefUtil;
import com.bratetix.commonbase.ui.base.BaseDialog;

import app.stats.StatisticsUploader;

public class GenderFilterDialog extends BaseDialog {
    private RelativeLayout allLayout;
    private RelativeLayout femaleLayout;
    private RelativeLayout maleLayout;

    private ImageView allIcon;
    private ImageView femaleIcon;
    private ImageView maleIcon;

    private TextView femaleTip;
    private TextView maleTip;

    private TextView cancelView;
    private TextView okView;

    /**
     * show() compares these values with the string stored in preferences to restore the last
     * choice.
     */
    public static final String GENDER_ALL = "";
    public static final String GENDER_FEMALE = "0";
    public static final String GENDER_MALE = "1";

    /**
     * After any select call, exactly one of these flags is true. Before the first call, all three
     * are false.
     */
    private boolean allSelected;
    private boolean femaleSelected;
    private boolean maleSelected;


    private GenderListener listener;

    private int ageLimit;
    private Context context;

    public GenderFilterDialog(@NonNull Context context, int ageLimit) {
        super(context);
        this.ageLimit = ageLimit;
        this.context = context;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Flags and icons change together, so the flags passed to onConfirm match the icon the user
     * sees selected.
     */
    private void selectAll() {
        allSelected = true;
        femaleSelected = false;
        maleSelected = false;
        allIcon.setSelected(true);
        femaleIcon.setSelected(false);
        maleIcon.setSelected(false);
    }

    private void selectFemale() {
        allSelected = false;
        femaleSelected = true;
        maleSelected = false;
        allIcon.setSelected(false);
        femaleIcon.setSelected(true);
        maleIcon.setSelected(false);
    }

    private void selectMale() {
        allSelected = false;
        femaleSelected = false;
        maleSelected = true;
        allIcon.setSelected(false);
        femaleIcon.setSelected(false);
        maleIcon.setSelected(true);
    }


    public void setAllOptionEnabled(boolean allOptionEnabled) {
        this.allOptionEnabled = allOptionEnabled;
    }

    private boolean allOptionEnabled;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        allLayout = (RelativeLayout) findViewById(R.id.rl_all);
        femaleLayout = (RelativeLayout) findViewById(R.id.rl_female);
        maleLayout = (RelativeLayout) findViewById(R.id.rl_male);

        allIcon = (ImageView) findViewById(R.id.iv_all);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);
        maleIcon = (ImageView) findViewById(R.id.iv_male);

        femaleTip = (TextView) findViewById(R.id.tv_sub_2);
        maleTip = (TextView) findViewById(R.id.tv_sub_3);

        cancelView = (TextView) findViewById(R.id.tv_no);
        okView = (TextView) findViewById(R.id.tv_ok);
        // The resource strings serve as format patterns with ageLimit as the only argument, filled
        // once when the views are looked up.
        femaleTip.setText(String.format(getContext().getString(R.string.dialog_gender_female_2), ageLimit));
        maleTip.setText(String.format(getContext().getString(R.string.dialog_gender_male_2), ageLimit));
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(0.91f, 0.0f, Gravity.CENTER);
        // A touch outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        // selectAll sets state on the icon views, so it relies on initViews having found them
        // already.
        selectAll();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_fate_gender);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        allLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_all: {
                selectAll();
                break;
            }
            case R.id.rl_female: {
                selectFemale();
                break;
            }
            case R.id.rl_male: {
                selectMale();
                break;
            }
            case R.id.tv_no: {
                // cancel() runs first and the statistics call follows. The listener is not called
                // on this path.
                cancel();
                StatisticsUploader.getInstance().recordMessage(context, 532, "cancel-532");
                break;
            }
            case R.id.tv_ok: {
                if (listener != null) {
                    // The flags are read at click time, so they reflect the option last tapped or
                    // restored.
                    listener.onConfirm(allSelected, femaleSelected, maleSelected);
                }
                cancel();
                StatisticsUploader.getInstance().recordMessage(context, 531, "pay-531");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void show() {
        // super.show() comes first because the select calls below touch icon views, which exist
        // only once the dialog has been created.
        super.show();

        // restore the saved gender filter selection
        String filter = (String) PrefUtil.get("genderfilter", GENDER_ALL);
        // A stored value that matches none of the three constants leaves the previous selection in
        // place. For example, a stored GENDER_MALE value calls selectMale and sets only
        // maleSelected.
        if (filter.equals(GENDER_ALL)) {
            selectAll();
        } else if (filter.equals(GENDER_FEMALE)) {
            selectFemale();
        } else if (filter.equals(GENDER_MALE)) {
            selectMale();
        }
    }


    public void setListener(GenderListener listener) {
        this.listener = listener;
    }

    /**
     * Default listener with an empty onConfirm. Subclasses override it to receive the choice.
     */
    public static class GenderListener {
        public void onConfirm(boolean allSelected, boolean femaleSelected, boolean maleSelected) {

        }
    }
}
