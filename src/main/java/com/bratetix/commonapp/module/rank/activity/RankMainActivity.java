/*
 * Hosts the ranking screen: a tab strip (RankTopView) above a paged banner with one fragment per
 * ranking type, plus the shared bottom navigation bar. afterOnCreate asks RankTopListHelper for
 * the tab list. When a RankTopData event arrives on the main thread, the tabs are drawn and the
 * pager is built from the same items. Tab taps, arriving as ItemSelectData events, move the pager,
 * and page changes move the tab selection, so both stay in step by position. On each resume the
 * activity requests the unread message count, and TotalUnReadData events set the bottom bar's
 * badge.
 */
package com.bratetix.commonapp.module.rank.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.rank.fragment.day.DayRankFragment;
import com.bratetix.commonapp.module.rank.fragment.game.GameRankFragment;
import com.bratetix.commonapp.module.rank.fragment.gift.GiftRankFragment;
import com.bratetix.commonapp.module.rank.fragment.month.MonthRankFragment;
import com.bratetix.commonapp.module.rank.fragment.online.OnlineRankFragment;
import com.bratetix.commonapp.module.rank.fragment.total.TotalRankFragment;
import com.bratetix.commonapp.module.rank.fragment.tuhao.TuHaoRankFragment;
import com.bratetix.commonapp.module.rank.fragment.week.WeekRankFragment;
import com.bratetix.commonapp.module.rank.fragment.zhubo.ZhuBoRankFragment;
import com.bratetix.commonapp.module.rank.topview.ItemSelectData;
import com.bratetix.commonapp.module.rank.topview.RankTopData;
import com.bratetix.commonapp.module.rank.topview.RankTopListHelper;
import com.bratetix.commonapp.module.rank.topview.RankTopView;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 排行榜页面
 */
public class RankMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {
    /**
     * Holds one fragment per recognised item type, in item order, and backs the adapter.
     */
    private ArrayList<BaseFragment> mFragments;
    private ConvenientBanner cb_rank;
    private RankFragmentAdapter mAdapter;
    /**
     * Holds the position of the last item marked selected and is used as the starting page. If no
     * item is selected it keeps its earlier value, which is 0 at first.
     */
    private int mIndex;
    private MainBottomView mainBottomView;
    /**
     * Created on the first query and kept for later ones.
     */
    private RankTopListHelper rankTopListHelper;
    private RankTopView rankTopView;

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        rankTopView = (RankTopView) findViewById(R.id.rankTopView);
        cb_rank = (ConvenientBanner) findViewById(R.id.cb_rank);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(RankTopData data) {
        // The tab strip and the pager are built from the same items list, so each tab's position
        // matches its page's only while every item produces a fragment.
        rankTopView.showTopItems(this, data.items);
        initRankBanner(data.items);
        // 装载对应的fragment
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.init(getApplication(), this);
        mainBottomView.setCurrentTab(2);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is the pager-to-tabs half of the two-way link; onTopItemClick is the tabs-to-pager
        // half.
        rankTopView.selectItem(position);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Runs on every resume so the count covers messages received while the page was hidden;
        // the badge itself is set in onTotalUnReadChanged.
        MessageDataManager.postQueryUnRead();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_rank_main);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.bindClickListeners();
        cb_rank.setOnPageChangeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        cb_rank.setCurrentItem(data.position);
    }

    /**
     * 获取未读消息总数
     *
     * @param totalUnReadData
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData totalUnReadData) {
        mainBottomView.setMsgUnRead(totalUnReadData.unread);
    }

    private void queryTopList() {
        if (rankTopListHelper == null) {
            rankTopListHelper = new RankTopListHelper(getApplication(), this);
        }
        rankTopListHelper.queryTopList();
    }

    private void initRankBanner(ArrayList<RankTopItem> items) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        // Each item's type string is compared against a fixed set of keys and gets a new fragment
        // of the matching class; a type that matches none of them adds no page. For items day,
        // week (selected) and gift, mFragments ends as Day, Week, Gift and mIndex is 1.
        for (int i = 0; i < items.size(); i++) {
            RankTopItem item = items.get(i);
            if (item.selected) {
                mIndex = i;
            }
            if ("day".equals(item.type)) {
                DayRankFragment fragment = new DayRankFragment();
                mFragments.add(fragment);
            } else if ("week".equals(item.type)) {
                WeekRankFragment fragment = new WeekRankFragment();
                mFragments.add(fragment);
            } else if ("month".equals(item.type)) {
                MonthRankFragment fragment = new MonthRankFragment();
                mFragments.add(fragment);
            } else if ("tatal".equals(item.type)) {
                TotalRankFragment fragment = new TotalRankFragment();
                mFragments.add(fragment);
            } else if ("zhubo".equals(item.type)) {
                ZhuBoRankFragment fragment = new ZhuBoRankFragment();
                mFragments.add(fragment);
            } else if ("tuhao".equals(item.type)) {
                TuHaoRankFragment fragment = new TuHaoRankFragment();
                mFragments.add(fragment);
            } else if ("game".equals(item.type)) {
                GameRankFragment fragment = new GameRankFragment();
                mFragments.add(fragment);
            } else if ("gift".equals(item.type)) {
                GiftRankFragment fragment = new GiftRankFragment();
                mFragments.add(fragment);
            } else if ("online".equals(item.type)) {
                OnlineRankFragment fragment = new OnlineRankFragment();
                mFragments.add(fragment);
            }
        }

        mAdapter = new RankFragmentAdapter(this, getSupportFragmentManager(), mFragments);
        cb_rank.setAdapter(mAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring rankings stay
        // created while swiping.
        cb_rank.getViewPager().setOffscreenPageLimit(1);
        cb_rank.setCurrentItem(mIndex);
    }

    /**
     * Adds nothing to BaseBannerFragmentAdapter beyond fixing its element type to BaseFragment.
     */
    private class RankFragmentAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public RankFragmentAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }

}
