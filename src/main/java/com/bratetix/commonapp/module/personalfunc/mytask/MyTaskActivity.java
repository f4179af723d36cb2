/*
 * Shows the user's task list and acts on taps on each row's status button. afterOnCreate builds an
 * empty list and adapter, then queryTask fetches the tasks; on success it refills mTask and posts
 * the shared taskData on EventBus, and this activity's own onTaskChange subscriber redraws the
 * list. Each row's button gets a TaskClickListener, reused per task id, that picks an action from
 * the task's status and id: it opens another page, posts TaskToLiveEvent, starts a share, or calls
 * lingExp, which reloads the list on success. EventBus registration lasts from onCreate to
 * onDestroy.
 */
package com.bratetix.commonapp.module.personalfunc.mytask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.task.Task;
import com.bratetix.commonapp.pojo.task.TaskResponse;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTaskActivity extends BaseTitleActivity {


    private ImageView iv_back;
    private MyRecyclerView rv_tasks;
    /**
     * Created once in the constructor and posted after every successful load; nothing here writes
     * to it, so it serves only as the signal that reaches onTaskChange.
     */
    private TaskData taskData;
    /**
     * Handed to TaskAdapter once in initList and afterwards only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<Task> mTask;
    private TaskAdapter mAdapter;
    /**
     * Keyed by task id; created lazily in addItemListener and emptied in onDestroy.
     */
    private HashMap<String, TaskClickListener> mUserInfoListeners;

    public MyTaskActivity() {
        taskData = new TaskData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate and is undone in onDestroy; any TaskData posted
        // in between, from anywhere, reaches onTaskChange.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mytask);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_tasks = (MyRecyclerView) findViewById(R.id.rv_tasks);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initList must run first, because the queryTask callback writes into mTask and the event
        // it posts makes onTaskChange use mAdapter.
        initList();
        queryTask();
    }

    private void initList() {
        mTask = new ArrayList<>();
        mAdapter = new TaskAdapter(this, mTask);
        rv_tasks.setLayoutManager(new LinearLayoutManager(this));
        rv_tasks.setAdapter(mAdapter);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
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

    @Override
    protected void onDestroy() {
        // Unregistering first means no late TaskData event can touch the adapter once teardown has
        // begun.
        EventBus.getDefault().unregister(this);
        clearItemListener();
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread whatever thread posted it. The payload is
     * ignored, because the rows are already in mTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TaskData taskData) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps one listener per task id, created on first bind and reused after that. Each bind
     * hands it the latest Task, so a later load with the same id replaces the old one.
     */
    private TaskClickListener addItemListener(String id, Task task) {
        // The map is created on first bind, so clearItemListener has to allow for it still being
        // null.
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        TaskClickListener listener = mUserInfoListeners.get(id);
        if (listener == null) {
            listener = new TaskClickListener(task);
            mUserInfoListeners.put(id, listener);
        } else {
            listener.task = task;
        }

        return listener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    private class TaskClickListener implements View.OnClickListener {

        private Task task;

        public TaskClickListener(Task task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // Maps the status string to 0, 1 or 2; any other value leaves -1 and the tap does
            // nothing. status must not be null, since a switch on a null String throws
            // NullPointerException.
            int i = -1;
            switch (task.status) {
                case "0":
                    i = 0;
                    break;
                case "1":
                    i = 1;
                    break;
                case "2"://已完成
                    i = 2;
                    break;
            }
            // Status 2 has no case, so its taps are ignored; the bind step also disables that
            // button.
            switch (i) {
                case 0: {
                    // Only ids "101" to "104" have an action. Any other id with status "0" does
                    // nothing.
                    if (task.id.equals("101")) {//编辑资料
                        PageRegistry.getActivity("EDITINFOACTIVITY").start(MyTaskActivity.this, null);//跳转到编辑资料
                    } else if (task.id.equals("102")) {
                        skipToLive();
                    } else if (task.id.equals("103")) {
                        shareTask(task.id);
                    } else if (task.id.equals("104")) {
                        shareTask(task.id);
                    }
                }
                break;
                case 1: {
                    // Status "1" sends the task id to the server; a success reply reloads the
                    // whole list.
                    lingExp(task.id);
                }
                break;
            }

        }
    }

    /**
     * Builds the extras that the page registered as SHARECHOOSEACTIVITY reads. The room number and
     * nickname come from the cached user.
     */
    private void shareTask(String id) {
        UserCache cache = UserCache.getInstance().getCache();
        Intent intent = new Intent();
        intent.putExtra("TASKID", id);
        intent.putExtra("MODE", 7);
        intent.putExtra("ROOMNUMBER", cache.usernumber);
        intent.putExtra("NICKNAME", cache.nickname);
        // For userid "42" this gives apiBaseUrl + "iumobile/h5/reg.php?u=42&attr1=task".
        String shareUrl = ApiUrls.apiBaseUrl + "iumobile/h5/reg.php?u=" + cache.userid + "&attr1=task";

        intent.putExtra("URL", shareUrl);
        PageRegistry.getActivity("SHARECHOOSEACTIVITY").start(this, intent);
    }

    private void skipToLive() {
        // The event is posted before finish(), so subscribers get it while this activity still
        // exists; what happens next is up to them.
        EventBus.getDefault().post(new TaskToLiveEvent(0));
        finish();
    }

    private class TaskAdapter extends com.bratetix.commonbase.adapter.base.BaseAdapter<TaskViewHolder, Task> {

        public TaskAdapter(Context context, ArrayList<Task> datas) {
            super(context, datas);
        }

        @Override
        protected TaskViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TaskViewHolder(itemView);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_tasklist, parent, false);
            return itemView;
        }

        @Override
        protected void afterBindViewHolder(TaskViewHolder holder, int position) {
            // Shows the task's name, uses btntxt as the button label, and sets whether the button
            // is enabled from status.
            Task task = getItem(position);
            holder.taskNameView.setText(task.name);
            holder.statusView.setText(task.btntxt);
            int i = -1;
            switch (task.status) {
                case "0":
                    i = 0;
                    break;
                case "1":
                    i = 1;
                    break;
                case "2"://已完成
                    i = 2;
                    break;
            }
            // Statuses "0" and "1" enable the button and "2" disables it. A disabled view delivers
            // no clicks. Any other status leaves the enabled state untouched, so a recycled row
            // keeps whatever it had before.
            switch (i) {
                case 0: {
                    holder.statusView.setEnabled(true);
                }
                break;
                case 1: {
                    holder.statusView.setEnabled(true);
                }
                break;
                case 2: {

                    holder.statusView.setEnabled(false);
                }
                break;
            }

            // Re-binding a row with the same task id reuses the stored listener and points it at
            // this Task object.
            holder.statusView.setOnClickListener(addItemListener(task.id, task));
        }

    }


    private class TaskViewHolder extends RecyclerView.ViewHolder {

        public TextView taskNameView;
        public TextView statusView;

        public TaskViewHolder(View itemView) {
            super(itemView);
            taskNameView = (TextView) itemView.findViewById(R.id.tv_task);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    private void queryTask() {
        // Shows progress for the request; both callback paths dismiss it.
        showProgress();

        HttpHelper hh = HttpHelper.getInstance(getApplication());
        String url = ApiUrls.apiBaseUrl + "v4/task/list?";
        // No parameters are sent; the endpoint returns the full list.
        hh.request(url, null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage mCallMessage, String s) {
                try {
                    Gson gson = new Gson();
                    TaskResponse response = gson.fromJson(s, TaskResponse.class);
                    // A null or malformed reply throws inside the try and ends in showJsonError
                    // instead of crashing.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<Task> list = response.data;
                        // The list is cleared even when the server sends null or an empty list, so
                        // old rows disappear rather than staying on screen.
                        mTask.clear();
                        if (list != null && list.size() != 0) {
                            mTask.addAll(list);
                        }
                        // Triggers onTaskChange, which redraws the adapter from the refilled
                        // mTask.
                        EventBus.getDefault().post(taskData);
                    } else {
                        showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }
                // Runs after either the success branch or the catch, so progress is hidden in
                // every onSuccess outcome.
                dismissProgress();
            }


            @Override
            public void onFailure(CallMessage mCallMessage, Throwable e) {
                dismissProgress();
                showNetException();
            }
        });
    }

    /**
     * Sends the task id as parameter "id". Its reply only carries a code and a message.
     */
    private void lingExp(String taskid) {
        showProgress();

        HttpHelper hh = HttpHelper.getInstance(getApplication());
        String url = ApiUrls.apiBaseUrl + "v4/task/ling?";
        RequestParam httpParams = new HttpHelper.HttpParams();
        httpParams.add("id", taskid);
        hh.request(url, httpParams, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage mCallMessage, String s) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(s, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        showToastShort(response.getApi_msg());
                        // Reloads the list so each status and button label shows the server's new
                        // state.
                        queryTask();
                    } else {
                        showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }
                dismissProgress();
            }


            @Override
            public void onFailure(CallMessage mCallMessage, Throwable e) {
                showNetException();
                dismissProgress();
            }
        });
    }


}
