/*
 * Collects a phone number and an email and submits them through UserOperator.uploadSpecialApply.
 * Each edit re-runs checkSubmit, which selects the submit button only when both fields are
 * non-empty and otherwise stores the hint to show. Tapping an unselected button toasts that hint;
 * tapping a selected one checks the email format, then submits. The outcome arrives later as a
 * SpecialSubmitData event on the main thread. Only the event carrying this activity's hashCode
 * locks the form and sets RESULT_OK, which the rows screen waits for under request code 31.
 */
package com.bratetix.commonapp.module.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.identy.merge.auth.SpecialSubmitData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.util.EmailFormatUtil;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactInformationActivity extends BaseTitleActivity implements TextWatcher {

    private ImageView iv_back;
    private EditText et_phone;
    private EditText et_email;
    private TextView tv_submit;
    private LinearLayout ll_summit_tip;


    /**
     * Created on the first submit and reused for later ones; it carries this activity's hashCode
     * so that onSubmitResult can match the reply.
     */
    private UserOperator userHelper;
    /**
     * Until the first edit runs checkSubmit, this default is the hint a tap on an unselected
     * button shows.
     */
    private int hintStrId = R.string.auth_hint_click_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_information);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (EditText) findViewById(R.id.et_email);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_summit_tip = (LinearLayout) findViewById(R.id.ll_summit_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        if (tv_submit != null) {
            tv_submit.setOnClickListener(this);
        }
        if (et_email != null) {
            et_email.addTextChangedListener(this);
        }
        if (et_phone != null) {
            et_phone.addTextChangedListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // The selected state stands in for an enabled flag; the button stays clickable and
                // only toasts when unselected.
                if (tv_submit.isSelected()) {
                    //进行提交
                    submit();
                } else {
                    showToastShort(hintStrId);
                }
                break;
        }
    }

    private void submit() {
        // Email format is checked only here, not in checkSubmit; the phone number is only required
        // to be non-empty.
        if (!EmailFormatUtil.isEmail(et_email.getText().toString())) {
            showToastShort(R.string.email_format_error_hint);
            return;
        }
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
            userHelper.setHashCode(hashCode());
        }

        UserSaveParams params = new UserSaveParams();
        if (et_phone != null) {
            params.mobile = et_phone.getText().toString();
        }
        if (et_email != null) {
            params.email = et_email.getText().toString();
        }
        // The result is not returned here; it comes back as a SpecialSubmitData event handled by
        // onSubmitResult.
        userHelper.uploadSpecialApply(this, params, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so an edit to either one re-checks both.
        checkSubmit();
    }

    private void checkSubmit() {
        // Phone is checked before email, so the hint names the first empty field. Both fields
        // empty gives hint _1, and only email empty gives _2. With both filled the button is
        // selected, and the stale hint is never shown.
        boolean canSubmit = true;
        if (et_phone != null) {
            if (StringUtil.isEmptyOrNull(et_phone.getText().toString())) {
                hintStrId = R.string.auth_hint_click_contact_submit_1;
                canSubmit = false;
            }
        }
        if (et_email != null) {
            if (canSubmit && StringUtil.isEmptyOrNull(et_email.getText().toString())) {
                hintStrId = R.string.auth_hint_click_contact_submit_2;
                canSubmit = false;
            }
        }
        if (tv_submit != null) {
            tv_submit.setSelected(canSubmit);
        }

    }

    //联系方式申请的结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitResult(SpecialSubmitData allNotifyData) {
        // Events from other senders carry a different hashCode and are ignored.
        if (allNotifyData.hashCode == hashCode()) {
            // Hiding submit and disabling both fields stops a second request; the user leaves
            // through the back button.
            tv_submit.setVisibility(View.INVISIBLE);
            ll_summit_tip.setVisibility(View.VISIBLE);
            if (et_phone != null) {
                et_phone.setEnabled(false);
            }
            if (et_email != null) {
                et_email.setEnabled(false);
            }
            // The activity stays open, and the caller receives RESULT_OK only when the user
            // finishes it.
            setResult(RESULT_OK);
        }
    }
}
