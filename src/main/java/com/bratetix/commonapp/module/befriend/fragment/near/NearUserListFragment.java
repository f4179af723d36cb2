/*
 * Shows a paged list of nearby users whose pages arrive as bus events rather than return values. A
 * query goes through refreshData or loadmoreData to queryUserList, which builds the list helper
 * and the UserListApi on first use and asks for one page. The page comes back later as a
 * PersonNearUsers event. onSearchResult then hands it, with the pageNo in effect at that moment,
 * to the helper that displays mUserList. Filters arrive by setParams, which only stores them, or
 * by a SearchSubmitData event, which also restarts from the first page; the grid flag comes from
 * the "is_grid" argument.
 */
package com.bratetix.commonapp.module.befriend.fragment.near;

import android.Manifest;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.UserListViewHelper;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearUserListFragment extends BaseFragment {

    /**
     * Read from the "is_grid" argument in onCreate and given to the helper only when initList
     * first builds it.
     */
    private boolean isGrid = false;
    private SearchParams mParams;
    /**
     * One list object is shared with userListViewHelper through setDataList and passed again to
     * showResult, so both work on the same users.
     */
    private ArrayList<User> mUserList;
    private MyRecyclerView rv_list;
    private PullLayout pullView;


    private UserListViewHelper userListViewHelper;
    private UserListApi listHelper;

    private LoadMoreListener listLoadMoreListener;
    private RxPermissions rxPermissions;


    /**
     * First page index; refreshData resets pageNo to it, and showResult receives it together with
     * pageNo.
     */
    private final int STARTPAGE = 0;
    /**
     * Page size: each query asks for 20 users.
     */
    private final int pageNum = 20;
    /**
     * Index of the latest requested page; onSearchResult reads it when an answer arrives, so a
     * newer query changes the value an older result is shown with.
     */
    private int pageNo = 0;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // A failure while asking for location permission is printed and swallowed, so the first
        // page below is still requested.
        try {
            startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshData();
    }

    /**
     * The body runs once; the helper is bound at the first query to the rv_list found in
     * onFindView.
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new UserListViewHelper(getActivity());

            userListViewHelper.setType(44);
            userListViewHelper.setDataList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.setGrid(isGrid);
            userListViewHelper.init();
        }

    }

    private void loadmoreData() {

        // Until a first query has created listHelper, load-more does nothing.
        if (listHelper == null) {
            return;
        }
        // The next page is recomputed from the users already held and the page size, not by adding
        // one to pageNo.
        pageNo = UserListApi.userPageCount(mUserList, pageNum);
        queryUserList();
    }


    /**
     * Caches a single listener so the helper always gets the same instance.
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
     * initList comes first so the helper and shared list exist before the result event reaches
     * onSearchResult.
     */
    private void queryUserList() {
        initList();
        if (listHelper == null) {
            listHelper = new UserListApi(getActivity().getApplication());
        }
        listHelper.loadNearUsers(pageNo, pageNum, mParams);
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryUserList();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        pullView.setDelayDist(150);
        pullView.setPullableView(rv_list);
        // Footer pulling is switched off, so this layout's gesture serves refresh; paging is also
        // wired through the LoadMoreListener given to the list helper.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_onlinelist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout who) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout who) {
                refreshData();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration lasts until onDestroy unregisters, so bus events reach this fragment
        // for its whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; creating the fragment without arguments fails at
        // this line.
        isGrid = getArguments().getBoolean("is_grid");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery runs this on the main thread. The new filters are queried from STARTPAGE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData submitData) {
        // A null searchParams is stored as is and passed on to loadNearUsers.
        this.mParams = submitData.searchParams;
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(PersonNearUsers userlistResponse) {
        // Uses the pageNo of the latest query, not necessarily of the request that produced this
        // response.
        userListViewHelper.showResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, userlistResponse.list);
    }


    /**
     * Only stores the filters; they take effect with the next query, unlike onParamsChange, which
     * also reloads.
     */
    public void setParams(SearchParams params) {
        this.mParams = params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeListMode(String cmd) {
        // Every String posted on the bus reaches this method; only "change_list_mode" acts, and
        // only once the helper exists.
        switch (cmd) {
            case "change_list_mode":
                if (userListViewHelper != null) {
                    userListViewHelper.changeListMode();
                }
                break;
        }
    }

    private void startLocation() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        // RxPermissions emits true only when both fine and coarse location are granted.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Only a grant calls postLocationStatus; refusal and errors are
                            // ignored, and the list loads regardless.
                            LocationHelper.postLocationStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


}
