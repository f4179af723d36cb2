package com.bratetix.commonapp.module.hot.bannerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An ad banner that loads its own ads (the "mobile_index2" banners): regist ties it to a page,
 * refreshData loads, and only the answer tagged with this view's hashCode is shown. release undoes
 * regist.
 */
public class SuperBannerView extends HotBannerView {
    private AdvManager advManager;

    public SuperBannerView(Context context) {
        this(context, null);
    }

    public SuperBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void regist(Activity activity) {
        setActivity(activity);
        if (advManager == null) {
            advManager = new AdvManager(activity.getApplication());
            advManager.setSceneId(hashCode());
            setAdvHelper(advManager);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void refreshData() {
        if (advManager != null) {
            advManager.loadIndex2Ads();
        }
    }

    public void release() {
        pauseBanner();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvResult(HotAdvStatus status) {
        if (status.hashCode == hashCode()) {
            setAdv(status.advResponse);
        }
    }
}
