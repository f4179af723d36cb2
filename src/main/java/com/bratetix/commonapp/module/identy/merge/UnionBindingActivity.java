/*
 * Lets the user type an identifier and submit it through UserOperator.bindAgent. Submitting an
 * empty field shows a hint toast instead of sending anything. A BindAgentEvent, received while the
 * activity is registered on EventBus between onCreate and onDestroy, shows a confirmation toast.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.identy.merge.event.BindAgentEvent;
import com.bratetix.commonapp.module.user.UserOperator;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公会绑定
 */
public class UnionBindingActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private EditText et_content;
    private TextView tv_submit;
    private UserOperator userHelper;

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
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_union_binding);
    }

    /**
     * Nothing to prepare after creation; the screen waits for input.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back closes the screen, and submit runs the empty check and the request in bindUnion.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                bindUnion();
                break;
        }
    }

    private void bindUnion() {
        String id = et_content.getText().toString();
        // Empty or null input is rejected here, and no request is made.
        if (StringUtil.isEmptyOrNull(id)) {
            showToastShort(R.string.union_binding_txt_6);
            return;
        }
        // The UserOperator is created on the first valid submit and reused for later ones.
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.bindAgent(this, id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindAgentEvent(BindAgentEvent event) {
        showToastShort(R.string.union_binding_txt_4);
    }
}
