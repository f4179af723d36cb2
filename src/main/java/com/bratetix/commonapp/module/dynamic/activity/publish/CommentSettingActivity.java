package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

/**
 * Chooses who may comment on a new dynamic and returns it as the "COMMENTSETTING" extra.
 */
public class CommentSettingActivity extends BaseTitleActivity {
    private TextView tv_all;
    private TextView tv_follow;
    private TextView tv_none;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_comment_setting);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_none = (TextView) findViewById(R.id.tv_none);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_follow.setOnClickListener(this);
        tv_none.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
        CommentSettingData data = new CommentSettingData();
        if (id == R.id.tv_follow) {
            data.type = 1;
        } else if (id == R.id.tv_none) {
            data.type = 2;
        } else {
            data.type = 0;
        }
        data.typename = ((TextView) v).getText().toString();
        Intent intent = new Intent();
        intent.putExtra("COMMENTSETTING", data);
        setResult(RESULT_OK, intent);
        finish();
    }
}
