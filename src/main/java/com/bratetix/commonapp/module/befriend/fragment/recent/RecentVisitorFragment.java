/*
 * Shows a paged list of recent visitors, loaded as soon as the fragment is created. afterOnCreate
 * calls refreshData, which resets pageNo to zero and goes through queryUserList. That builds the
 * list helper and UserListApi on first use and requests a page with loadRecentUsers. Each page
 * comes back as a PersonRecentUsers event, and onSearchResult hands it, with the pageNo then in
 * effect, to the helper that shares mUserList. A pull-down or a SearchSubmitData event restarts
 * from page zero; setParams only stores filters for the next query.
 */
package com.bratetix.commonapp.module.befriend.fragment.recent;

import android.Manifest;
import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.UserSearchHelper;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentVisitorFragment extends BaseFragment {

    /**
     * Nothing here sets it, so the helper is always built with false.
     */
    private boolean isGrid = false;

    private SearchParams mParams;
    /**
     * Shared with visitorListViewHelper through setDataList and passed again to showResult.
     */
    private ArrayList<AnchorResponse> mUserList;
    private MyRecyclerView rv_list;
    private PullLayout pullView;


    private UserSearchHelper visitorListViewHelper;
    private UserListApi listHelper;

    private LoadMoreListener listLoadMoreListener;
    private RxPermissions rxPermissions;


    private final int STARTPAGE = 0;
    /**
     * Page size: each request asks for 100 entries.
     */
    private final int pageNum = 100;
    /**
     * Index of the latest requested page, read by onSearchResult when a page arrives.
     */
    private int pageNo = 0;


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Loads at once without waiting for location; mParams is whatever setParams stored before,
        // possibly null.
        refreshData();
    }

    /**
     * The body runs once; the helper is bound at the first query to the rv_list from onFindView.
     */
    private void initList() {
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (visitorListViewHelper == null) {
            visitorListViewHelper = new UserSearchHelper(getActivity());

            visitorListViewHelper.setType(45);
            visitorListViewHelper.setDataList(mUserList);
            visitorListViewHelper.setRecyclerView(rv_list);
            visitorListViewHelper.setLoadMoreListener(newLoadMoreListener());
            visitorListViewHelper.setGrid(isGrid);
            visitorListViewHelper.init();
        }

    }


    private void loadmoreData() {

        // Until a query has built listHelper, load-more does nothing.
        if (listHelper == null) {
            return;
        }
        // The next page index is derived from the entries in mUserList and the page size, not by
        // adding one to pageNo.
        pageNo = UserListApi.anchorPageCount(mUserList, pageNum);
        queryUserList();
    }


    /**
     * Caches one listener so repeated calls hand over the same instance.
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

    private void queryUserList() {
        // initList runs first so onSearchResult finds a helper and the shared list when the page
        // arrives.
        initList();
        if (listHelper == null) {
            listHelper = new UserListApi(getActivity().getApplication());
        }
        // Every request carries the current mParams and the fixed string "who".
        listHelper.loadRecentUsers(pageNo, pageNum, mParams, "who");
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
        // Footer pulling is off, so the pull gesture serves refresh; paging also goes through the
        // helper's LoadMoreListener.
        pullView.setCanPullFoot(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_recent_visitor);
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
        // Registered until onDestroy unregisters, so search and result events reach this fragment
        // while it exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery runs this on the main thread. The new filters are queried from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData submitData) {
        // A null searchParams is stored as is, and the reload starts again from page zero.
        this.mParams = submitData.searchParams;
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResult(PersonRecentUsers userlistResponse) {
        // Uses the pageNo of the latest query, not necessarily of the request that produced this
        // response.
        visitorListViewHelper.showResult(pullView, mUserList, pageNo, pageNum, STARTPAGE, userlistResponse.list);
    }


    /**
     * Only stores the filters; unlike onParamsChange, it starts no reload.
     */
    public void setParams(SearchParams params) {
        this.mParams = params;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationReusult(LocationResult locationResult) {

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
                            // Only a grant calls postLocationStatus; refusal and errors pass
                            // silently.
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
