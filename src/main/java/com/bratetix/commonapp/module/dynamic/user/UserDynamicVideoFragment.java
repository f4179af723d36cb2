/*
 * Shows one user's video posts in a paged RecyclerView inside a user page. Results come back over
 * EventBus, not from the load call. The first queryDynamic builds a DynamicManager and a
 * DynamicRecyclerHelper, then asks the manager for page pageNo. The matching UserDyanmicListStatus
 * event later hands the items to the helper, which merges them into mList. Load-more recomputes
 * pageNo from what is already loaded, and refreshData resets it to STARTPAGE before querying
 * again. Notify and delete events edit mList in place by id and ask the helper to redraw, and
 * scroll states are forwarded to the host page callbacks.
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDynamicVideoFragment extends UserBottomFragment {

    private MyRecyclerView rv_list;

    /**
     * Handed to the helper through setItems and again on every applyLoadResult; the event handlers
     * edit it in place and then call notifyDataChanged.
     */
    private ArrayList<DynamicItem> mList;

    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and used to turn the loaded item count into the next page
     * index.
     */
    private final int pageNum = 100;

    /**
     * Page most recently requested: set to STARTPAGE by refreshData and recomputed by loadmoreData
     * before each further request.
     */
    private int pageNo = STARTPAGE;


    private DynamicRecyclerHelper dynamicListViewHelper;
    private DynamicManager dynamicListHelper;// 动态请求帮助者
    private LoadMoreListener listLoadMoreListener;
    private PullLayout pullView;
    private View topView;
    private String mUserId;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_userdynamic);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // queryDynamic also builds the manager and the list helper, so the first load starts as
        // soon as the view exists; a default-selected fragment then attaches its list to the pull
        // layout.
        queryDynamic();
        if (isDefaultSelected) {
            setSelected();
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (rv_list != null) {
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    UserPageCallbacks callback = mUserInfoActivityCallBack;
                    if (callback != null) {
                        // Settling is ignored: idle releases the host, dragging notifies it.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            callback.onRelease();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//拖动中
                            callback.onRefresh();
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, so the bus stops delivering to, and holding, the
        // fragment once it is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The fragment must be attached, since getActivity() is dereferenced when the manager is first
     * created.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }

        initDynamicList();
        // The last argument is the inverse of needShowItem, read at call time, so setNeedShowItem
        // takes effect from the next request.
        dynamicListHelper.loadUserVideosWithOption(pageNo, pageNum, mUserId, !needShowItem);
    }

    /**
     * The helper is built only once, and rv_list, topView and the manager are read at that moment,
     * so a top view set after the first query never reaches it.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            dynamicListViewHelper.setModule(38);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setBottomHeightView(topView);
            dynamicListViewHelper.setInUserInfo(true);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private boolean needShowItem = true;

    @Override
    public void setNeedShowItem(boolean need) {
        needShowItem = need;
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


    private void loadmoreData() {
        // A null manager means no query has run yet, so there is no page to continue from.
        if (dynamicListHelper == null) {
            return;
        }
        // The next index is derived from how many items mList already holds and the page size, not
        // by incrementing pageNo.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(UserDyanmicListStatus status) {
        // Events whose content_mode is not 2 are ignored by this list.
        if (2 != status.content_mode) {
            return;
        }
        // Results that arrive while the fragment is inactive are dropped, not queued.
        if (!isActive) {
            return;
        }
        // pageNo is whatever the most recent query set, so the helper gets that request's page
        // values together with status.list and the pull layout.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }

        for (DynamicItem item : mList) {
            try {
                // A null id, or a count Integer.valueOf cannot parse, throws inside this try; the
                // catch skips that item and the loop continues.
                if (item.id.equals(data.dynamicId)) {
                    int like_num = Integer.valueOf(item.like_num);
                    int comment_num = Integer.valueOf(item.comment_num);
                    // Counts are kept as strings and the event's amounts are added to them:
                    // like_num "12" with data.like_num -1 becomes "11".
                    item.like_num = String.valueOf(like_num + data.like_num);
                    item.comment_num = String.valueOf(comment_num + data.comment_num);

                    // A flag is overwritten only when the event carries a non-empty value, so an
                    // event that only changes counts leaves the flags alone.
                    if (!StringUtil.isEmptyOrNull(data.islike)) {
                        item.iszan = data.islike;
                    }
                    if (!StringUtil.isEmptyOrNull(data.iscollect)) {
                        item.is_collect = data.iscollect;
                    }
                    if (!StringUtil.isEmptyOrNull(data.isbuy)) {
                        item.is_buy = data.isbuy;
                    }
                    dynamicListViewHelper.notifyDataChanged();
                    // Only the first item with a matching id is updated.
                    return;
                }
            } catch (Exception e) {

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            try {
                if (item.id.equals(data.id)) {
                    // Returning right after the removal keeps the for-each iterator from advancing
                    // over the changed list, which can otherwise throw
                    // ConcurrentModificationException.
                    mList.remove(item);
                    dynamicListViewHelper.notifyDataChanged();
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void setPullView(PullLayout pullView) {
        super.setPullView(pullView);
        this.pullView = pullView;
    }


    @Override
    public void setSelected() {
        // rv_list becomes the pullable view only if setPullView has already run and the view was
        // found; otherwise nothing changes here.
        super.setSelected();
        if (pullView != null) {
            if (rv_list != null) {
                pullView.setPullableView(rv_list);
            }
        }
    }

    @Override
    public void setListTopView(View view) {
        super.setListTopView(view);
        topView = view;
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        // Read at each query, so a change after the first load affects only later requests.
        mUserId=userId;
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Back to the first page, so the next result is applied with pageNo equal to STARTPAGE.
        pageNo = STARTPAGE;
        queryDynamic();
    }
}
