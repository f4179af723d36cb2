/*
 * Screen for choosing a chat target, offering a list of recently visited users read from
 * RecentVisitUserCache, a paged favorites list and a keyword search. The favorites query goes
 * through FriendListHelper, and the result comes back as a FavListData event on the main thread
 * together with pageNo. Pull-down resets to the first page; pull-up or load-more moves to the next
 * page. Typing in the search box is debounced through MyHandler, which shows UserListFragment in
 * the frame layout after a one-second pause, and clearing the box hides it again.
 */
package com.bratetix.commonapp.module.globaltalk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.friend.FriendListHelper;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.search.UserListFragment;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class TalkObjectActivity extends BaseTitleActivity {

    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_delete;
    private LinearLayout ll_top;
    private MyRecyclerView rv_list_recent;
    private PullLayout pullView;//下拉刷新,上啦加载更多
    private MyRecyclerView rv_list;
    private MyHandler mHandler;
    private long keysearchDelay = 1000;// 延迟一秒搜索
    private FragmentSwitcher mFragmentManager;
    private UserListFragment userListFragment;
    private FriendListViewHelper topListViewHelper;
    private ArrayList<FanFavItem> topList;
    private FriendListViewHelper listViewHelper;
    private FriendListHelper friendHelper;
    private ArrayList<FanFavItem> mFriendList;
    private LoadMoreListener listLoadFriendMoreListener;
    /**
     * The what code of the delayed search message; it is posted, removed and matched only through
     * mHandler.
     */
    private final int SEARCH = 0;

    private final int STARTPAGE = 0;

    private final int pageNum = 10;// 这是默认的数量

    private int pageNo;// 当前请求的页码

    /**
     * The handler is created at construction, so it exists before any listener can post to it;
     * pageNo starts at page 0.
     */
    public TalkObjectActivity() {
        pageNo = STARTPAGE;
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_talk_object);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        showTopList();
        queryFavList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate and drops any pending SEARCH message, so no
        // delayed search runs after the screen is gone.
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(SEARCH);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        ll_top = findViewById(R.id.ll_top);
        rv_list_recent = findViewById(R.id.rv_list_recent);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Enables pull-up loading, sets 150 as the delay distance and makes rv_list the pullable
        // view when it exists.
        pullView.setCanPullFoot(true);
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setDelayDist(150);
        if (rv_list != null) {
            pullView.setPullableView(rv_list);
        }
    }

    private void showTopList() {
        // getTopList turns a null cache into an empty list, so having no cached users hides the
        // recent section. The recent list helper is built once, on the first call that finds
        // cached users.
        topList = getTopList(RecentVisitUserCache.getCache(getApplication()));
        if (ListUtil.isEmptyOrNull(topList)) {
            ll_top.setVisibility(View.GONE);

        } else {
            ll_top.setVisibility(View.VISIBLE);
            if (topListViewHelper == null) {
                topListViewHelper = new FriendListViewHelper(this);
                topListViewHelper.setListType(77);
                topListViewHelper.setList(topList);
                topListViewHelper.setRecyclerView(rv_list_recent);
                // This single load-more listener is shared with the favorites list, so a load-more
                // from either list fetches the next favorites page.
                topListViewHelper.setLoadMoreListener(newLoadFriendMoreListener());
                topListViewHelper.initRecyclerView();
            }
        }
    }

    private ArrayList<FanFavItem> getTopList(ArrayList<User> list) {
        ArrayList<FanFavItem> itemList = new ArrayList<>();
        if (list != null) {
            for (User user : list) {
                FanFavItem item = new FanFavItem();
                item.user = user;
                itemList.add(item);
            }
        }
        return itemList;
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key runs the search at once instead of waiting for the debounce.
                // Returning false lets the editor's default handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    hideSoftInput(et_search);
                    //进行搜索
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
                // Every edit cancels the pending search and posts it again, so the search runs
                // only after the text has stayed unchanged for keysearchDelay. Example: typing
                // three letters 200 ms apart gives one search about 1000 ms after the third
                // letter. Empty text hides the results at once, with no search pending.
                mHandler.removeMessages(SEARCH);
                String key = et_search.getText().toString();
                if (StringUtil.isEmptyOrNull(key)) {
                    hideSearchResult();
                } else {
                    mHandler.sendEmptyMessageDelayed(SEARCH, keysearchDelay);
                }
            }
        });
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pullView) {
                refreshFriendData();
            }

            @Override
            public void onFooting(PullLayout pullView) {
                loadmoreFriendData();
            }
        });
    }

    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so a queued delayed message does not keep a finished activity
         * reachable; messages that arrive after it is collected are dropped.
         */
        private WeakReference<TalkObjectActivity> mActivity;

        public MyHandler(TalkObjectActivity activity) {
            this.mActivity = new WeakReference<TalkObjectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity != null) {
                TalkObjectActivity activity = this.mActivity.get();
                if (activity != null) {
                    activity.handleMessage(msg);
                }
            }
        }
    }

    private void handleMessage(Message msg) {
        if (msg.what == SEARCH) {
            showSearchResult();
        }
    }

    private void showSearchResult() {
        // The switcher and the fragment are created on the first search and reused after that.
        // Each search replaces the arguments with the is_from_global_talk flag and passes the
        // current box text as the key.
        if (mFragmentManager == null) {
            mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
        }
        if (userListFragment == null) {
            userListFragment = new UserListFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_global_talk", true);
        userListFragment.setArguments(bundle);
        userListFragment.setSearchKey(et_search.getText().toString());
        mFragmentManager.showFragmentSimple(userListFragment);
    }

    private void hideSearchResult() {
        // 尚未展示过搜索结果时无需隐藏
        if (mFragmentManager == null || userListFragment == null) {
            return;
        }
        mFragmentManager.hideFragment(userListFragment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    private void queryFavList() {
        // Without rv_list there is nowhere to show favorites, so no query is made.
        if (rv_list == null) {
            return;
        }

        initFriendList();

        if (friendHelper == null) {
            friendHelper = new FriendListHelper(getApplication());
        }
        // Requests page pageNo with page size 10 for the current user's id. The result is handled
        // in onFavListData when a FavListData event is posted.
        UserCache userCache = UserCache.getInstance();
        UserCache user = userCache.getCache();
        friendHelper.queryFavList(pageNo, pageNum, user.userid);
    }

    private void initFriendList() {
        if (rv_list == null) {
            return;
        }
        // mFriendList is handed both to listViewHelper here and to handleListResult in
        // onFavListData, so both work on the same list.
        if (mFriendList == null) {
            mFriendList = new ArrayList<>();
        }
        if (listViewHelper == null) {
            listViewHelper = new FriendListViewHelper(this);
            listViewHelper.setListType(76);
            listViewHelper.setList(mFriendList);
            listViewHelper.setRecyclerView(rv_list);
            listViewHelper.setLoadMoreListener(newLoadFriendMoreListener());
            listViewHelper.initRecyclerView();
        }
    }

    private LoadMoreListener newLoadFriendMoreListener() {
        // Created once and returned on every call, so the two list helpers hold the same listener.
        if (listLoadFriendMoreListener == null) {
            listLoadFriendMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadmoreFriendData();
                }
            };
        }
        return listLoadFriendMoreListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavListData(FavListData data) {
        // Events that arrive while views are missing or the screen is not active are ignored.
        // handleListResult receives pullView, mFriendList, the page just requested, the page size
        // and data.list.
        if (pullView == null) {
            return;
        }
        if (!isActive) {//防止页面关闭而出错
            return;
        }
        listViewHelper.handleListResult(pullView, mFriendList, pageNo, pageNum, 0, data.list);
    }

    private void refreshFriendData() {
        // Pull-down restarts from page 0 and reuses the normal query path.
        pageNo = STARTPAGE;
        queryFavList();
    }

    private void loadmoreFriendData() {
        // Ignored until the first query has created friendHelper. After that, the next page number
        // is derived from the items already loaded and the page size of 10.
        if (friendHelper == null) {
            return;
        }
        pageNo = FriendListHelper.getPageNo(mFriendList, pageNum);
        queryFavList();
    }
}
