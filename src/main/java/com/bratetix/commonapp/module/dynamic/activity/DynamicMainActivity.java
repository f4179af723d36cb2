package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.module.dynamic.activity.event.DyListScrollStatusData;
import com.bratetix.commonapp.module.dynamic.activity.pop.DynamicMorePop;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicAttentionFragment;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicChangeFragment;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicFragment;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicPicFragment;
import com.bratetix.commonapp.module.dynamic.fragment.DynamicVideoFragment;
import com.bratetix.commonapp.module.dynamic.fragment.FragmentModeProvider;
import com.bratetix.commonapp.module.dynamic.fragment.VideoAttentionFragment;
import com.bratetix.commonapp.module.dynamic.fragment.VideoHotFragment;
import com.bratetix.commonapp.module.dynamic.fragment.VideoNearFragment;
import com.bratetix.commonapp.module.dynamic.fragment.VideoRandomFragment;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopData;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopListHelper;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopView_B;
import com.bratetix.commonapp.module.dynamic.topview.ItemSelectData;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    private ConvenientBanner cb_home;

    private int animdur = 250;

    private DynamicPagerAdapter mAdapter;
    private ArrayList<BaseFragment> mFragments;
    private int mIndex;
    private DynamicTopListHelper homeTopListHelper;

    private MainBottomView mainBottomView;//底部条
    private MainBottomView_B mainBottomView_B;//底部条
    private TextView tv_msg_count;
    private DynamicTopView_B dynamicTopView_B;
    private ImageView iv_more;
    private DynamicMorePop mMorePop;
    private DynamicChangeFragment mChangeModeFragment;//改变模式的fragment
    private ImageView iv_befriend_more;
    private ImageView iv_publish_btn;


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = findViewById(R.id.mainBottom);
        mainBottomView_B = findViewById(R.id.mainBottom_B);
        dynamicTopView_B = findViewById(R.id.dynamicTopView_B);
        cb_home = findViewById(R.id.cb_home);
        tv_msg_count = findViewById(R.id.tv_msg_count);

        iv_more = findViewById(R.id.iv_more);
        iv_befriend_more = findViewById(R.id.iv_befriend_more);
        iv_publish_btn = findViewById(R.id.iv_publish_btn);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_main);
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
        cb_home.setOnPageChangeListener(this);
        if (iv_more != null) {
            iv_more.setOnClickListener(this);
        }
        if (iv_befriend_more != null) {
            iv_befriend_more.setOnClickListener(this);
        }
        if (iv_publish_btn != null) {
            iv_publish_btn.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            mainBottomView.setCurrentTab(2);
        }

        if (mainBottomView_B != null) {
            mainBottomView_B.init(getApplication(), this);
            mainBottomView_B.setCurrentTab(1);
        }

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryTopList();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        MessageDataManager.postQueryUnRead();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (tv_msg_count != null) {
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


    private void queryTopList() {
        if (homeTopListHelper == null) {
            homeTopListHelper = new DynamicTopListHelper(getApplication(), DynamicMainActivity.this);
        }
        homeTopListHelper.queryTopList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(DynamicTopData data) {

        if (dynamicTopView_B != null) {
            dynamicTopView_B.initItems(this, data.items);
        }

        initHomeBanner(data.items);

    }

    private void initHomeBanner(ArrayList<DynamicTopItem> items) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }

        for (int i = 0; i < items.size(); i++) {
            DynamicTopItem item = items.get(i);
            if (item.selected) {
                mIndex = i;
            }
            if ("normal_attention".equals(item.type)) {
                DynamicAttentionFragment fragment = new DynamicAttentionFragment();
                mFragments.add(fragment);
            } else if ("video_attention".equals(item.type)) {
                VideoAttentionFragment fragment = new VideoAttentionFragment();
                mFragments.add(fragment);
            } else if ("pic".equals(item.type)) {
                DynamicPicFragment fragment = new DynamicPicFragment();
                mFragments.add(fragment);
            } else if ("video_hot".equals(item.type)) {
                VideoHotFragment fragment = new VideoHotFragment();
                mFragments.add(fragment);
            } else if ("video_near".equals(item.type)) {
                VideoNearFragment fragment = new VideoNearFragment();
                mFragments.add(fragment);
            } else if ("video_random".equals(item.type)) {
                VideoRandomFragment fragment = new VideoRandomFragment();
                mFragments.add(fragment);
            } else if ("normal".equals(item.type)) {
                DynamicFragment fragment = new DynamicFragment();
                mFragments.add(fragment);
            } else if ("normal_change".equals(item.type)) {
                DynamicChangeFragment fragment = new DynamicChangeFragment();
                fragment.setContentAll();
                mFragments.add(fragment);
                mChangeModeFragment = fragment;
            } else if ("video".equals(item.type)) {
                DynamicVideoFragment fragment = new DynamicVideoFragment();
                mFragments.add(fragment);
            }
        }

        mAdapter = new DynamicPagerAdapter(this, getSupportFragmentManager(), mFragments);
        cb_home.setAdapter(mAdapter);
        cb_home.getViewPager().setOffscreenPageLimit(1);
        cb_home.setCurrentItem(mIndex);
        onPageSelected(mIndex);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        cb_home.setCurrentItem(itemSelectData.position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (dynamicTopView_B != null) {
            dynamicTopView_B.setSelectedPosition(position);
        }
        if (iv_publish_btn == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(mFragments)) {
            return;
        }
        BaseFragment fragment = mFragments.get(position);
        if (fragment instanceof FragmentModeProvider) {
            iv_publish_btn.setVisibility(View.VISIBLE);
        } else {
            iv_publish_btn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_more) {
            showMorePop();
        } else if (id == R.id.iv_befriend_more) {
            EventBus.getDefault().post("befriend_more");
        } else if (id == R.id.iv_publish_btn) {
            Intent intent = new Intent();
            PageRegistry.getActivity("PLUSFUNCTIONACTIVITY").start(this, intent);
            overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        }
    }

    private void showMorePop() {
        if (mMorePop == null) {
            mMorePop = new DynamicMorePop(this);
            mMorePop.setListener(new DynamicMorePop.DynamicMorePopListener() {
                @Override
                public void onOtherClick() {
                    super.onOtherClick();
                }

                @Override
                public void onAllClick() {
                    super.onAllClick();
                    if (mChangeModeFragment != null) {
                        mChangeModeFragment.changeContentAll();
                    }
                }

                @Override
                public void onPicClick() {
                    super.onPicClick();
                    if (mChangeModeFragment != null) {
                        mChangeModeFragment.changeContentPic();
                    }
                }

                @Override
                public void onVideoClick() {
                    super.onVideoClick();
                    if (mChangeModeFragment != null) {
                        mChangeModeFragment.changeContentVideo();
                    }
                }
            });
        }
        mMorePop.showAsDropDown(iv_more);
    }

    private class DynamicPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {
        public DynamicPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    private void hidePublishBtn() {
        if (iv_publish_btn != null) {
            iv_publish_btn.animate().translationY((iv_publish_btn.getHeight()) * 2).setDuration(animdur);
        }
    }

    private void showPublishBtn() {
        if (iv_publish_btn != null) {
            iv_publish_btn.animate().translationY(0).setDuration(animdur);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDyListScroll(DyListScrollStatusData data) {
        if (data.status == 0) {
            showPublishBtn();
        } else if (data.status == 1) {
            hidePublishBtn();
        }
    }
}
