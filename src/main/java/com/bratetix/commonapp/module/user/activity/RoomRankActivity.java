/*
 * Shows room rank pages in a swipeable banner with a tab strip above it. afterOnCreate asks
 * RankTopListHelper for the rank types. The answer arrives as a RankTopData event, is cut down to
 * three room types, and builds both the tab strip and one fragment per type. Swiping a page
 * highlights its tab through onPageSelected, and tapping a tab arrives as an ItemSelectData event
 * that moves the banner, so the two stay in step. The user id, room number and hide-total flag
 * come from the launching intent.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.rank.fragment.roomco.RoomCoRankFragment;
import com.bratetix.commonapp.module.rank.fragment.roommeili.RoomMeiliRankFragment;
import com.bratetix.commonapp.module.rank.topview.ItemSelectData;
import com.bratetix.commonapp.module.rank.topview.RankTopData;
import com.bratetix.commonapp.module.rank.topview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.topview.RankTopView;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomRankActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private ImageView iv_back;
    private RankTopView rankTopView;
    private ConvenientBanner cb_rank;

    private String mUserid;
    /**
     * Page opened first: the index of the last item flagged as selected, or 0 when none is
     * flagged.
     */
    private int mIndex = 0;
    private boolean hideTotal = false; // 是否隐藏总榜
    private String mRoomNumber;
    private ArrayList<BaseFragment> mFragments;
    private RoomRankPagerAdapter mAdapter;
    private RankTopListHelper rankTopListHelper;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_rank);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rankTopView = (RankTopView) findViewById(R.id.rankTopView);
        cb_rank = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserid = intent.getStringExtra("USERID");
        mRoomNumber = intent.getStringExtra("ROOMNUMBER");
        // Missing extras leave both ids null and hideTotal false.
        hideTotal = intent.getBooleanExtra("HIDETOTALRANK", false);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        cb_rank.setOnPageChangeListener(this);
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the rank-list result and tab clicks can be received;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getApplication(), RoomRankActivity.this);
        }
        rankTopListHelper.queryTopList();
    }

    /**
     * Builds one fragment per item in list order. onGetTopList keeps only the three types handled
     * here, so every item gets a fragment and item index i equals page index i, which mIndex and
     * tab positions rely on. Example: items room_meili and room_co, with the second selected, give
     * pages meili and co and open page 1.
     */
    private void initRankBanner(ArrayList<RankTopItem> items) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            RankTopItem item = items.get(i);
            if (item.selected) {
                mIndex = i;
            }

            if ("room_co".equals(item.type)) {
                // room_co is keyed by user id. room_co_new is keyed by room number and switches on
                // the audio new-rank mode. room_meili is keyed by user id and does not take
                // hideTotal.
                RoomCoRankFragment fragment = new RoomCoRankFragment(mUserid);
                fragment.setHideTotalRank(hideTotal);
                mFragments.add(fragment);
            } else if ("room_co_new".equals(item.type)) {
                RoomCoRankFragment fragment = new RoomCoRankFragment(mRoomNumber);
                fragment.setHideTotalRank(hideTotal);
                fragment.setIsAudioNewRank(true);
                mFragments.add(fragment);
            } else if ("room_meili".equals(item.type)) {
                RoomMeiliRankFragment fragment = new RoomMeiliRankFragment(mUserid);
                mFragments.add(fragment);
            }
        }
        mAdapter = new RoomRankPagerAdapter(RoomRankActivity.this, getSupportFragmentManager(), mFragments);
        cb_rank.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive.
        cb_rank.getViewPager().setOffscreenPageLimit(1);
        cb_rank.setCurrentItem(mIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData data) {
        // The same filtered list feeds the tab strip and the pages, so tab positions match page
        // positions.
        ArrayList<RankTopItem> items = new ArrayList<>();
        for (RankTopItem item : data.items) {
            if ("room_co".equals(item.type) || "room_co_new".equals(item.type) || "room_meili".equals(item.type)) {
                items.add(item);
            }
        }
        rankTopView.setItems(RoomRankActivity.this, items, true);
        initRankBanner(items);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Swipe to tab: keeps the highlighted tab on the shown page.
        rankTopView.selectItem(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Tab to page: the position is an index into the filtered list, and so also a page index.
        cb_rank.setCurrentItem(data.position);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private class RoomRankPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public RoomRankPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }

}
