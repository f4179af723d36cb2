package com.bratetix.commonapp.module.identy;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.identy.merge.AuthStatusData;
import com.bratetix.commonapp.module.user.UserOperator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * For a user whose identity is verified or under review: that state, and the review state of the
 * ID documents that apply/status reports.
 */
public class IdVerifingActivity extends BaseTitleActivity {
    private ImageView iv_back;
    private TextView tv_verify;
    private TextView tv_status;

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
        setContentView(R.layout.activity_id_verifing);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        tv_status = (TextView) findViewById(R.id.tv_status);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        String verify = UserCache.getInstance().getCache().getVerify_Txt(getResources());
        tv_verify.setText(String.format(getResources().getString(R.string.id_verifing_identity), verify));
        UserOperator userHelper = new UserOperator(getApplication());
        userHelper.setHashCode(hashCode());
        userHelper.fetchAuthStatus(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatus(AuthStatusData data) {
        if (data.hashCode == hashCode()) {
            String status = data.status.getAuth_Txt(getResources(), data.status.nag_pass);
            tv_status.setText(String.format(getResources().getString(R.string.id_verifing_documents), status));
        }
    }
}
