/*
 * Switches one RecyclerView between three views of a user's skills: an empty-state adapter, a list
 * adapter and a grid adapter, all built on the same data list. setupAdapters creates the adapters
 * and layout managers once and pushes the current settings into them. applyAdapter picks the
 * adapter from the data and the grid flag. onListResult merges a fetched page into the caller's
 * list, and updateList adds the null footer entry when more can load, re-arms both adapters' load
 * guards and refreshes the visible adapter.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class SkillListViewHelper {
    private ArrayList<SkillEditItem> dataList;
    private MyRecyclerView recyclerView;
    private SkillDataLoader dynamicListHelper;
    private LoadMoreListener loadMoreListener;
    private View bottomHeightView;
    private String userId;

    /**
     * Changing the module always drops back to list mode; adapters built earlier receive the new
     * value only when setupAdapters runs again.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        gridMode = false;
    }

    private int nowModule = 49;

    private Activity activity;
    private Bitmap bgBitmap;
    private EmptyClickListener emptyClickListener;

    public SkillListViewHelper(Activity activity) {
        this.activity = activity;
        // The empty adapter always has one entry to show; notifyAdapters and updateList replace it
        // with EmptyData(1) when the skill list is empty.
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    private EmptyDataAdapter emptyAdapter;
    private ArrayList<EmptyData> emptyDataList;
    private SkillListAdapter listAdapter;
    private SkillGridAdapter gridAdapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private boolean gridMode = false;
    private int spanCount = 2;
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;

    /**
     * Built once and reused. The footer entry, stored as null, spans all spanCount columns and
     * every skill takes one, so three skills plus a footer with spanCount 2 gives rows [0,1], [2]
     * and a full-width footer. An empty or null list answers 1.
     */
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup createSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(dataList)) {
                        return 1;
                    }
                    SkillEditItem item = dataList.get(position);
                    if (item == null) {
                        return spanCount;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }


    private final int STATE_EMPTY = 0;
    private final int STATE_LIST = 1;
    private final int STATE_GRID = 2;

    /**
     * Tracks which adapter is installed so applyAdapter can skip reinstalling the grid or list
     * adapter when it is already showing.
     */
    private int currentState = STATE_EMPTY;

    private void applyAdapter() {
        // The empty state is reinstalled on every call, attaching the linear manager and the
        // RecyclerView and bottom view it needs.
        if (ListUtil.isEmptyOrNull(dataList)) {
            emptyAdapter.setMainView(recyclerView);
            emptyAdapter.setBottomHeightView(bottomHeightView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyAdapter);
            currentState = STATE_EMPTY;

        } else if (gridMode) {
            // Installs the grid manager and adapter only on a switch into grid mode, so repeated
            // calls refresh nothing here and leave the current adapter in place.
            if (currentState != STATE_GRID) {
                gridAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(gridAdapter);
            }
            currentState = STATE_GRID;

        } else {
            if (currentState != STATE_LIST) {
                listAdapter.setMainView(recyclerView);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(listAdapter);
            }
            currentState = STATE_LIST;
        }
    }


    /**
     * Re-chooses the adapter, then refreshes only the one on screen. Any exception, such as
     * adapters not yet built because setupAdapters has not run, is swallowed.
     */
    public void notifyAdapters() {
        try {
            applyAdapter();
            if (ListUtil.isEmptyOrNull(dataList)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged();
            } else if (gridMode) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }

    }


    /**
     * Must run after setRecyclerView, setDataList, the listeners and setUserId, because values are
     * copied into the adapters here and the adapters capture dataList when first created. Calling
     * it again updates settings without rebuilding.
     */
    public void setupAdapters() {
        if (emptyAdapter == null) {
            emptyAdapter = new EmptyDataAdapter(activity, emptyDataList);
        }
        emptyAdapter.setEmptyClickListener(emptyClickListener);
        emptyAdapter.setNowModule(nowModule);
        emptyAdapter.setBgbitmap(bgBitmap);

        if (gridAdapter == null) {
            gridAdapter = new SkillGridAdapter(activity, dataList);
        }
        // spanCount, 2 by default, drives both the grid manager's column count and the footer span
        // in the lookup.
        gridAdapter.setSpanSize(spanCount);
        gridAdapter.setListLoadMoreListener(loadMoreListener);
        gridAdapter.setUserInfo(userId);
        gridAdapter.setActivity(activity);
        gridAdapter.setNowModule(nowModule);

        if (listAdapter == null) {
            listAdapter = new SkillListAdapter(activity, dataList);
        }
        listAdapter.setListLoadMoreListener(loadMoreListener);
        listAdapter.setActivity(activity);
        listAdapter.setUserInfo(userId);
        listAdapter.setNowModule(nowModule);

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);
        }
        // The lookup reads the helper's dataList field, so it follows the list given to
        // updateList.
        gridLayoutManager.setSpanSizeLookup(createSpanSizeLookup());

        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(activity);
        }

        applyAdapter();
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The list is shared, not copied: the adapters built in setupAdapters read the same instance
     * that onListResult later mutates.
     */
    public void setDataList(ArrayList<SkillEditItem> dataList) {

        this.dataList = dataList;
    }

    /**
     * Also pushed into an empty adapter that already exists, so the background takes effect
     * without another setupAdapters call.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBgbitmap(bgBitmap);
        }
    }


    public void setDynamicListHelper(SkillDataLoader dynamicListHelper) {
        this.dynamicListHelper = dynamicListHelper;
    }

    /**
     * Flips between list and grid and installs the matching adapter at once; when the data is
     * empty the empty adapter stays.
     */
    public void toggleGridMode() {
        gridMode = !gridMode;
        applyAdapter();
    }


    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
    }

    public void setBottomHeightView(View bottomHeightView) {
        this.bottomHeightView = bottomHeightView;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * applyAdapter runs before the footer entry is added, so the decision between empty and filled
     * depends only on real skills.
     */
    private void updateList(ArrayList<SkillEditItem> list, boolean addLoadMore) {
        this.dataList = list;
        applyAdapter();

        if (ListUtil.isEmptyOrNull(dataList)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged();
            return;
        }
        if (addLoadMore) {
            // null marks the load-more footer item
            this.dataList.add(null);
        }
        // Clearing both flags lets the newly bound footer trigger the next load once, in either
        // mode, whichever adapter started the load.
        gridAdapter.setIsLoadMore(false);
        // The grid and list adapters each keep their own guard, so both are cleared whichever one
        // is on screen.
        listAdapter.setIsLoadMore(false);
        if (gridMode) {
            gridAdapter.notifyDataSetChanged();
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges one fetched page into mList, which should be the same list given to setDataList, then
     * updates the pull layout's footer pulling and ends its pull animation.
     */
    public void onListResult(PullLayout pullLayout, ArrayList<SkillEditItem> mList, int pageNo, int pageNum, int STARTPAGE, ArrayList<SkillEditItem> list) {
        // The first page replaces the previous contents; any later page first drops the trailing
        // footer entry so new skills go before it.
        if (pageNo == STARTPAGE) {
            mList.clear();
        } else {
            // drop the trailing load-more placeholder
            int index = mList.size() - 1;
            SkillEditItem item = mList.get(index);
            if (item == null) {
                mList.remove(index);
            }
        }
        boolean addLoadMore = true;
        // An empty page adds nothing and never gets a footer; footer pulling is enabled only when
        // the list already counts as a full page for pageNum.
        if (ListUtil.isEmptyOrNull(list)) {
            if (SkillDataLoader.isSkillPageFull(mList, pageNum)) {
                pullLayout.setCanPullFoot(true);
            } else {
                pullLayout.setCanPullFoot(false);
            }
            addLoadMore = false;
        } else {
            // A non-empty page disables footer pulling, and the footer entry itself becomes the
            // load trigger when the enlarged list still counts as a full page.
            pullLayout.setCanPullFoot(false);
            mList.addAll(list);
            addLoadMore = SkillDataLoader.isSkillPageFull(mList, pageNum);
        }

        // finishPull runs after the adapters are refreshed, so the pull animation ends on the
        // updated content.
        updateList(mList, addLoadMore);
        pullLayout.finishPull();
    }
}
