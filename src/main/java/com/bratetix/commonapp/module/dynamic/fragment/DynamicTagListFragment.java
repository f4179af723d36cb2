/*
 * Shows a paged list of posts for one tag, given as the fragment's "TAG" argument. Unlike the
 * photo feed, it loads from afterOnCreate with no tag or ad step, and it requests pages through
 * DynamicManager.loadTagDynamics. Replies come back as EventBus events and are kept only when
 * their query mode is 0 and their tag id equals this fragment's tag, so instances for different
 * tags can listen at the same time. Delete, follow and count events edit mList in place.
 */
package com.bratetix.commonapp.module.dynamic.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.activity.event.DyListScrollStatusData;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Android recreates fragments through the no-argument constructor, which is why the tag also goes
 * into the arguments; the annotation silences the lint check for the extra constructor.
 */
@SuppressLint("ValidFragment")
public class DynamicTagListFragment extends BaseFragment {
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private DynamicManager dynamicListHelper;
    private ArrayList<DynamicItem> mList;
    private DynamicRecyclerHelper dynamicListViewHelper;
    private LoadMoreListener listLoadMoreListener;
    /**
     * Page index a refresh restarts from; it is passed with pageNo to applyLoadResult.
     */
    private final int STARTPAGE = 0;
    /**
     * Count sent with every load and to applyLoadResult; loadmoreData also derives the next page
     * from mList and this value.
     */
    private final int pageNum = 100;
    /**
     * Page index of the latest request, read again when the reply arrives.
     */
    private int pageNo = STARTPAGE;
    private DyListScrollStatusData dyListScrollStatusData;
    /**
     * Set in onGetBundle from the "TAG" argument, and used both as the query filter and to select
     * replies.
     */
    private String dynamicTag;

    /**
     * The system uses this constructor when it recreates the fragment; the tag is then read back
     * from the restored arguments.
     */
    public DynamicTagListFragment() {
    }

    /**
     * The tag decides both the query in queryDynamic and which results onDynamicListResult keeps.
     * It is kept in the arguments so that a recreated fragment shows the same tag.
     */
    public DynamicTagListFragment(String tag) {
        Bundle args = new Bundle();
        args.putString("TAG", tag);
        setArguments(args);
    }

    @Override
    protected void onGetBundle(Bundle bundle) {
        dynamicTag = bundle.getString("TAG");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_taglist);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // With no pull layout in the view, further pages come only through the adapter's
        // LoadMoreListener.
        if (pullView != null) {
            pullView.setPullableView(rv_list);
            pullView.setCanPullFoot(false);
            pullView.setDelayDist(150);
        }
        if (pullView != null) {
            // Pulling the head restarts at the first page, while pulling the foot asks for the
            // next one.
            pullView.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onHeading(PullLayout pullToRefreshLayout) {
                    refreshData();
                }

                @Override
                public void onFooting(PullLayout pullToRefreshLayout) {
                    loadmoreData();
                }
            });
        }


        if (rv_list != null) {
            rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // One event object is reused for every post. Idle posts 0 and dragging posts
                    // 1, while settling posts nothing.
                    if (dyListScrollStatusData == null) {
                        dyListScrollStatusData = new DyListScrollStatusData();
                    }
                    // broadcast idle / dragging state of the list
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        dyListScrollStatusData.status = 0;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        dyListScrollStatusData.status = 1;
                        EventBus.getDefault().post(dyListScrollStatusData);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }


    /**
     * Runs on every query but builds the helper only once per view; unlike the photo feed, no tag
     * view sets a bottom height.
     */
    private void initDynamicList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(getActivity());
            dynamicListViewHelper.setModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    private void loadmoreData() {
        // Before any query has created the manager, load-more does nothing.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page index comes from the items already in mList and the page size, not from
        // adding one to pageNo.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    private LoadMoreListener newLoadMoreListener() {
        // Created once and reused by any rebuilt helper.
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
    public void onDestroyView() {
        // Clearing the helper makes the next query rebuild it against the recreated rv_list, while
        // mList and its items are kept.
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first page is requested here directly, with no tag list to wait for.
        refreshData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {

            for (DynamicItem item : mList) {
                try {
                    // Removes the first matching item. Returning right after remove stops the
                    // for-each iterator from throwing ConcurrentModificationException, and items
                    // with a null id are passed over by the catch.
                    if (item.id.equals(data.id)) {
                        mList.remove(item);
                        if (dynamicListViewHelper != null) {
                            dynamicListViewHelper.notifyDataChanged();
                        }
                        pullView.setCanPullFoot(false);
                        return;
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        if (!ListUtil.isEmptyOrNull(mList)) {
            boolean changed = false;

            // Every post by the user is updated, with one redraw at the end only if something
            // changed.
            for (DynamicItem item : mList) {
                try {
                    if (item.user.id.equals(data.userid)) {
                        item.user.is_follow = data.isfollow;
                        changed = true;
                    }
                } catch (Exception e) {

                }
            }

            if (changed && dynamicListViewHelper != null) {
                dynamicListViewHelper.notifyDataChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscribed for the whole fragment life, so handlers can run while the view is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        scrollToTop();
        refreshData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void refreshData() {
        // Restarts paging at the first page.
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getActivity().getApplication());
        }
        initDynamicList();
        // dynamicTag is sent with the request and compared with status.tagid when the reply comes
        // back.
        dynamicListHelper.loadTagDynamics(pageNo, pageNum, dynamicTag);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(AllDyanmicListStatus status) {
        if (status.queryMode != 0) {//ignore results of other list queries
            return;
        }
        // Replies for other tags are dropped, and so are replies after onDestroyView; the current
        // pageNo is used, not one carried by the reply.
        if (dynamicTag.equals(status.tagid) && dynamicListViewHelper != null) {
            dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        if (!ListUtil.isEmptyOrNull(mList)) {

            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(notifyDynamicData.dynamicId)) {
                        // String counts are parsed, raised by the event's deltas and stored back;
                        // for example, comment_num "4" with a delta of 2 becomes "6". Non-numeric
                        // counts throw inside the try, and that item is passed over. Flags change
                        // only when the event carries a non-empty value.
                        int likeNum = Integer.valueOf(item.like_num);
                        int commentNum = Integer.valueOf(item.comment_num);
                        likeNum = likeNum + notifyDynamicData.like_num;
                        commentNum = commentNum + notifyDynamicData.comment_num;

                        item.like_num = String.valueOf(likeNum);
                        item.comment_num = String.valueOf(commentNum);
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                            item.iszan = notifyDynamicData.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                            item.is_collect = notifyDynamicData.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                            item.is_buy = notifyDynamicData.isbuy;
                        }

                        dynamicListViewHelper.notifyDataChanged();
                        return;
                    }
                } catch (Exception e) {

                }
            }

        }
    }

    private void scrollToTop() {
        // Does nothing on an empty list. Stopping the running fling first keeps it from moving the
        // list again after the jump to position 0.
        if (!ListUtil.isEmptyOrNull(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }
}
