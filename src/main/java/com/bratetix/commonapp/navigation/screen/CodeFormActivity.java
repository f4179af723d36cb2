package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Form with a mobile number and an SMS code sent through SmsCodeSender. A subclass adds its own
 * fields, names the code to send and posts the form.
 */
public abstract class CodeFormActivity extends ColumnActivity {

    private EditText et_mobile;
    private EditText et_code;
    private TextView tv_sendcode;
    private LinearLayout form;
    private SmsCodeSender codeSender;

    protected abstract int getTitleRes();

    protected abstract void sendCode(SmsCodeSender sender, String mobile);

    /**
     * Called with the mobile number and code once both are filled in.
     */
    protected abstract void submit(String mobile, String code);

    /**
     * A subclass adds its extra fields to form here.
     */
    protected void addFields() {

    }

    /**
     * Called after the server accepted the form.
     */
    protected void onSubmitted() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (codeSender != null) {
            codeSender.stopCountdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        form = setColumnContent(getText(getTitleRes()), false);
        int padding = form.getPaddingTop();

        et_mobile = addEdit(R.string.Regist_tip_mobile, InputType.TYPE_CLASS_PHONE);
        et_code = addEdit(R.string.Regist_tip_code, InputType.TYPE_CLASS_NUMBER);
        tv_sendcode = new TextView(this);
        tv_sendcode.setPadding(0, padding, 0, padding);
        tv_sendcode.setText(R.string.Regist_txt_getcode);
        tv_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(codeSender, et_mobile.getText().toString());
            }
        });
        form.addView(tv_sendcode);
        addFields();

        Button tv_submit = new Button(this);
        tv_submit.setText(R.string.nav_form_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_mobile.getText().toString();
                String code = et_code.getText().toString();
                if (StringUtil.isEmptyOrNull(mobile)) {
                    showToastShort(getResources().getString(R.string.Regist_tip_mobile));
                } else if (StringUtil.isEmptyOrNull(code)) {
                    showToastShort(getResources().getString(R.string.Regist_tip_code));
                } else {
                    submit(mobile, code);
                }
            }
        });
        form.addView(tv_submit);
    }

    protected EditText addEdit(int hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(inputType);
        form.addView(edit);
        return edit;
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        codeSender = new SmsCodeSender(getApplication());
        codeSender.resumeCountdown();
    }

    /**
     * Posts the form and reports the server's answer; only api_code "200" counts as accepted.
     */
    protected void post(String url, RequestParam param) {
        HttpHelper.getInstance(getApplication()).request(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    final ResponseResult result = new Gson().fromJson(json, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        showToastShort(result.getApi_msg());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSubmitted();
                            }
                        });
                    } else {
                        showToastShort(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                    HttpHelper.getInstance(getApplication()).reportJsonError(callMessage, json);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData data) {
        // Every sender posts this event: follow only this form's own.
        if (data != codeSender.statusData) {
            return;
        }
        switch (data.status) {
            case 0:
                showToastLong(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 1:
                showToastLong(getResources().getString(R.string.Regist_tip_codeok));
                break;
            case 2:
                tv_sendcode.setText(data.time);
                break;
            case 3:
                tv_sendcode.setText(getResources().getString(R.string.Regist_txt_getcode));
                break;
            case 4:
                showNetException();
                break;
            case 5:
                showToastShort(data.msg);
                break;
            case 6:
                showJsonError();
                break;
        }
    }
}
