/*
 * Shows two switchable lists, a RecentVisitorFragment page and a MineVisitedFragment page, in a
 * banner under two title tabs. afterOnCreate builds the pages, adding a fragment only for each
 * title view present in the layout. Tapping a title or swiping a page updates both the current
 * page and the title styling. initTitleLeftShow and initTitleRightShow are the only places that
 * style the titles: the chosen title is selected at 20sp with its indicator visible, and the other
 * is set to 16sp with its indicator invisible.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.befriend.fragment.recent.MineVisitedFragment;
import com.bratetix.commonapp.module.befriend.fragment.recent.RecentVisitorFragment;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

public class UserCheckVisitorActivity extends BaseTitleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ImageView iv_back;
    private TextView tv_check_visitor;
    private TextView tv_check;
    private View view_visitor;
    private View view_check;
    private ConvenientBanner cb_home;

    private VisitorPagerAdapter mAdapter;
    /**
     * Always 0 here, so the first page is shown at start.
     */
    private int mIndex;
    private ArrayList<BaseFragment> mFragments;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_visitor_visitor);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_check_visitor = (TextView) findViewById(R.id.tv_check_visitor);
        tv_check = (TextView) findViewById(R.id.tv_check);
        view_visitor = findViewById(R.id.view_visitor);
        view_check = findViewById(R.id.view_check);
        cb_home = (ConvenientBanner) findViewById(R.id.cb_home);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // Titles are optional in the layout, so listeners are attached only to those present.
        if (tv_check != null) {
            tv_check.setOnClickListener(this);
        }
        if (tv_check_visitor != null) {
            tv_check_visitor.setOnClickListener(this);
        }
        cb_home.setOnPageChangeListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initRecentVistorBanner();
    }

    private void initRecentVistorBanner() {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mIndex = 0;
        // The RecentVisitorFragment page is added first when present, so it becomes page 0.
        if (tv_check_visitor != null) {
            RecentVisitorFragment recentVisitorFragment = new RecentVisitorFragment();
            mFragments.add(recentVisitorFragment);
        }

        if (tv_check != null) {
            MineVisitedFragment mineVisitedFragment = new MineVisitedFragment();
            mFragments.add(mineVisitedFragment);
        }

        mAdapter = new VisitorPagerAdapter(UserCheckVisitorActivity.this, getSupportFragmentManager(), mFragments);
        cb_home.setAdapter(mAdapter);
        // An offscreen limit equal to the page count keeps every page alive while switching.
        cb_home.getViewPager().setOffscreenPageLimit(mFragments.size());
        cb_home.setCurrentItem(mIndex);
        // Called directly, so the title styling matches the first page at start-up without waiting
        // for a page-change callback.
        onPageSelected(mIndex);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Fixed indexes: with both titles present, page 1 is the MineVisitedFragment page and
            // page 0 the RecentVisitorFragment page. Styling is applied at once, before the page
            // move.
            case R.id.tv_check:
                initTitleRightShow();
                cb_home.setCurrentItem(1);
                break;
            case R.id.tv_check_visitor:
                initTitleLeftShow();
                cb_home.setCurrentItem(0);
                break;
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int index) {
        // With no pages, nothing is styled. A RecentVisitorFragment page lights the left title,
        // and any other page lights the right one.
        if (!ListUtil.isEmptyOrNull(mFragments)) {
            BaseFragment fragment = mFragments.get(index);
            if (fragment instanceof RecentVisitorFragment) {
                initTitleLeftShow();
            } else {
                initTitleRightShow();
            }

        }
    }

    private void initTitleLeftShow() {
        if (tv_check_visitor != null) {
            tv_check_visitor.setSelected(true);
            tv_check_visitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        if (tv_check != null) {
            tv_check.setSelected(false);
            tv_check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        if (view_check != null) {
            // INVISIBLE rather than GONE keeps the hidden indicator's space, so the title row
            // keeps its layout when the tab changes.
            view_check.setVisibility(View.INVISIBLE);
        }
        if (view_visitor != null) {
            view_visitor.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleRightShow() {
        if (tv_check_visitor != null) {
            tv_check_visitor.setSelected(false);
            tv_check_visitor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        if (tv_check != null) {
            tv_check.setSelected(true);
            tv_check.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }

        if (view_visitor != null) {
            view_visitor.setVisibility(View.INVISIBLE);
        }
        if (view_check != null) {
            view_check.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private class VisitorPagerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {
        public VisitorPagerAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }
}
