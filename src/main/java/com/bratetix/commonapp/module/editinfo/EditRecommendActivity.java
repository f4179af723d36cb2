/*
 * Asks the user for a recommender value, prefilled from UserCache.tuijianren, and saves it as
 * UserSaveParams.recommend through UserOperator.saveUserInfo. canExitFromRecommentPage decides
 * whether the user may leave without saving, and it gates both the back icon and the system back
 * key. The screen closes itself when a NotifyUserData event arrives and the cache then holds a
 * non-empty tuijianren.
 */
package com.bratetix.commonapp.module.editinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonapp.module.user.UserSaveParams;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditRecommendActivity extends BaseTransActivity {
    private ImageView iv_back;
    private TextView tv_submit;
    private EditText et_what;
    private UserOperator userHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editrecommend);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_what = (EditText) findViewById(R.id.et_what);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        //可以退出推荐页的情况下才有返回键
        if (UserCache.getInstance().getCache().canExitFromRecommentPage()) {
            iv_back.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the rest of the header does
            // not shift when the icon is hidden.
            iv_back.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache userCache = UserCache.getInstance().getCache();
        if (!StringUtil.isEmptyOrNull(userCache.tuijianren)) {
            et_what.setText(userCache.tuijianren);
        }
        et_what.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                exit();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        hideSoftInput(et_what);
        String whatstr = et_what.getText().toString();
        // TextUtils.isEmpty only checks length, so a blank entry such as "  " is sent as is; only
        // a truly empty field shows the tip.
        if (TextUtils.isEmpty(whatstr)) {
            showToastShort(this.getResources().getString(R.string.recomment_no_tip));
            return;
        }
        // Created on the first submit and reused for any later submits.
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        UserSaveParams params = new UserSaveParams();
        params.recommend = whatstr;
        userHelper.saveUserInfo(this, params);
    }

    /**
     * The system back key goes through the same gate as the back icon, so a user who may not exit
     * sees a toast instead of the screen closing.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        if (UserCache.getInstance().getCache().canExitFromRecommentPage()) {
            finish();
        } else {
            showToastLong(getResources().getString(R.string.recomment_no_tip));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate runs and unregistered in onDestroy, which ties the
        // subscription to this activity's lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on a background thread. The decision to finish reads the cache, not the event
     * payload: the screen closes only once the cached tuijianren is non-empty.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNotifySelfInfo(NotifyUserData data) {
        UserCache userCache = UserCache.getInstance().getCache();

        if (!StringUtil.isEmptyOrNull(userCache.tuijianren)) {
            finish();
        }
    }

}
