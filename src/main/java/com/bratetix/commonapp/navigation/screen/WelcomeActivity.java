package com.bratetix.commonapp.navigation.screen;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.LoginSessionHelper;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;

/**
 * Plain welcome screen shown by LauncherActivity, which finishes behind it. After a tap or two
 * seconds it goes on the way LauncherActivity does without a welcome: to login, or home.
 */
public class WelcomeActivity extends BaseActivity {

    private final Handler handler = new Handler();
    private boolean isNext;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            doNextActivity();
        }
    };

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(24);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNextActivity();
            }
        });
        setContentView(name);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        handler.postDelayed(next, 2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(next);
        super.onDestroy();
    }

    private void doNextActivity() {
        if (isNext) {
            return;
        }
        isNext = true;
        if (!UserOperator.checkUserValid(getApplication(), false)) {
            PageRegistry.getActivity(PageRegistry.LOGIN_ACTIVITY).start(this, null);
        } else {
            LoginSessionHelper.openHomeOrLogin(this, UserCache.getInstance().getCache());
        }
        finish();
    }
}
