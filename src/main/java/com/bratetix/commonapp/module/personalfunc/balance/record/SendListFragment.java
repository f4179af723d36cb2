/*
 * Shows a paged list of gift records sent by the current user, along with a count from the
 * response's bullet_count field, fetched by GET with page and num parameters. Header and footer
 * pulls set the page and mode, then call getUserList. Its callback updates mUsers and bulletNum
 * and posts a SendListData event to this fragment. The main-thread subscriber writes the count,
 * swaps the null placeholder row in or out, sets haveListData and refreshes the adapter. The
 * adapter uses that flag to choose between record rows and one full-size empty-state view.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.record.SendDetail;
import com.bratetix.commonapp.pojo.record.SendGiftRecordResponse;
import com.bratetix.commonapp.pojo.record.SendRecordItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonapp.util.ImageLoader;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class SendListFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_users;
    private TextView tv_flymsg;//飞屏数量

    private SendListAdapter mUserAdapter;
    private ArrayList<SendRecordItem> mUsers;

    private SendListData searchKeyListData = new SendListData();

    private HashMap<String, SendItemClickListener> mUserInfoListeners;

    /**
     * Holds bullet_count from the last successful refresh response; load-more responses do not
     * change it.
     */
    private String bulletNum;

    /**
     * Own user data, read once in afterOnCreate; every row's avatar is drawn from it because the
     * current user is the sender.
     */
    private UserCache mUserInfo;//自己的信息

    private static final int MODE_REFRESH = 0;//刷新模式
    private static final int MODE_LOADMORE = 1;//加载更多模式
    /**
     * Decides in the success callback whether the response replaces the list or is appended to it.
     */
    private int currentMode = MODE_REFRESH;

    private int pageNo = 0;//页码
    private int pageNum = 15;//每页的数量

    /**
     * Shared by the subscriber and the adapter: when false, every position uses view type 1 and
     * the empty layout, whatever its item.
     */
    private boolean haveListData = true;//判断是否有数据

    /**
     * Returns the listener cached for the receiver id, creating it on first use; the first User
     * stored for an id is kept until clearItemListener empties the map on refresh or destroy.
     */
    private SendItemClickListener addItemListener(String id, User user) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        SendItemClickListener listener = mUserInfoListeners.get(id);
        if (listener == null) {
            listener = new SendItemClickListener(user);
            mUserInfoListeners.put(id, listener);
        }
        return listener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_sendrecord);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_users = (MyRecyclerView) findViewById(R.id.rv_users);
        tv_flymsg = (TextView) findViewById(R.id.tv_flymsg);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Read before initData, so mUserInfo is set before any row can bind.
        mUserInfo = UserCache.getInstance().getCache();//自己的信息
        pullView.setPullableView(rv_users);//设置中间可以（上下）滑动的View
        pullView.setDelayDist(150);
        initData();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getUserList();//加载刷新数据
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                // Integer division of the held rows gives the next page index, e.g. 45 rows at 15
                // per page asks for page 3.
                pageNo = mUsers.size() / pageNum;//根据已经添加的列表长度重新计算pageNo;
                currentMode = MODE_LOADMORE;
                getUserList();//加载更多数据

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    private void initData() {
        initList();
        getUserList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so SendListData events reach the
        // subscriber only while the fragment exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        clearItemListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread whatever thread posted the event, so its view updates are made on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(SendListData data) {
        pullView.finishHeading();
        pullView.finishFooting();
        dismissProgress();
        // A missing or empty count shows "0".
        if (TextUtils.isEmpty(bulletNum)) {
            tv_flymsg.setText("0");
        } else {
            tv_flymsg.setText(bulletNum);
        }
        // Removes a placeholder left by an earlier empty result before testing for data, so rows
        // added later are not mixed with the null row.
        mUsers.remove(null);
        // With no records, haveListData goes false and one null row is added, giving the adapter a
        // single position for the empty view; otherwise the flag is set back to true.
        if (mUsers == null || mUsers.size() == 0) {
            haveListData = false;
            mUsers.add(null);
        } else {
            haveListData = true;
        }

        mUserAdapter.notifyDataSetChanged();
    }

    private void initList() {
        mUsers = new ArrayList<>();
        mUserAdapter = new SendListAdapter(getActivity(), mUsers);
        rv_users.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_users.setAdapter(mUserAdapter);
    }


    /**
     * 获取用户列表
     */
    private void getUserList() {
        RequestParam params = new HttpHelper.HttpParams();
        params.add("page", String.valueOf(pageNo));
        params.add("num", String.valueOf(pageNum));

        lib.okhttp.simple.HttpCallback recalllistener = new lib.okhttp.simple.HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String response) {
                try {
                    SendGiftRecordResponse data = new Gson().fromJson(response,
                            SendGiftRecordResponse.class);
                    // Only api_code "200" changes state; another code, or a parse exception caught
                    // below, keeps the current rows and count, and the footer update and event
                    // post still run.
                    if (data.getApi_code().equals("200")) {
                        ArrayList<SendRecordItem> list = data.items;
                        // A refresh replaces the count, rows and listeners only after a good
                        // response; load-more appends and leaves bulletNum as it was.
                        if (currentMode != MODE_LOADMORE) {//不是加载更多模式要清空
                            bulletNum = data.bullet_count;
                            mUsers.clear();
                            clearItemListener();//清空UserItem点击监听
                        }
                        if (list != null && list.size() != 0) {
                            mUsers.addAll(list);
                        }

                    }
                } catch (Exception e) {

                }
                // Enables another page only for a nonzero multiple of pageNum, e.g. 15 or 30 rows
                // enable the footer, while 14 or 0 disable it.
                if (mUsers.size() % pageNum == 0 && !(mUsers.size() == 0)) {//是否可以再次加载
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // On failure the rows stay, the same footer rule applies, and the event is still
                // posted so the pull indicators finish.
                if (mUsers.size() % pageNum == 0 && !(mUsers.size() == 0)) {//是否可以再次加载
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);

            }
        };
        HttpHelper.getInstance(getActivity().getApplication()).get(ApiUrls.apiBaseUrl + "v4/user/gift/send/list?", params, recalllistener);

    }


    /**
     * Looks up the row's child views once per inflated row; binding touches them only while
     * haveListData is true.
     */
    private class SendViewHolder extends RecyclerView.ViewHolder {
        public AvatarView avatarView;
        public TextView whoView;
        public TextView countView;
        public TextView whatView;
        public TextView timeView;

        public ImageView iconView;

        public SendViewHolder(View user) {
            super(user);
            this.avatarView = (AvatarView) user.findViewById(R.id.avatarView);
            this.whoView = (TextView) user.findViewById(R.id.tv_who);
            this.countView = (TextView) user.findViewById(R.id.tv_count);
            this.whatView = (TextView) user.findViewById(R.id.tv_what);
            this.timeView = (TextView) user.findViewById(R.id.tv_time);
            this.iconView = (ImageView) user.findViewById(R.id.iv_what);
        }
    }

    private class SendListAdapter extends BaseAdapter<SendViewHolder, SendRecordItem> {

        public SendListAdapter(Context context, ArrayList<SendRecordItem> list) {
            super(context, list);
        }

        @Override
        protected SendViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new SendViewHolder(itemView);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout choice follows haveListData, not the viewType argument, so all rows
            // created while the flag is true use the record layout.
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_sendrecord, parent, false);
            }

            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);

        }

        @Override
        public int getItemViewType(int position) {

            // Every position gets the same type, so the adapter never mixes record rows and the
            // empty row.
            if (haveListData) {
                return 0;
            }

            return 1;
        }

        @Override
        protected void afterBindViewHolder(SendViewHolder holder, final int position) {
            if (haveListData) {
                SendRecordItem item = getItem(position);
                if (item != null) {
                    User receiver = item.receiver;
                    // created_at is taken as seconds, multiplied by 1000 to give milliseconds, and
                    // shown as a full date and time.
                    holder.timeView.setText(DateUtil.formatDate(Long.parseLong(item.created_at) * 1000,
                            "yyyy-MM-dd HH:mm:ss"));
                    SendDetail detail = item.item;
                    ImageLoader.loadImage(getContext(), holder.iconView, ApiUrls.imageUrl(detail.icon));
                    // The avatar, noble level and VIP info come from the current user, while the
                    // name and click target come from the receiver.
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(mUserInfo.userid, mUserInfo.update_avatar_time));
                    holder.avatarView.setGuiZuLevel(mUserInfo.guizhu);
                    holder.avatarView.setVipInfo(mUserInfo.vip_util, mUserInfo.viplevel);
                    holder.whatView.setText(detail.name);
                    holder.whoView.setText(receiver.nickname);
                    // Clicking a row opens the receiver's profile through the listener cached
                    // under the receiver's id.
                    holder.itemView.setOnClickListener(addItemListener(receiver.id, receiver));
                }
            } else {
                // In the empty state, the single row is stretched to the RecyclerView's size so
                // the empty view fills the list area.
                holder.itemView.getLayoutParams().height = rv_users.getHeight();
                holder.itemView.getLayoutParams().width = rv_users.getWidth();
            }
        }


    }

    /**
     * Starts the page registered as USERINFOACTIVITY, passing the stored user's id in the USERID
     * extra.
     */
    private class SendItemClickListener implements View.OnClickListener {
        private User user;

        public SendItemClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("USERID", user.id);//对方的id
            PageRegistry.getActivity("USERINFOACTIVITY").start(getActivity(), intent);
        }
    }

}
