/*
 * Shows a paged list of users fetched from the v4/my/shows endpoint, with pull-down to reload from
 * page 0 and pull-up to append the next page. getUserList sends page, num and the user id from
 * UserCache. Its callback merges the reply into mUsers, decides whether pull-up stays enabled, and
 * posts searchKeyListData on EventBus. onListDataChange receives that post on the main thread,
 * ends the pull animations and progress, switches between user rows and a single full-size empty
 * row, and refreshes the adapter. initList must run before the first request, because both
 * callbacks use mUsers and mUserAdapter.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangUser;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangUserListResponse;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.util.HttpHelper;
import com.bratetix.commonbase.adapter.base.BaseAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XingTanUserListFragment extends BaseFragment {

    /**
     * currentMode decides whether a successful reply replaces mUsers (refresh) or is appended to
     * it (load more).
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOADMORE = 1;
    /**
     * Zero-based page index sent as page; onFooting recomputes it from how many rows are already
     * held.
     */
    private int pageNo = 0;
    /**
     * Page size sent as num, and also the divisor used to decide whether a further page may exist.
     */
    private int pageNum = 15;
    private PullLayout pullView;
    private MyRecyclerView rv_users;
    private ArrayList<TuiGuangUser> mUsers;
    private UserListAdapter2 mUserAdapter;
    private int currentMode = MODE_REFRESH;

    private XingTanUserListData searchKeyListData = new XingTanUserListData();
    /**
     * One click listener per userid, reused when the same user is bound again and dropped on
     * refresh and in onDestroy.
     */
    private HashMap<String, UserClickListener> mUserInfoListeners;
    /**
     * False while mUsers holds only the null placeholder; the adapter then inflates and sizes the
     * empty layout instead of user rows.
     */
    private boolean haveListData = true;

    /**
     * Returns the cached listener for userid, creating and storing one for item on first use; for
     * a duplicate userid the first item's listener is kept, and it opens that same user id.
     */
    private UserClickListener addItemListener(String userid, TuiGuangUser item) {
        if (mUserInfoListeners == null) {
            mUserInfoListeners = new HashMap<>();
        }
        UserClickListener itemListener = mUserInfoListeners.get(userid);
        if (itemListener == null) {
            itemListener = new UserClickListener(item);
            mUserInfoListeners.put(userid, itemListener);
        }
        return itemListener;
    }

    private void clearItemListener() {
        if (mUserInfoListeners != null) {
            mUserInfoListeners.clear();
        }
    }

    private class UserClickListener implements View.OnClickListener {

        private TuiGuangUser user;

        public UserClickListener(TuiGuangUser item) {
            user = item;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("USERID", user.userid);
            PageRegistry.getActivity("USERINFOACTIVITY").start(getActivity(), intent);
        }
    }

    private class UserListAdapter2 extends BaseAdapter<UserItemViewHolder, TuiGuangUser> {


        public UserListAdapter2(Context context, ArrayList<TuiGuangUser> datas) {
            super(context, datas);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets the same type, so the adapter shows either only user rows or
            // only the empty row, never a mix.
            return haveListData ? 0 : 1;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (haveListData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_tuiguang_user, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected UserItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new UserItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(UserItemViewHolder holder, int position) {
            if (haveListData) {
                TuiGuangUser item = getItem(position);
                // Skips a null entry such as the empty-state placeholder, which has no fields to
                // show.
                if (item == null) {
                    return;
                }
                holder.nickView.setText(item.nickname);
                holder.kaiboTimeView.setText(item.kaibo_time);
                holder.showCountView.setText(item.qixia_shows);
                holder.regTimeView.setText(item.regtime);
                holder.userNumberView.setText(item.usernumber);
                holder.itemView.setOnClickListener(addItemListener(item.userid, item));
            } else {
                // The empty row takes the RecyclerView's current size so the empty layout fills
                // the whole list area.
                holder.itemView.getLayoutParams().height = rv_users.getHeight();
                holder.itemView.getLayoutParams().width = rv_users.getWidth();
            }
        }

    }

    private class UserItemViewHolder extends RecyclerView.ViewHolder {
        public TextView showCountView;
        public TextView nickView;
        public TextView kaiboTimeView;
        public TextView userNumberView;
        public TextView regTimeView;

        public UserItemViewHolder(View itemView) {
            super(itemView);
            showCountView = (TextView) itemView.findViewById(R.id.tv_num);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            kaiboTimeView = (TextView) itemView.findViewById(R.id.tv_long);
            userNumberView = (TextView) itemView.findViewById(R.id.tv_usernumber);
            regTimeView = (TextView) itemView.findViewById(R.id.tv_time);//注册时间
        }
    }


    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
        // initList comes first because the request callbacks read mUsers and mUserAdapter, which
        // it creates.
        initList();
        getUserList();
    }

    private void initList() {
        mUsers = new ArrayList<>();
        // mUsers is the list that the callbacks and onListDataChange change before calling
        // notifyDataSetChanged.
        mUserAdapter = new UserListAdapter2(getActivity(), mUsers);

        rv_users.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_users.setAdapter(mUserAdapter);

    }

    private void getUserList() {
        UserCache uc = UserCache.getInstance().getCache();
        RequestParam p = new HttpHelper.HttpParams();
        p.add("page", String.valueOf(pageNo));
        p.add("num", String.valueOf(pageNum));
        p.add("userid", uc.userid);
        HttpHelper.getInstance(getActivity().getApplication()).request(ApiUrls.apiBaseUrl + "v4/my/shows?", p, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    TuiGuangUserListResponse response = gson.fromJson(result, TuiGuangUserListResponse.class);
                    // Only an api_code of "200" touches mUsers. Any other code, or a parse
                    // exception, leaves the list as it was, even in refresh mode, but the footer
                    // check and the post below still run so the pull animations finish.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<TuiGuangUser> users = response.data;
                        // On refresh the old rows and their cached listeners are dropped before
                        // the new page is added.
                        if (currentMode != MODE_LOADMORE) {
                            mUsers.clear();
                            clearItemListener();
                        }
                        if (users != null && users.size() != 0) {
                            mUsers.addAll(users);
                        }
                    }
                } catch (Exception e) {
                }

                // Pull-up stays on only when the row count is a nonzero multiple of pageNum. With
                // pageNum 15, 30 rows allow it; 22 rows mean the last page came back short; 0
                // rows, or 1 row that is only the null placeholder, turn it off.
                if ((mUsers.size() % pageNum == 0) && mUsers.size() != 0) {//这里是判断能否加载
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }

                // The same searchKeyListData instance is posted every time; it carries no data and
                // only triggers onListDataChange on the main thread.
                EventBus.getDefault().post(searchKeyListData);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {

                // A failed request leaves mUsers unchanged; it only recomputes pull-up and ends
                // the loading state.
                if ((mUsers.size() % pageNum == 0) && mUsers.size() != 0) {
                    pullView.setCanPullFoot(true);
                } else {
                    pullView.setCanPullFoot(false);
                }
                EventBus.getDefault().post(searchKeyListData);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onListDataChange only receives posts
        // during the fragment's lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        clearItemListener();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_users = (MyRecyclerView) findViewById(R.id.rv_users);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(XingTanUserListData result) {
        pullView.finishHeading();
        pullView.finishFooting();
        dismissProgress();
        // Removes the null placeholder left by an earlier empty state before the real rows are
        // counted; remove(null) takes out only the first null.
        mUsers.remove(null);
        if (mUsers != null && mUsers.size() != 0) {
            haveListData = true;
        } else {
            haveListData = false;
            // With no rows, one null entry is added so the data list is not empty, while
            // afterBindViewHolder ignores its content in empty mode.
            mUsers.add(null);
        }
        mUserAdapter.notifyDataSetChanged();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_xingtanuserlist);

    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout p) {
                pageNo = 0;
                currentMode = MODE_REFRESH;
                getUserList();
            }

            @Override
            public void onFooting(PullLayout p) {
                // Integer division gives the next page: 30 rows with pageNum 15 request page 2,
                // which is the third page counting from 0.
                pageNo = mUsers.size() / pageNum;
                currentMode = MODE_LOADMORE;
                getUserList();
            }
        });
    }

}
