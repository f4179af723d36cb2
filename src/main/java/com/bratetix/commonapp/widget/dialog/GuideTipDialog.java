/*
 * Walks the user through three guide screens by swapping the icon and tip text in the same views.
 * Three flags record the current screen, and the show...Step methods set them so that one is true
 * at a time. Steps one and two show a next arrow, and step three replaces it with an OK button.
 * The back key is ignored and touches outside do not close the dialog, so the user leaves only
 * through OK, which calls onConfirm and then cancels.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.ui.base.BaseDialog;

public class GuideTipDialog extends BaseDialog {
    private ImageView iconView;
    private TextView tipView;
    private ImageView nextView;
    private TextView okView;

    private GuideListener listener;

    /**
     * After any show...Step call, exactly one of these flags is true.
     */
    private boolean firstStep;
    private boolean secondStep;
    private boolean thirdStep;

    public GuideTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    // advances from the first to the second step, or from the second to the third
    private void goToNextStep() {
        // On the third step neither branch runs, and the next arrow is hidden at that point
        // anyway.
        if (firstStep) {
            showSecondStep();
        } else if (secondStep) {
            showThirdStep();
        }
    }

    private void showFirstStep() {
        firstStep = true;
        secondStep = false;
        thirdStep = false;
        // Context.getDrawable needs API level 21 or higher.
        iconView.setImageDrawable(getContext().getDrawable(R.drawable.icon_fate_guide_1));
        tipView.setText(getContext().getString(R.string.dialog_guide_tip_1));
        showNextButton();
    }

    private void showSecondStep() {
        firstStep = false;
        secondStep = true;
        thirdStep = false;
        iconView.setImageDrawable(getContext().getDrawable(R.drawable.icon_fate_guide_2));
        tipView.setText(getContext().getString(R.string.dialog_guide_tip_2));
        showNextButton();
    }

    private void showThirdStep() {
        firstStep = false;
        secondStep = false;
        thirdStep = true;
        iconView.setImageDrawable(getContext().getDrawable(R.drawable.icon_fate_guide_3));
        tipView.setText(getContext().getString(R.string.dialog_guide_tip_3));
        showOkButton();
    }


    /**
     * The empty override means the back key neither cancels the dialog nor moves between steps.
     */
    @Override
    public void onBackPressed() {

    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public void showNextButton() {
        // GONE removes the hidden button from the layout, so only one of next and OK takes space
        // at a time.
        okView.setVisibility(View.GONE);
        nextView.setVisibility(View.VISIBLE);
    }

    public void showOkButton() {
        nextView.setVisibility(View.GONE);
        okView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        tipView = (TextView) findViewById(R.id.tv_tip);
        nextView = (ImageView) findViewById(R.id.iv_next);
        okView = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        super.initWindow(savedInstanceState);
        setWindowSize(0.7f, 0.3f, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        // Starts at step one. This touches the icon, tip and button views, so initViews must
        // already have run.
        showFirstStep();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_guide_tip);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        nextView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_next: {
                goToNextStep();
                break;
            }
            case R.id.tv_ok: {
                if (listener != null) {
                    // onConfirm runs before cancel(), while the dialog is still showing.
                    listener.onConfirm();
                }
                cancel();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * The methods are empty by default, and subclasses override the ones they need.
     */
    public static class GuideListener {
        public void onConfirm() {

        }

        public void onCancelClick() {

        }
    }
}
