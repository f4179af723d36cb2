package com.bratetix.commonapp.module.user.dialog;

import android.content.Context;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.widget.dialog.TwoButtonTipDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

/**
 * Offers to greet the users nearby (v4/immsg/sayHello?); the server's answer is shown on the
 * activity set last.
 */
public class GreetTipDialog extends TwoButtonTipDialog {
    private BaseActivity activity;

    public GreetTipDialog(Context context) {
        super(context);
        setListener(new TipClickListener() {
            @Override
            public void onRightClick() {
                sayHello();
            }
        });
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the texts again before a show.
     */
    public void refreshView() {
        Context context = getContext();
        setTipText(context.getString(R.string.greet_tip));
        setLeftText(context.getString(R.string.commen_cancle1));
        setRightText(context.getString(R.string.greet_send));
    }

    private void sayHello() {
        final BaseActivity target = activity;
        if (target == null) {
            return;
        }
        HttpHelper.getInstance(target).request(ApiUrls.apiBaseUrl + "v4/immsg/sayHello?", new HttpHelper.HttpParams(), new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                target.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String result) {
                try {
                    ResponseResult response = new Gson().fromJson(result, ResponseResult.class);
                    if ("200".equals(response.getApi_code())) {
                        target.showToastShort(response.getApi_msg());
                    } else {
                        target.showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    target.showJsonError();
                    HttpHelper.getInstance(target).reportJsonError(message, result);
                }
            }
        });
    }
}
