/*
 * Binds task rows: an icon, a name, a "+reward" label and a status cell that shows progress, a
 * claim label or a finished mark. Each bind creates one click listener per row and attaches it to
 * both the row and its status view. A click on the status view of a task whose finish count equals
 * its need count posts a ClickGetRewardEvent, with the task id and reward, to the default
 * EventBus.
 */
package com.bratetix.commonapp.module.identy.merge.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.identy.merge.event.ClickGetRewardEvent;
import com.bratetix.commonapp.module.identy.merge.pojo.NewTaskItem;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonbase.adapter.base.BaseAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TaskListAdapter extends BaseAdapter<TaskHolder, NewTaskItem> {

    private Activity mActivity;
    private int nowModule;

    public TaskListAdapter(Context context, ArrayList<NewTaskItem> list) {
        super(context, list);
    }

    @Override
    protected TaskHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new TaskHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(TaskHolder holder, int position) {
        NewTaskItem info = getItem(position);
        // The row and the status view share one listener, but onClick only acts for the tv_status
        // id, so a tap elsewhere in the row does nothing.
        RewardClickListener rewardClickListener = new RewardClickListener(info, position);
        holder.itemView.setOnClickListener(rewardClickListener);
        ImageLoader.loadImage(getContext(), holder.iv_icon, info.icon);
        holder.tv_name.setText(info.name);
        holder.tv_reward.setText("+" + info.reward);

        // When progress has reached the target, complete equal to "1" shows the finished mark.
        // Otherwise the status cell becomes a selected claim label.
        if (info.need_num.equals(info.finish_num)) {
            if (info.complete.equals("1")) {
                holder.tv_status.setVisibility(View.INVISIBLE);
                holder.tv_finish.setVisibility(View.VISIBLE);
            } else {
                holder.tv_finish.setVisibility(View.INVISIBLE);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setSelected(true);
                holder.tv_status.setText(getContext().getString(R.string.activity_task_center_4));
            }
        } else {
            holder.tv_finish.setVisibility(View.INVISIBLE);
            holder.tv_status.setVisibility(View.VISIBLE);
            // Holders are reused, so the selected state set by the claim branch is cleared here.
            // For example, 2 of 5 done shows "2/5".
            holder.tv_status.setEnabled(true);
            holder.tv_status.setSelected(false);
            holder.tv_status.setText(info.finish_num + "/" + info.need_num);
        }
        holder.tv_status.setOnClickListener(rewardClickListener);
    }

    private class RewardClickListener implements View.OnClickListener {
        private NewTaskItem task;
        private int position;

        public RewardClickListener(NewTaskItem task, int position) {
            this.task = task;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.tv_status:
                    // Completion is checked again at click time, so tapping a progress label posts
                    // nothing.
                    if (task.need_num.equals(task.finish_num)) {
                        //获取奖励
                        ClickGetRewardEvent event = new ClickGetRewardEvent();
                        event.id = task.taskid;
                        event.reward = task.reward;
                        EventBus.getDefault().post(event);
                    }
                    break;
            }
        }
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_new_task_list, parent, false);
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }
}
