/*
 * Shows a paged list of received gift records, fetched with a GET request that carries page and
 * num parameters. Pulling the header reloads page 0, and pulling the footer asks for the next
 * page, computed from how many rows are already held. The HTTP callback fills mUsers and then
 * posts a ReceiveListData event to this fragment over EventBus. Its main-thread handler ends the
 * pull animations and refreshes the adapter. When no rows remain, a single null entry is added,
 * which the adapter draws as a full-size empty-state view.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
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
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.record.ReceiveDetail;
import com.bratetix.commonapp.pojo.record.ReceiveGiftRecordResponse;
import com.bratetix.commonapp.pojo.record.ReceiveRecordItem;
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
import lib.textview.TimeTextView;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class ReceiveListFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_users;

    private ReceiveListAdapter mUserAdapter;
    private ArrayList<ReceiveRecordItem> mUsers;

    /**
     * Posted as the same instance after every request; the subscriber uses only its arrival, not
     * its contents.
     */
    private ReceiveListData searchKeyListData = new ReceiveListData();

    /**
     * Caches one click listener per user id, so rows for the same user share a listener; emptied
     * on refresh and in onDestroy.
     */
    private HashMap<String, ReceiveItemClickListener> mUserInfoListeners;

    private static final int MODE_REFRESH = 0;//刷新模式
    private static final int MODE_LOADMORE = 1;//加载更多模式
    /**
     * Read by the success callback to decide whether the new page replaces the rows or is appended
     * to them.
     */
    private int currentMode = MODE_REFRESH;

    /**
     * Zero-based page index sent as the page parameter; reset to 0 on refresh and recomputed from
     * the row count on load-more.
     */
    private int pageNo = 0;
    /**
     * Page size sent as num; also used to judge whether a full page came back and more may follow.
     */
    private int pageNum = 15;


    /**
     * Returns the cached listener for the id, creating one on first use; a later call with the
     * same id keeps the User passed first, so the map is cleared whenever rows are replaced.
     */
    private ReceiveItemClickListener addItemListener(String id, User user) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        ReceiveItemClickListener listener = mUserInfoListeners.get(id);
        if (listener == null) {
            listener = new ReceiveItemClickListener(user);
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
        setContentView(R.layout.fragment_receiverecord);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_users = (MyRecyclerView) findViewById(R.id.rv_users);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        pullView.setDelayDist(150);
        // Builds the list and adapter before the first request, so the callback has mUsers and
        // mUserAdapter to fill.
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
                // Refresh always restarts at the first page; the existing rows stay on screen
                // until a successful response clears them.
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getUserList();//加载刷新数据
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                // Integer division turns the row count into the next page index, e.g. 30 rows with
                // pageNum 15 gives page 2; this relies on every earlier page having come back
                // full.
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
        // Registered here and unregistered in onDestroy, so ReceiveListData events reach the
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
     * Runs on the main thread whatever thread posted the event, so the view and adapter calls here
     * are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ReceiveListData data) {
        pullView.finishHeading();
        pullView.finishFooting();
        dismissProgress();
        // An empty result becomes one null row, which getItemViewType maps to the empty-state
        // layout.
        if (mUsers == null||mUsers.size()==0) {
            mUsers.add(null);
        }
        mUserAdapter.notifyDataSetChanged();
    }

    private void initList() {
        mUsers = new ArrayList<>();
        mUserAdapter = new ReceiveListAdapter(getActivity(), mUsers);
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
                    ReceiveGiftRecordResponse data = new Gson().fromJson(response,
                            ReceiveGiftRecordResponse.class);
                    // Only an api_code of "200" changes the list. Any other code, or a parse
                    // exception caught below, leaves mUsers as it was and falls through to the
                    // footer update and event post, so the pull indicators still finish.
                    if (data.getApi_code().equals("200")) {
                        ArrayList<ReceiveRecordItem> list = data.items;
                        // On refresh, the old rows and their listeners are dropped only now, after
                        // a good response, so a failed refresh keeps the previous list.
                        if (currentMode != MODE_LOADMORE) {//不是加载更多模式要清空
                            mUsers.clear();
                            clearItemListener();//清空UserItem点击监听
                        }
                        if (list != null && list.size() != 0) {
                            mUsers.addAll(list);
                        }

                    }
                } catch (Exception e) {

                }
                // More pages are assumed only when the row count is a nonzero multiple of pageNum:
                // 30 rows enables the footer, while 22 or 0 disables it.
                if (mUsers.size() % pageNum == 0 && !(mUsers.size() == 0)) {//是否可以再次加载
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }

                EventBus.getDefault().post(searchKeyListData);
            }

            @Override
            public void onFailure(CallMessage message, Throwable e) {
                // A failed request keeps the rows and applies the same footer rule, then still
                // posts the event so the loading state ends.
                if (mUsers.size() % pageNum == 0 && !(mUsers.size() == 0)) {//是否可以再次加载
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);

            }
        };
        HttpHelper.getInstance(getActivity().getApplication()).get(ApiUrls.apiBaseUrl + "v4/user/gift/receive/list?", params, recalllistener);

    }


    /**
     * Looks up the row's child views once per inflated row; binding checks each one for null
     * before use.
     */
    private class ReceiveViewHolder extends RecyclerView.ViewHolder {
        public AvatarView avatarView;
        public TextView whoView;//产生贡献的人
        public TextView countView;
        public TextView whatView;//礼物
        public TextView timeView;

        public ImageView iconView;
        public TextView amountView;

        public ReceiveViewHolder(View user) {
            super(user);
            this.avatarView = (AvatarView) user.findViewById(R.id.avatarView);
            this.whoView = (TextView) user.findViewById(R.id.tv_who);
            this.countView = (TextView) user.findViewById(R.id.tv_count);
            this.whatView = (TextView) user.findViewById(R.id.tv_what);
            this.timeView = (TextView) user.findViewById(R.id.tv_time);
            this.iconView = (ImageView) user.findViewById(R.id.iv_what);
            this.amountView = (TextView) user.findViewById(R.id.tv_get);
        }
    }

    private class ReceiveListAdapter extends BaseAdapter<ReceiveViewHolder, ReceiveRecordItem> {

        public ReceiveListAdapter(Context context, ArrayList<ReceiveRecordItem> list) {
            super(context, list);
        }

        @Override
        protected ReceiveViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ReceiveViewHolder(itemView);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {

            // View type 0 is a real record; any other type, here 1 for the null placeholder, gets
            // the shared empty-list layout.
            if(viewType==0){
                return LayoutInflater.from(getContext()).inflate(R.layout.item_receiverecord, parent, false);
            }

            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty,parent,false);

        }

        @Override
        public int getItemViewType(int position) {
            ReceiveRecordItem item = getItem(position);
            if(item!=null){
                return 0;
            }

            return 1;
        }

        @Override
        protected void afterBindViewHolder(ReceiveViewHolder holder, final int position) {
            final ReceiveRecordItem item = getItem(position);
            if (item!=null) {
                User consumer = item.consumer;
                if (holder.timeView != null) {
                    // A TimeTextView gets the raw created_at value; other TextViews treat it as
                    // seconds, convert it to milliseconds and show a full date and time.
                    if (holder.timeView instanceof TimeTextView) {
                        ((TimeTextView) holder.timeView).setTimeS(Long.parseLong(item.created_at));
                    } else {
                        holder.timeView.setText(DateUtil.formatDate(Long.parseLong(item.created_at) * 1000,
                                "yyyy-MM-dd HH:mm:ss"));
                    }
                }
                ReceiveDetail detail = item.item;
                if (holder.iconView != null) {
                    ImageLoader.loadImage(getContext(), holder.iconView, ApiUrls.imageUrl(detail.icon));
                }
                if (holder.avatarView != null) {
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(consumer.id, consumer.update_avatar_time));
                    holder.avatarView.setGuiZuLevel(consumer.guizhu);
                    holder.avatarView.setVipInfo(consumer.vip_util, consumer.viplevel);
                }
                if (holder.whatView != null) {
                    holder.whatView.setText(detail.name);
                }
                if (holder.amountView != null) {
                    // Signed amounts are shown as given and unsigned ones get a leading "+", e.g.
                    // "20" shows "+20" and "-5" stays "-5"; an empty or null value leaves the text
                    // untouched.
                    String amount = detail.exp;
                    if (!StringUtil.isEmptyOrNull(amount)) {
                        if (amount.startsWith("-")) {
                            holder.amountView.setText(amount);
                        } else {
                            holder.amountView.setText("+" + amount);
                        }

                    }
                }
                if (holder.whoView != null) {
                    holder.whoView.setText(consumer.nickname);
                }
                // Clicking the row opens the consumer's profile through the listener cached under
                // the consumer's id.
                holder.itemView.setOnClickListener(addItemListener(consumer.id, consumer));
            }else {
                // The placeholder row is sized to the whole RecyclerView, so the empty-state view
                // fills the list area.
                holder.itemView.getLayoutParams().height = rv_users.getHeight();
                holder.itemView.getLayoutParams().width = rv_users.getWidth();
            }

        }


    }

    /**
     * Starts the activity registered under USERINFOACTIVITY, passing the stored user's id as the
     * USERID extra.
     */
    private class ReceiveItemClickListener implements View.OnClickListener {
        private User user;

        public ReceiveItemClickListener(User user) {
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
