package com.bratetix.commonapp.module.message.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;

import lib.util.StringUtil;

/**
 * Shows the group announcement given as PROFILE. Only the owner (ISOWNER) can edit and save it;
 * the result comes back under PROFILE.
 */
public class EditGroupProfileActivity extends BaseRouterActivity {
    private ImageView iv_back;
    private TextView tv_save;
    private EditText et_profile;
    private String mProfile;
    private boolean isOwner;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mProfile = intent.getStringExtra("PROFILE");
        isOwner = intent.getBooleanExtra("ISOWNER", false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_group_profile);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_profile = (EditText) findViewById(R.id.et_profile);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(mProfile)) {
            et_profile.setText(mProfile);
        }
        et_profile.setEnabled(isOwner);
        tv_save.setVisibility(isOwner ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                if (isOwner) {
                    hideSoftInput(et_profile);
                    Intent data = new Intent();
                    data.putExtra("PROFILE", et_profile.getText().toString().trim());
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }
}
