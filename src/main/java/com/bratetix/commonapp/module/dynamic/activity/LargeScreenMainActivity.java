/*
 * Main screen that shows one video in a VideoPlayFragment, with one or two bottom tab bars and an
 * unread-message badge. afterOnCreate installs the fragment and then calls queryVideo, which tags
 * the DynamicManager with this activity's hashCode before loading the feed. onListResult drops
 * results carrying any other hash, then either shows the empty view or passes only the first item
 * to the fragment. Each resume asks for the unread total, and the TotalUnReadData event updates
 * the badge and every bottom bar present.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.largescreen.VideoPlayFragment;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopView_B;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.util.FragmentSwitcher;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LargeScreenMainActivity extends BaseMainNoTitleActivity {
    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomView_B;

    private DynamicTopView_B dynamicTopView_B;

    private TextView tv_msg_count;
    private ConvenientBanner cb_home;

    private View emptyLL;

    private ImageView iv_share;

    private DynamicManager listHelper;

    private FragmentSwitcher fragmentManager;
    private VideoPlayFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Either bottom bar may be missing from the layout, so both fields can be null, and every
        // later use checks them.
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomView_B = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        dynamicTopView_B = findViewById(R.id.dynamicTopView_B);
        tv_msg_count = (TextView) findViewById(R.id.tv_msg_count);
        emptyLL = findViewById(R.id.emptyLL);
        iv_share = findViewById(R.id.iv_share);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            // Both bars mark tab index 1 as the current one.
            mainBottomView.setCurrentTab(1);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.selectTab(1);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_largescreen_main);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.bindClickListeners();
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.bindClickListeners();
        }
        if (iv_share != null) {
            // The share button is optional in the layout; without it, no click can reach the
            // iv_share case in onClick.
            iv_share.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_share:
                // The target screen is looked up by its registry key and started with an empty
                // intent.
                PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, new Intent());
                break;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The fragment is created and shown before the query, so mFragment is set when
        // onListResult needs it.
        fragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        mFragment = new VideoPlayFragment();
        fragmentManager.showFragmentSimple(mFragment);
        queryVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (tv_msg_count != null) {
            // The badge is shown only for a positive count; for example 5 shows "5", and 0 hides
            // it with INVISIBLE, which keeps its layout space.
            if (data.unread > 0) {
                tv_msg_count.setText(String.valueOf(data.unread));
                tv_msg_count.setVisibility(View.VISIBLE);
            } else {
                tv_msg_count.setVisibility(View.INVISIBLE);
            }
        }
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(data.unread);
        }
        if (mainBottomView_B != null) {
            mainBottomView_B.setMsgUnRead(data.unread);
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Runs on every resume, so the badge is refreshed after returning from other screens; the
        // answer comes back as a TotalUnReadData event.
        MessageDataManager.postQueryUnRead();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void queryVideo() {
        if (listHelper == null) {
            listHelper = new DynamicManager(getApplication());
        }
        // The hash stamped on the request comes back in the result event as mHashCode, so
        // onListResult can pick out its own answers.
        listHelper.setListHash(hashCode());
        listHelper.loadVideoFeed(0, 1, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListResult(AllDyanmicListStatus status) {
        // Results stamped with another hash are dropped, so a feed loaded for a different screen
        // does not change this one.
        if (status.mHashCode != hashCode()) {
            return;
        }
        // A null or empty list shows the empty view; otherwise only the first item is passed on
        // and the rest are ignored.
        if (ListUtil.isEmptyOrNull(status.list)) {
            emptyLL.setVisibility(View.VISIBLE);
        } else {
            emptyLL.setVisibility(View.INVISIBLE);
            DynamicItem dynamicItem = status.list.get(0);
            mFragment.setDynamicItem(dynamicItem);
        }
    }
}
