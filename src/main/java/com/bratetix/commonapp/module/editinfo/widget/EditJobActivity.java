package com.bratetix.commonapp.module.editinfo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;

import lib.util.StringUtil;

/**
 * Edits the job and returns it as the "JOB" extra; an empty text is refused with a toast.
 */
public class EditJobActivity extends BaseTitleActivity {
    private EditText et_value;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_text);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        et_value = (EditText) findViewById(R.id.et_value);
        et_value.setText(UserCache.getInstance().getCache().job);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            String job = et_value.getText().toString().trim();
            if (StringUtil.isEmptyOrNull(job)) {
                showToastShort(getResources().getString(R.string.edit_job_empty));
                return;
            }
            hideSoftInput(et_value);
            Intent intent = new Intent();
            intent.putExtra("JOB", job);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
