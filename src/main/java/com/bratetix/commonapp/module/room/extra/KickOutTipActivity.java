package com.bratetix.commonapp.module.room.extra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.live.entity.KickOutInfo;

/**
 * Tells the user why they were put out of the room (KICKOUTINFO); OK closes it.
 */
public class KickOutTipActivity extends BaseTransActivity {
    private KickOutInfo info;
    private TextView tv_msg;

    public static void startFrom(Context context, Intent intent) {
        intent.setClass(context, KickOutTipActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        info = (KickOutInfo) intent.getSerializableExtra("KICKOUTINFO");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kickout_tip);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (info != null) {
            tv_msg.setText(info.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_ok) {
            finish();
        }
    }
}
