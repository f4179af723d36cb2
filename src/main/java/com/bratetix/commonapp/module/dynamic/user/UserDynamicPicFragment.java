/*
 * Shows one user's photo dynamics as a tab of the user page, with the same paging, event and
 * pull-layout flow as UserDynamicFragment, but loading through loadUserPhotosWithOption and
 * accepting only list results with content_mode 1. Every load goes through queryDynamic in pages
 * of 100, with pageNo set by creation, refreshData or load-more. Delete and count-change events
 * edit mList in place and then ask DynamicRecyclerHelper to redraw. The header view from
 * setListTopView is captured when the helper is first built, so it must be set before the first
 * query.
 */
package com.bratetix.commonapp.module.dynamic.user;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.UserDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class UserDynamicPicFragment extends UserBottomFragment {
    private DynamicRecyclerHelper dynamicListViewHelper;
    private String mUserId;
    private PullLayout pullView;
    private View topView;

    private MyRecyclerView rv_list;
    private DynamicManager dynamicListHelper;
    private ArrayList<DynamicItem> mList;
    private LoadMoreListener listLoadMoreListener;
    private boolean needShowItem = true;

    /**
     * Builds the list and helper only once; rv_list must already be found, and queryDynamic
     * creates the manager beforehand so setListHelper does not receive null.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            // The flav_dynamic_pic_grid boolean resource picks helper module 68 or 64; the choice
            // is made once, when the helper is first built.
            if (getResources().getBoolean(R.bool.flav_dynamic_pic_grid)) {
                dynamicListViewHelper.setModule(68);
            } else {
                dynamicListViewHelper.setModule(64);
            }
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(topView);
            dynamicListViewHelper.setInUserInfo(true);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    /**
     * Without a manager no query has run, so load-more does nothing. Otherwise the next page index
     * is computed from the current item count and pageNum, and then the query runs.
     */
    private void loadmoreData() {
        if (dynamicListHelper == null){
            return;
        }
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    /**
     * Returns the same cached listener on every call after the first.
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


    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    /**
     * Creating the manager first lets initDynamicList pass it to the helper. The hide flag sent to
     * the manager is the inverse of needShowItem.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null){
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();
        dynamicListHelper.loadUserPhotosWithOption(pageNo, pageNum, mUserId, !needShowItem);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Starts the first page load; a tab marked as default-selected then binds its list to the
        // pull layout if setPullView came first.
        queryDynamic();
        if (isDefaultSelected) {
            setSelected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribing before super.onCreate puts the handlers in place before any base-class
        // creation step runs; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData event) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        for (DynamicItem dynamicItem : mList) {
            try {
                // The method returns right after remove, so the for-each iterator never advances
                // over the changed list, which would throw ConcurrentModificationException. A null
                // id throws inside the try, and the loop continues with the next item.
                if (dynamicItem.id.equals(event.id)) {
                    mList.remove(dynamicItem);
                    dynamicListViewHelper.notifyDataChanged();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus event) {
        // Both tabs receive UserDyanmicListStatus; this tab keeps only content_mode 1, and results
        // that arrive while isActive is false are ignored.
        if (event.content_mode != 1) {
            return;
        }
        if (!isActive) {
            return;
        }
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData event) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        for (DynamicItem dynamicItem : mList) {
            try {
                if (dynamicItem.id.equals(event.dynamicId)) {
                    // Stored counts are strings to which the event's counts are added, e.g.
                    // comment_num "4" plus event.comment_num 2 gives "6". A count that does not
                    // parse throws NumberFormatException, and the catch moves on to the next item.
                    // Flag strings that are null or empty do not overwrite the item.
                    int oldLike = Integer.valueOf(dynamicItem.like_num);
                    int oldComment = Integer.valueOf(dynamicItem.comment_num);
                    dynamicItem.like_num = String.valueOf(oldLike + event.like_num);
                    dynamicItem.comment_num = String.valueOf(oldComment + event.comment_num);
                    if (!StringUtil.isEmptyOrNull(event.islike)) {
                        dynamicItem.iszan = event.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(event.iscollect)) {
                        dynamicItem.is_collect = event.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(event.isbuy)) {
                        dynamicItem.is_buy = event.isbuy;
                    }
                    dynamicListViewHelper.notifyDataChanged();
                    return;
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_userdynamic);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (rv_list != null) {
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Reports idle as onRelease and the start of a drag as onRefresh to the page
                    // callback, if one is set; settling is ignored.
                    if (mUserInfoActivityCallBack != null) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mUserInfoActivityCallBack.onRelease();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            mUserInfoActivityCallBack.onRefresh();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void setSelected() {
        super.setSelected();
        // Hands this tab's list to the shared pull layout so pulling acts on it, but only once
        // both the pull layout and rv_list are set.
        if (pullView != null && rv_list != null) {
            pullView.setPullableView(rv_list);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Going back to STARTPAGE makes the next query reload from the first page.
        pageNo = STARTPAGE;
        queryDynamic();
    }

    @Override
    public void setPullView(PullLayout pullView) {
        super.setPullView(pullView);
        this.pullView = pullView;
    }

    @Override
    public void setListTopView(View top_view) {
        super.setListTopView(top_view);
        topView = top_view;
    }

    @Override
    public void setUserId(String userID) {
        super.setUserId(userID);
        this.mUserId = userID;
    }

    @Override
    public void setNeedShowItem(boolean need) {
        // Takes effect on the next query, since queryDynamic reads the flag each time.
        this.needShowItem = need;
    }

}
