/*
 * Shows a task center: a tab strip (TaskCenterTopView) above a paged ConvenientBanner of
 * TaskListFragment pages, plus an overlay that announces a claimed reward. After creation it
 * builds the tab items and asks UserOperator for the task list, and the pages are built from
 * TaskNewEvent data. The tab strip and the pager are kept in step both ways: a page change selects
 * the tab, and an ItemSelectData event moves the pager. Claiming starts from a ClickGetRewardEvent
 * through UserOperator, and a GetRewardEvent then refetches tasks and shows the overlay. It stays
 * subscribed to EventBus from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.identy.merge.event.ClickGetRewardEvent;
import com.bratetix.commonapp.module.identy.merge.event.GetRewardEvent;
import com.bratetix.commonapp.module.identy.merge.event.TaskNewEvent;
import com.bratetix.commonapp.module.identy.merge.pojo.NewTaskItem;
import com.bratetix.commonapp.module.identy.merge.pojo.TaskNewResponse;
import com.bratetix.commonapp.module.identy.merge.topview.ItemSelectData;
import com.bratetix.commonapp.module.identy.merge.topview.TaskCenterTopItem;
import com.bratetix.commonapp.module.identy.merge.topview.TaskCenterTopView;
import com.bratetix.commonapp.module.user.UserOperator;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务中心
 */
public class TaskCenterActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private TaskCenterTopView taskCenterTopView;
    private ConvenientBanner cb_banner;
    private TaskPageAdapter mAdapter;
    private ArrayList<BaseFragment> mFragments;
    private ArrayList<TaskCenterTopItem> topItems;
    /**
     * Page index shared by the tab strip and the pager. It starts at 0, so the daily tab shows
     * first, and initBanner applies it again when it builds the pages.
     */
    private int mIndex;
    private UserOperator userHelper;
    private ConstraintLayout cl_award_view;
    private TextView tv_award;
    /**
     * Reward text from the last ClickGetRewardEvent, which showAwardView displays after a
     * GetRewardEvent.
     */
    private String mReward;
    /**
     * Set by onGetRewardEvent and never cleared in this class. Once it is true, onTaskNewEvent
     * ignores later task lists, so the pages already built are not rebuilt; the fragments refresh
     * through their own subscriptions.
     */
    private boolean isRefreshAward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscription in place before the base class's
        // own creation steps run.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        taskCenterTopView = (TaskCenterTopView) findViewById(R.id.taskCenterTopView);
        cb_banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        cl_award_view = (ConstraintLayout) findViewById(R.id.cl_award_view);
        tv_award = (TextView) findViewById(R.id.tv_award);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_center);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The overlay starts hidden and appears only after a GetRewardEvent.
        hideAwardView();
        topItems = getTopItems();
        // topItems must be assigned here, before any TaskNewEvent, because initBanner walks this
        // list to decide which pages to create.
        taskCenterTopView.setData(this, topItems);
        getTask();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        cb_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change, whatever its source, moves the tab highlight to the same index.
                taskCenterTopView.selectItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping is turned off, so pages change through the tab strip's ItemSelectData, handled
        // in onItemSelectData.
        cb_banner.setCanScroll(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Builds the fixed two-tab list, daily first and new second. Each item's position is also its
     * page index, because initBanner adds one fragment per item in this order. Only the daily item
     * starts selected.
     */
    private ArrayList<TaskCenterTopItem> getTopItems() {
        ArrayList<TaskCenterTopItem> list = new ArrayList<>();
        TaskCenterTopItem topItem = new TaskCenterTopItem();
        topItem.name = getString(R.string.activity_task_center_1);
        topItem.type = "daily";
        topItem.selected = true;
        TaskCenterTopItem topItem1 = new TaskCenterTopItem();
        topItem1.name = getString(R.string.activity_task_center_2);
        topItem1.type = "new";
        topItem.defaulton = "1";
        list.add(topItem);
        list.add(topItem1);
        return list;
    }


    /**
     * Creates one TaskListFragment per tab. Each gets its type and task list as arguments, and the
     * new tab also gets whether new tasks are finished. The fragments are then attached to the
     * pager, which jumps to mIndex. An item whose type is neither daily nor new gets no page.
     */
    private void initBanner(boolean newTaskFinish, ArrayList<NewTaskItem> dailyTask, ArrayList<NewTaskItem> newTaskList) {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        for (int i = 0; i < topItems.size(); i++) {
            TaskCenterTopItem topItem = topItems.get(i);
            if ("daily".equals(topItem.type)) {
                TaskListFragment listFragment = new TaskListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "daily");
                bundle.putSerializable("task_list", dailyTask);
                listFragment.setArguments(bundle);
                mFragments.add(listFragment);
            } else if ("new".equals(topItem.type)) {
                TaskListFragment listFragment = new TaskListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "new");
                bundle.putBoolean("new_task_finish", newTaskFinish);
                bundle.putSerializable("task_list", newTaskList);
                listFragment.setArguments(bundle);
                mFragments.add(listFragment);
            }
        }
        mAdapter = new TaskPageAdapter(this, this.getSupportFragmentManager(), mFragments);
        cb_banner.setAdapter(mAdapter);
        // Keeps every page alive off screen, so both fragments stay created and subscribed to the
        // task and reward events even while hidden.
        cb_banner.getViewPager().setOffscreenPageLimit(mFragments.size());
        cb_banner.setCurrentItem(mIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRewardEvent(GetRewardEvent event) {
        // The flag is set before refetching, so any later TaskNewEvent leaves the pages alone. The
        // overlay then shows mReward; for example, a reward of "50" displays as "+50".
        isRefreshAward = true;
        getTask();
        showAwardView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskNewEvent(TaskNewEvent event) {
        if(isRefreshAward){
            return;
        }
        TaskNewResponse.DataBean dataBean = event.result.data;
        ArrayList<NewTaskItem> dailyTask = dataBean.daily_task_info;
        ArrayList<NewTaskItem> newTaskList = dataBean.new_task_list;
        initBanner(dataBean.new_task_finish, dailyTask, newTaskList);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemSelectData(ItemSelectData data) {
        // Stored so that a later initBanner reopens the same page.
        mIndex = data.position;
        cb_banner.setCurrentItem(mIndex);
    }

    private class TaskPageAdapter extends BaseBannerFragmentAdapter<BaseFragment> {

        public TaskPageAdapter(Context context, FragmentManager fm, ArrayList<BaseFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    private void getTask() {
        // Lazily creates the UserOperator, which getReward also reuses.
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.fetchTaskNewList(this);
    }

    public void clickAwardView(View view) {
        hideAwardView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickGetRewardEvent(ClickGetRewardEvent event) {
        // The reward is stored before the claim request so that showAwardView can display it when
        // the GetRewardEvent arrives.
        mReward = event.reward;
        getReward(event.id);
    }


    private void getReward(String id) {
        if (userHelper == null) {
            userHelper = new UserOperator(getApplication());
        }
        userHelper.claimTaskReward(this, id);
    }

    private void hideAwardView() {
        cl_award_view.setVisibility(View.GONE);
    }

    private void showAwardView() {
        cl_award_view.setVisibility(View.VISIBLE);
        tv_award.setText("+" + mReward);

    }

    @Override
    public void onBackPressed() {
        // Back closes an open reward overlay first; it leaves the activity only when the overlay
        // is already hidden.
        if (cl_award_view.getVisibility() == View.VISIBLE) {
            hideAwardView();
        } else {
            super.onBackPressed();
        }
    }
}
