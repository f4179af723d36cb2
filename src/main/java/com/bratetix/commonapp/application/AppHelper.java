package com.bratetix.commonapp.application;

import com.bratetix.commonapp.module.gift.GiftDataLoader;
import com.bratetix.commonapp.module.user.UserOperator;

/**
 * App-wide session state kept in memory, and the work done at launch and on main-page resume.
 */
public class AppHelper {
    public boolean isNewRegist;// 刚注册的账号
    public boolean registFinished;
    public boolean isLoginShowing;
    public boolean skipBindMobile;// 本次不再强制绑定手机

    private long lastLabaTime;

    /**
     * Once per launch, from the first main page: loads the gift list that room pages read from
     * GiftCache.
     */
    public void onFirstLaunch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new GiftDataLoader(App.getInstance()).loadAll();
            }
        }).start();
    }

    /**
     * Asks for the logged-in user's data again; the answer comes as NotifyUserData.
     */
    public void refresh() {
        UserOperator.postUserQuery();
    }

    /**
     * True, and the time is taken, when the last horn message was at least frequency seconds ago.
     */
    public synchronized boolean checkLabaFrequency(int frequency) {
        long now = System.currentTimeMillis();
        if (lastLabaTime != 0 && now - lastLabaTime < frequency * 1000L) {
            return false;
        }
        lastLabaTime = now;
        return true;
    }
}
