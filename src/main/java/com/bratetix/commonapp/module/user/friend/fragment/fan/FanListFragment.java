/*
 * Fetches, page by page, the fans of the user whose id comes in the "USERID" argument, and shows
 * them in a pull-to-refresh list. Queries go out through FriendListHelper, and the rows come back
 * as FanListData events on the main thread. Each event is passed with the current pageNo to
 * FriendListViewHelper, which fills the shared mUserList and the RecyclerView. A header pull
 * starts again from page 0, while the adapter's footer asks for the next page. FollowUserData
 * events update a matching row's follow state in place, and the EventBus registration in onCreate
 * and onDestroy bounds both handlers.
 */
package com.bratetix.commonapp.module.user.friend.fragment.fan;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.module.user.friend.FriendListHelper;
import com.bratetix.commonapp.module.user.friend.FriendListViewHelper;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the fans of the user given to the constructor, who is kept in the arguments so that a
 * recreated fragment lists the same user. The suppression is for that argument constructor.
 */
@SuppressLint("ValidFragment")
public class FanListFragment extends BaseFragment {

    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private final int STARTPAGE = 0;
    /**
     * Page size sent with every query and used to work out the next page number.
     */
    private final int pageNum = 100;
    /**
     * The page last requested, which onUserResult reads again when its result arrives.
     */
    private int pageNo = 0;
    private FriendListViewHelper userListViewHelper;
    private ArrayList<FanFavItem> mUserList;
    private FriendListHelper listHelper;
    private LoadMoreListener listLoadMoreListener;
    private String mUserid;

    public FanListFragment() {
    }

    public FanListFragment(String userid) {
        Bundle args = new Bundle();
        args.putString("USERID", userid);
        setArguments(args);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        // Uses the same key the argument constructor writes.
        mUserid = bundle.getString("USERID");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_friend_list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setPullableView(rv_list);
        // Pulling the footer is off, so further pages come only from the adapter's load-more
        // footer via listLoadMoreListener.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150.0F);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout pullView) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullView) {
                refreshData();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }


    private void queryUserList() {
        initList();
        // Built from the application, not the activity, and reused for every later page.
        if (listHelper == null) {
            listHelper = new FriendListHelper(getActivity().getApplication());
        }
        listHelper.queryFanList(pageNo, pageNum, mUserid);
    }

    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        // Runs once per view, and again after onDestroyView cleared the helper, binding the new
        // rv_list to the same mUserList.
        if (userListViewHelper == null) {
            userListViewHelper = new FriendListViewHelper(getActivity());
            userListViewHelper.setListType(14);
            userListViewHelper.setList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.initRecyclerView();
        }
    }

    private void refreshData() {
        pageNo = 0;
        queryUserList();
    }


    private void loadmoreData() {
        // Ignored until the first query has created listHelper, and again after onDestroyView has
        // dropped it.
        if (listHelper == null) {
            return;
        }
        // The next page is derived from how many rows mUserList already holds, at pageNum per
        // page.
        pageNo = FriendListHelper.getPageNo(mUserList, pageNum);
        queryUserList();
    }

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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(FanListData event) {
        // Results that arrive while the fragment is inactive are dropped.
        if (!isActive) {
            return;
        }
        // The event bus delivers each fan list to every registered instance, so only results for
        // this fragment's user are taken.
        if (event.userid.equals(mUserid)) {
            userListViewHelper.handleListResult(pullView, mUserList, pageNo, pageNum, 0, event.list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the handlers are already live when creation goes on
        // into later steps.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The helpers go with the view, while mUserList stays, so a rebuilt view shows the rows
        // already loaded.
        if (listHelper != null) {
            listHelper = null;
        }
        if (userListViewHelper != null) {
            userListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Updates only the first row whose user id matches, then refreshes the list; a row whose
        // check throws is skipped and the scan continues.
        if (ListUtil.isEmptyOrNull(mUserList)) {
            return;
        }
        for (FanFavItem anchor : mUserList) {
            try {
                User user = anchor.getUser();
                if (data.userid.equals(user.id)) {
                    user.is_follow = data.isfollow;
                    userListViewHelper.notifyDataSetChanged();
                    break;
                }
            } catch (Exception e) {
            }
        }
    }
}
