package com.bratetix.commonapp.module.user.friend.search;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.adapter.UserListAdapter;
import com.bratetix.commonapp.module.userlist.search.KeySearchUsers;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The friends whose name or number matches the search key (v4/search-friend?), a page at a time.
 * With the argument "is_from_global_talk" a tap returns the user as the chosen talk target.
 */
public class UserListFragment extends BaseFragment {
    private static final int PAGE_NUM = 50;

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private UserListAdapter adapter;
    private ArrayList<User> mUserList = new ArrayList<>();
    private UserListApi userListApi;
    private String searchKey;
    private int pageNo = 0;
    private boolean fromGlobalTalk;

    /**
     * Searches again with the key once the view exists.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        if (adapter != null) {
            search(0);
        }
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        fromGlobalTalk = bundle.getBoolean("is_from_global_talk", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_search_list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        adapter = new UserListAdapter(getActivity(), mUserList);
        adapter.setActivity(getActivity());
        adapter.setMainView(rv_list);
        adapter.setNowModule(fromGlobalTalk ? 76 : 5);
        adapter.setListLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                search(UserListApi.userPageCount(mUserList, PAGE_NUM));
            }
        });
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_list.setAdapter(adapter);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        search(0);
    }

    private void search(int page) {
        pageNo = page;
        if (userListApi == null) {
            userListApi = new UserListApi(getActivity().getApplication());
        }
        request(userListApi, page, PAGE_NUM, searchKey == null ? "" : searchKey);
    }

    protected void request(UserListApi userListApi, int page, int number, String key) {
        userListApi.searchFriendUsers(page, number, key);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(KeySearchUsers data) {
        if (adapter == null) {
            return;
        }
        if (pageNo == 0) {
            mUserList.clear();
        } else if (!mUserList.isEmpty() && mUserList.get(mUserList.size() - 1) == null) {
            mUserList.remove(mUserList.size() - 1);
        }
        if (!ListUtil.isEmptyOrNull(data.list)) {
            mUserList.addAll(data.list);
            // A whole last page means there may be more: the null entry is the load-more footer.
            if (data.list.size() == PAGE_NUM) {
                mUserList.add(null);
            }
        }
        adapter.setIsLoadMore(false);
        adapter.notifyDataSetChanged();
        pullView.finishPull();
    }
}
