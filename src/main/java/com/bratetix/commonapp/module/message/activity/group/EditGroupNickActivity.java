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
 * Edits the group name given as NICKNAME and returns it under the same key. An empty name is not
 * accepted.
 */
public class EditGroupNickActivity extends BaseRouterActivity {
    private ImageView iv_back;
    private TextView tv_save;
    private EditText et_name;
    private String mName;

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mName = intent.getStringExtra("NICKNAME");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_group_nick);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_name = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(mName)) {
            et_name.setText(mName);
            et_name.setSelection(mName.length());
        }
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
                save();
                break;
        }
    }

    private void save() {
        String name = et_name.getText().toString().trim();
        if (StringUtil.isEmptyOrNull(name)) {
            showToastShort(getResources().getString(R.string.edit_group_name_empty));
            return;
        }
        hideSoftInput(et_name);
        Intent data = new Intent();
        data.putExtra("NICKNAME", name);
        setResult(RESULT_OK, data);
        finish();
    }
}
