/*
 * Shows two lists that are fed by EventBus. The first holds live items from
 * LiveListRepository.loadFollowList in rv_live. The second holds paged FanFavItem users from
 * FriendListHelper in rv_list, inside a PullLayout. refreshData (run on creation and on pull-down)
 * and loadmoreData (run on list load-more) fire the queries, and the @Subscribe methods apply the
 * results on the main thread. Typing in et_search is debounced through mHandler and then shows a
 * UserListFragment in R.id.framelayout; clearing the text hides it. Pull-to-refresh is allowed
 * only while the app bar is fully expanded.
 */
package com.bratetix.commonapp.module.attention.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.livelist.LiveListData;
import com.bratetix.commonapp.module.attention.fragment.adapter.AttentionUserLiveAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FriendListHelper;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.search.UserListFragment;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionUserFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private FragmentSwitcher mFragmentManager;
    private EditText et_search;
    private PullLayout pullView;
    /**
     * First page index; refreshData resets pageNo to it before reloading.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every user-list request and also handed to handleListResult together
     * with each result.
     */
    private final int pageNum = 100;
    private int pageNo = 0;
    private MyRecyclerView rv_live;
    private MyRecyclerView rv_list;
    private ArrayList<LiveItem> mLives;
    private AttentionUserLiveAdapter mLiveAdapter;
    private LoadMoreListener listLoadMoreListener;
    private ArrayList<FanFavItem> mUserList;
    private FriendListViewHelper userListViewHelper;
    private LiveListRepository liveListHelper;
    private FriendListHelper listHelper;
    /**
     * Debounce delay in milliseconds between the last edit of et_search and the automatic search.
     */
    private long keysearchDelay = 1000;
    private AppBarLayout appbar;
    private LinearLayout liveuserLL;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        et_search = (EditText) findViewById(R.id.et_search);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_live = (MyRecyclerView) findViewById(R.id.rv_live);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        liveuserLL = (LinearLayout) findViewById(R.id.liveuserLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getActivity().getApplication());
        String searchUserHintFormat = getResources().getString(R.string.SearchUser_search_hint);
        // The hint is a format string filled with the user-number label held in TxtCache.
        et_search.setHint(String.format(searchUserHintFormat, cache.usernumber_name));

        // Only the user list drives pulling, and pulling from the foot is disabled, so further
        // pages come only through the view helper's LoadMoreListener.
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150f);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveListData data) {

        // Each result replaces the live list rather than appending to it, and the whole live
        // section is hidden when the result is empty or null.
        mLives.clear();
        if (ListUtil.isEmptyOrNull(data.liveItems)) {
            liveuserLL.setVisibility(View.GONE);
        } else {
            mLives.addAll(data.liveItems);
            liveuserLL.setVisibility(View.VISIBLE);
        }
        // The adapter is null after onDestroyView, so an event arriving then updates only the data
        // list.
        if (mLiveAdapter != null) {
            mLiveAdapter.notifyDataSetChanged();
        }
    }

    private void initLiveList() {
        if (mLives == null) {
            mLives = new ArrayList<>();
        }
        if (mLiveAdapter == null) {
            mLiveAdapter = new AttentionUserLiveAdapter(getActivity(), mLives);
            mLiveAdapter.setActivity(getActivity());
            rv_live.setLayoutManager(new AutoMeasureLinearLayoutManager(getContext()));
            rv_live.setAdapter(mLiveAdapter);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FavListData data) {
        // Results for any user id other than the one in UserCache are ignored. The helper is null
        // between onDestroyView and the next initList, so events in that gap are dropped.
        if (userListViewHelper != null && data.userid.equals(UserCache.getInstance().getCache().userid)) {
            userListViewHelper.handleListResult(pullView, mUserList, pageNo, pageNum, 0, data.list);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_attention_user);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        appbar.addOnOffsetChangedListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key searches at once without waiting for the debounce. Returning
                // false leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(et_search);
                    // 搜索
                    showSearchResult();

                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing any pending SEARCH first makes this a debounce. For example, typing a
                // and then b 300 ms later cancels the search for a, and one search runs 1000 ms
                // after b.
                mHandler.removeMessages(SEARCH);
                // Clearing the box hides the results right away instead of searching for an empty
                // key.
                if (StringUtil.isEmptyOrNull(et_search.getText().toString())) {// 为空，隐藏搜索结果
                    hideSearchResult();
                } else {
                    mHandler.sendEmptyMessageDelayed(SEARCH, keysearchDelay);
                }
            }
        });
    }

    private WeakHandler mHandler = new WeakHandler(this);
    private final int SEARCH = 0;

    /**
     * SEARCH is the only message handled; any other message is ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SEARCH:
                showSearchResult();
                break;
        }
    }

    /**
     * Forwards messages to the fragment through a WeakReference and drops them once that reference
     * has been cleared.
     */
    private class WeakHandler extends Handler {
        private WeakReference<AttentionUserFragment> fragmentRef;

        public WeakHandler(AttentionUserFragment f) {
            fragmentRef = new WeakReference<AttentionUserFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef != null) {
                AttentionUserFragment f = fragmentRef.get();
                if (f != null) {
                    f.handleMessage(msg);
                }
            }
        }
    }

    // 显示搜索结果
    private void showSearchResult() {
        // The switcher and the result fragment are created once and reused, so repeated searches
        // only update the key of the same UserListFragment.
        if (mFragmentManager == null) {
            mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        }
        if (mUserListFragment == null) {
            mUserListFragment = new UserListFragment();
        }
        mUserListFragment.setSearchKey(et_search.getText().toString());
        mFragmentManager.showFragment(mUserListFragment);
    }

    private UserListFragment mUserListFragment;

    // 隐藏搜索结果
    private void hideSearchResult() {
        // If the switcher was never created, nothing was ever shown, so there is nothing to hide.
        if (mFragmentManager == null) {
            return;
        }
        mFragmentManager.hideFragment(mUserListFragment);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only at offset 0, that is with the app bar fully expanded;
        // any collapse disables it.
        pullView.setCanPullHead(verticalOffset == 0);
    }


    private void refreshData() {
        // Resets paging before reloading both lists, so the user list starts again from page 0.
        pageNo = STARTPAGE;
        queryAttention();
        queryUserList();
    }

    private void loadmoreData() {
        // listHelper exists only after the first queryUserList, so a load-more before any query
        // does nothing.
        if (listHelper == null) {
            return;
        }
        // The next page number is derived from how many users mUserList already holds and from the
        // page size.
        pageNo = FriendListHelper.getPageNo(mUserList, pageNum);
        queryUserList();
    }

    private void queryAttention() {
        initLiveList();
        if (liveListHelper == null) {
            liveListHelper = new LiveListRepository(getActivity().getApplication());
        }
        // The live list is fetched in one call with the fixed arguments 0 and 1000 and is never
        // paged.
        liveListHelper.loadFollowList(0, 1000);
    }

    private void queryUserList() {
        // initList runs first so that mUserList and the view helper exist before the request is
        // sent.
        initList();
        if (listHelper == null) {
            listHelper = new FriendListHelper(getActivity().getApplication());
        }
        listHelper.loadUserList(pageNo, pageNum, UserCache.getInstance().getCache().userid, true, true);
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new FriendListViewHelper(getActivity());
            userListViewHelper.setPageSize(40);
            userListViewHelper.setList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            // The helper's load-more callback ends in loadmoreData, the same path as pulling from
            // the foot.
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initRecyclerView();
        }
    }

    private LoadMoreListener newLoadMoreListener() {
        // One listener instance is cached, so rebuilding the helper reuses it.
        if (listLoadMoreListener == null) {
            listLoadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreData();
                }
            };
        }
        return listLoadMoreListener;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy and so outlives the view; this is why the
        // handlers check the adapter and the helper for null.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A pending debounced search is dropped so it cannot run after destruction.
        mHandler.removeMessages(SEARCH);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the adapter and the helper lets initLiveList and initList rebuild them against
        // the new views on the next refresh.
        if (mLiveAdapter != null) {
            mLiveAdapter = null;
        }
        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData followUserData) {
        // Sets the follow flag on the first user whose id matches and then redraws the list. An
        // item whose user lookup throws is skipped, and the loop goes on to the next item.
        if (ListUtil.isEmptyOrNull(mUserList)) {
            return;
        }
        for (FanFavItem item : mUserList) {
            try {
                User user = item.getUser();
                if (followUserData.userid.equals(user.id)) {
                    user.is_follow = followUserData.isfollow;
                    userListViewHelper.notifyDataSetChanged();
                    break;
                }
            } catch (Exception e) {
            }
        }
    }
}
