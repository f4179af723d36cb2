/*
 * Displays one tab's task list from the arguments it is created with: the type, a serialized task
 * list and, for the new tab, a finished flag. When the tab is "new" and its tasks are finished, a
 * finish panel replaces the list. While created it listens on EventBus: a GetRewardEvent marks the
 * matching task complete and redraws that row, and a TaskNewEvent updates only the finished flag
 * and the panel.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.identy.merge.adapter.TaskListAdapter;
import com.bratetix.commonapp.module.identy.merge.event.GetRewardEvent;
import com.bratetix.commonapp.module.identy.merge.event.TaskNewEvent;
import com.bratetix.commonapp.module.identy.merge.pojo.NewTaskItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务列表
 */
public class TaskListFragment extends BaseFragment {

    private MyRecyclerView rv_list;
    private ArrayList<NewTaskItem> mList;
    private TaskListAdapter mAdapter;
    private String mType;
    private boolean newTaskFinish;
    private LinearLayout ll_finish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Arguments are read here, before afterOnCreate uses them. Only the new tab receives
        // new_task_finish, so the daily tab falls back to false.
        mList = (ArrayList<NewTaskItem>) getArguments().getSerializable("task_list");
        mType = getArguments().getString("TYPE");
        newTaskFinish = getArguments().getBoolean("new_task_finish", false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_new_task_list);
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        ll_finish = (LinearLayout) findViewById(R.id.ll_finish);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The adapter is created only on the list branch; a finished new tab shows the panel
        // without building it.
        if ("new".equals(mType) && newTaskFinish) {
            showFinishView();
        } else {
            hideFinishView();
            initTopList();
        }
    }

    private void showFinishView() {
        rv_list.setVisibility(View.INVISIBLE);
        ll_finish.setVisibility(View.VISIBLE);
    }

    private void hideFinishView() {
        ll_finish.setVisibility(View.INVISIBLE);
        rv_list.setVisibility(View.VISIBLE);
    }

    private void initTopList() {
        mAdapter = new TaskListAdapter(getActivity(), mList);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRewardEvent(GetRewardEvent event) {
        // Every page receives this event, but only the page whose list holds a task with event.id
        // changes. The search stops at the first match, sets it complete to "1" and redraws just
        // that row.
        for (int i = 0; i < mList.size(); i++) {
            NewTaskItem item = mList.get(i);
            if (item.taskid.equals(event.id)) {
                item.complete = "1";
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskNewEvent(TaskNewEvent event) {
        // Only the finished flag is taken from the response; the list contents are not replaced
        // here.
        newTaskFinish = event.result.data.new_task_finish;
        if ("new".equals(mType) && newTaskFinish) {
            showFinishView();
        } else {
            hideFinishView();
        }
    }
}
