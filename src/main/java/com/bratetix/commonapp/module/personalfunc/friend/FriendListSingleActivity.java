/*
 * Shows one scrollable list of users (friends, fans or followed users) for the user id passed in
 * the starting intent, choosing the kind from the integer FRIENDINDEX extra. Creation reads the
 * extras, sizes the page and sets the title, then refreshData starts the first query through
 * FriendListHelper. Replies are handled by EventBus subscribers, one event type per list kind,
 * which hand the rows and the requested page to FriendListViewHelper.handleListResult. Pull-down
 * refreshes from page zero, while the adapter's load-more callback asks for the page derived from
 * the rows already held. Follow events posted elsewhere update the follow flag of a matching row
 * in place.
 */
package com.bratetix.commonapp.module.personalfunc.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FriendListHelper;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.module.user.friend.fragment.fan.FanListData;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListData;
import com.bratetix.commonapp.module.user.friend.friend.FriendListData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListSingleActivity extends BaseTitleActivity {

    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private FriendListViewHelper userListViewHelper;
    private LoadMoreListener listLoadMoreListener;

    private TextView tv_title;
    private ImageView iv_back;

    /**
     * The same list object is handed to the view helper in initList and to each handleListResult
     * call, and onFollowUser edits its items directly.
     */
    private ArrayList<FanFavItem> mUserList;

    private String mUserId;
    private String mNickName;

    private final int STARTPAGE = 0;

    /**
     * Page size, set in onInitViews to 1000 for friends and 100 for fans and follows; this initial
     * 1000 only applies until then.
     */
    private int pageNum = 1000;
    /**
     * Page index of the most recent request; the result handlers pass it to handleListResult, so
     * it must still name the requested page when that reply arrives.
     */
    private int pageNo = STARTPAGE;

    /**
     * Any value other than -1, 0 or 1 leaves the list type unset and makes queryUserList send no
     * request.
     */
    private int mIndex;  // -1 好友 0 粉丝 1 关注

    private FriendListHelper listHelper;


    /**
     * Builds the list and its view helper only once, so the list type chosen from mIndex is fixed
     * at first use; called from every queryUserList so the recycler view is ready before any reply
     * arrives.
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new FriendListViewHelper(this);
            if (mIndex == -1) {
                userListViewHelper.setListType(34);
            } else if (mIndex == 0) {
                userListViewHelper.setListType(14);
            } else if (mIndex == 1) {
                userListViewHelper.setListType(30);
            }
            userListViewHelper.setList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initRecyclerView();
        }
    }

    private void loadmoreData() {
        // A null helper means no first query has run yet, so a load-more before the initial
        // request is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page is derived by FriendListHelper from the rows currently held and the page
        // size, not by incrementing pageNo.
        pageNo = FriendListHelper.getPageNo(mUserList, pageNum);

        queryUserList();
    }

    /**
     * Creates the load-more callback lazily and returns the same instance on later calls.
     */
    private LoadMoreListener newLoadMoreListener() {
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

    /**
     * Sends one request for the current pageNo and pageNum, creating the helper with the
     * application context on first use; the reply is handled later by the matching onUserResult
     * subscriber.
     */
    private void queryUserList() {
        initList();
        if (listHelper == null) {
            listHelper = new FriendListHelper(getApplication());
        }
        if (mIndex == -1) {
            listHelper.queryFriendList(pageNo, pageNum, mUserId);
        } else if (mIndex == 0) {
            listHelper.queryFanList(pageNo, pageNum, mUserId);
        } else if (mIndex == 1) {
            listHelper.queryFavList(pageNo, pageNum, mUserId);
        }
    }

    private void refreshData() {
        // Restarts from STARTPAGE (0) however many pages are loaded.
        pageNo = STARTPAGE;
        queryUserList();
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        mUserId = intent.getStringExtra("USERID");
        mNickName = intent.getStringExtra("NICKNAME");
        // Defaults to 0, the fan list, when the extra is absent.
        mIndex = intent.getIntExtra("FRIENDINDEX", 0);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Relies on mIndex from onGetIntent; footer pulling is turned off, so further pages come
        // from the adapter's load-more callback.
        pullView.setPullableView(rv_list);
        pullView.setCanPullFoot(false);

        String showName = "";
        if (mIndex == -1) {
            showName = this.getResources().getString(R.string.friend_activity_title);
            pageNum = 1000;
        } else if (mIndex == 0) {
            showName = this.getResources().getString(R.string.fan_activity_title);
            pageNum = 100;
        } else if (mIndex == 1) {
            showName = this.getResources().getString(R.string.fav_activity_title);
            pageNum = 100;
        }
        // Another user's list is titled with their nickname: with USERID "b", NICKNAME "N" and
        // cached viewer id "a" the title is "N", while USERID "a" keeps the resource title. The
        // cached user id must be non-null here.
        if (!StringUtil.isEmptyOrNull(mNickName) && !UserCache.getInstance().getCache().userid.equals(mUserId)) {
            showName = mNickName;
        }
        if (!StringUtil.isEmptyOrNull(showName)) {
            tv_title.setText(showName);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = findViewById(R.id.pullView);
        rv_list = findViewById(R.id.rv_list);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);

        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onFooting(PullLayout pullLayout) {
                super.onFooting(pullLayout);
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
                super.onHeading(pullLayout);
                refreshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friendlist_single);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is in place before the base class
        // runs its creation steps.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops result and follow events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (ListUtil.isEmptyOrNull(mUserList)) {
            return;
        }
        for (FanFavItem item : mUserList) {
            try {
                User user = item.getUser();
                if (!data.userid.equals(user.id)) {
                    continue;
                }
                user.is_follow = data.isfollow;
                userListViewHelper.notifyDataSetChanged();
                break;
            } catch (Exception e) {
                // skip items that cannot be checked
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FriendListData data) {
        // Replies arriving while the activity is not active are dropped, leaving the list and
        // pageNo unchanged.
        if (!isActive) {
            return;
        }
        userListViewHelper.handleListResult(pullView, mUserList, pageNo, pageNum, 0, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FanListData data) {
        if (!isActive) {
            return;
        }
        userListViewHelper.handleListResult(pullView, mUserList, pageNo, pageNum, 0, data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FavListData data) {
        if (!isActive) {
            return;
        }
        userListViewHelper.handleListResult(pullView, mUserList, pageNo, pageNum, 0, data.list);
    }
}
