/*
 * Drives one RecyclerView for a paged notice list by switching it between an empty-state adapter,
 * a linear list adapter and a grid adapter, all reading the same notice list. The owner sets the
 * list, view, listeners and module, then calls initAdapters. After each fetched page the owner
 * calls loadPage, which merges the page, marks a possible further page with a trailing null row,
 * and lets updateView attach whichever adapter fits the contents and mode. viewState records what
 * is attached, so the list and grid adapters are swapped only when the state changes.
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.fragment.dynamictip.adapter.NoticeGridAdapter;
import com.bratetix.commonapp.module.message.fragment.dynamictip.adapter.NoticeListAdapter;
import com.bratetix.commonapp.pojo.message.NoticeItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class NoticeListViewHelper {

    private MyRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private EmptyDataAdapter emptyAdapter;
    private NoticeListAdapter noticeListAdapter;
    private NoticeGridAdapter noticeGridAdapter;
    /**
     * Shared with the owning fragment, and the adapters are built over this object in
     * initAdapters. loadPage must therefore receive the same list for the adapters to see its
     * changes.
     */
    private ArrayList<NoticeItem> noticeList;
    private Bitmap bgBitmap;
    private LoadMoreListener loadMoreListener;
    private EmptyClickListener emptyClickListener;
    private View bottomView;
    private int module = 41;
    private boolean isGridMode = false;
    private int spanCount = 2;

    private final int STATE_EMPTY = 0;
    private final int STATE_LIST = 1;
    private final int STATE_GRID = 2;

    private int viewState = STATE_EMPTY;
    private Activity activity;
    /**
     * Holds a single entry for the empty adapter; showNoticeList replaces it with EmptyData(1)
     * once a load has returned nothing.
     */
    private ArrayList<EmptyData> emptyDataList;

    public NoticeListViewHelper(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    private void updateView() {
        // The empty adapter is attached on every empty update without checking viewState, while
        // the list and grid adapters are attached only when the state changes.
        if (ListUtil.isEmptyOrNull(noticeList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            viewState = STATE_EMPTY;
        } else {
            if (isGridMode) {
                // Skipping when already in grid state avoids resetting the layout manager and
                // adapter on every page load. Items arriving after an empty state reattach the
                // grid.
                if (viewState != STATE_GRID) {
                    noticeGridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(noticeGridAdapter);
                }
                viewState = STATE_GRID;
            } else {
                if (viewState != STATE_LIST) {
                    noticeListAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(noticeListAdapter);
                }
                viewState = STATE_LIST;
            }
        }
    }


    public void setModule(int module) {
        this.module = module;
        isGridMode = false;//初始为 列表
    }

    /**
     * Must run after setNoticeList, setRecyclerView, setLoadMoreListener, setEmptyClickListener
     * and setModule, because it copies their values into new adapters. Only the bitmap is
     * forwarded again if set later.
     */
    public void initAdapters() {
        emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(module);
        emptyAdapter.setBgbitmap(bgBitmap);

        noticeGridAdapter = new NoticeGridAdapter(activity, noticeList);
        noticeGridAdapter.setSpanSize(spanCount);
        noticeGridAdapter.setListLoadMoreListener(loadMoreListener);
        noticeGridAdapter.setActivity(activity);
        noticeGridAdapter.setNowModule(module);

        noticeListAdapter = new NoticeListAdapter(activity, noticeList);
        noticeListAdapter.setListLoadMoreListener(loadMoreListener);
        noticeListAdapter.setActivity(activity);
        noticeListAdapter.setNowModule(module);

        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        linearLayoutManager = new LinearLayoutManager(activity);
        updateView();
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setNoticeList(ArrayList<NoticeItem> noticeList) {
        this.noticeList = noticeList;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }

    public void toggleGridMode() {
        // Example: with items shown as a list, toggling turns grid mode on, and updateView
        // attaches the grid adapter with a 2-column GridLayoutManager. Toggling back reattaches
        // the list adapter and linear manager.
        isGridMode = !isGridMode;
        updateView();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    private void showNoticeList(ArrayList<NoticeItem> list, boolean canLoadMore) {
        noticeList = list;
        updateView();
        if (ListUtil.isEmptyOrNull(noticeList)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
        } else {
            if (canLoadMore) {
                // The null row marks that another page may follow; loadPage removes it before
                // appending the next page.
                noticeList.add(null);
            }
            if (isGridMode) {
                noticeGridAdapter.setIsLoadMore(false);
                noticeGridAdapter.notifyDataSetChanged();
            } else {
                noticeListAdapter.setIsLoadMore(false);
                noticeListAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 获取数据之后调用 列表更新
     *
     * @param pullView     pullview
     * @param pageNum      每页数量
     * @param startPageNum 开始页码
     * @param list         数据
     */
    public void loadPage(PullLayout pullView, ArrayList<NoticeItem> nowList, int pageNo, int pageNum, int startPageNum, ArrayList<NoticeItem> list) {

        // A page number equal to the start page means a refresh, so earlier items are dropped. For
        // later pages the list is expected to be non-empty and may end in the null load-more row.
        if (pageNo == startPageNum) {
            nowList.clear();
        } else {
            // Example with pageNum 100: page 0 returns 100 items, filling the cleared list to 100,
            // and a null row makes 101 if isNoticePageFull accepts the list. The next page first
            // removes that row, bringing the list back to 100, then appends.
            int loadmoreIndex = nowList.size() - 1;
            NoticeItem liveTagItem = nowList.get(loadmoreIndex);
            if (liveTagItem == null) {
                nowList.remove(loadmoreIndex);
            }
        }
        if (!ListUtil.isEmptyOrNull(list)) {
            // When new items arrive, foot pulling is turned off; a possible next page is signalled
            // instead by the null row added when isNoticePageFull accepts the merged list.
            pullView.setCanPullFoot(false);
            nowList.addAll(list);
            showNoticeList(nowList, MessageDataManager.isNoticePageFull(nowList,pageNum));

        } else {
            // When nothing new arrives, no null row is added, and foot pulling is enabled only if
            // isNoticePageFull accepts the list already held.
            pullView.setCanPullFoot(MessageDataManager.isNoticePageFull(nowList,pageNum));
            showNoticeList(nowList, false);
        }
        pullView.finishPull();
    }


}
