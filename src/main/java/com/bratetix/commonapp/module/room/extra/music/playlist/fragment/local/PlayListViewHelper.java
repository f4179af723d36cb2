/*
 * Chooses and switches the adapter and layout manager of a MyRecyclerView for a music list. It
 * uses an empty-state adapter when the list is null or empty and a list or grid adapter otherwise.
 * The setters store the activity, list, listeners, module value and background, and init builds
 * all three adapters from them. Every later notify or refresh first calls updateLayout, so the
 * attached adapter matches the current list before it hears about the change. The list held here
 * is the caller's own ArrayList, and exceptions thrown by the notify calls are caught and dropped.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyDataAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class PlayListViewHelper {
    private Activity activity;
    private ArrayList<EmptyData> emptyDataList;
    private ArrayList<MusicPlayItem> musics;
    private View bottomView;
    private Bitmap bgBitmap;

    /**
     * Ids for the attached adapter; currentType starts as typeEmpty, so the first non-empty
     * updateLayout always attaches an adapter.
     */
    private final int typeList = 1;
    private final int typeGrid = 2;
    private final int typeEmpty = 0;

    private int currentType = typeEmpty;

    private MyRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup spanSizeLookup;
    private LinearLayoutManager linearLayoutManager;
    private EmptyClickListener emptyClickListener;
    private LoadMoreListener loadMoreListener;

    private EmptyDataAdapter emptyDataAdapter;
    private PlayGridAdapter playGridAdapter;
    private PlayListAdapter playListAdapter;

    private int nowModule = 52;
    private boolean isGrid = false;
    private int spanSize = 2;

    /**
     * The empty adapter is backed by a one-element list, so it always has one row to draw.
     */
    public PlayListViewHelper(Activity activity) {
        this.activity = activity;
        emptyDataList = new ArrayList<>();
        emptyDataList.add(new EmptyData());
    }

    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    /**
     * Also resets to list mode; the change shows at the next updateLayout.
     */
    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
        isGrid = false;
    }


    public void setMusics(ArrayList<MusicPlayItem> musics) {
        this.musics = musics;
    }

    /**
     * Before init the bitmap is only stored and handed over when init builds the empty adapter;
     * after init it is passed on at once.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
        if (emptyDataAdapter != null) {
            emptyDataAdapter.setBgbitmap(bgBitmap);
        }
    }


    /**
     * Must follow setRecyclerView, because updateLayout at the end attaches an adapter to
     * recyclerView. It must also follow setMusics and the listener setters, since the adapters get
     * those values only here.
     */
    public void init() {
        emptyDataAdapter = new EmptyDataAdapter(activity, emptyDataList);
        emptyDataAdapter.setEmptyClickListener(emptyClickListener);
        emptyDataAdapter.setNowModule(nowModule);
        emptyDataAdapter.setBgbitmap(bgBitmap);

        playGridAdapter = new PlayGridAdapter(activity, musics);
        playGridAdapter.setSpanSize(spanSize);
        playGridAdapter.setListLoadMoreListener(loadMoreListener);
        playGridAdapter.setActivity(activity);
        playGridAdapter.setNowModule(nowModule);

        playListAdapter = new PlayListAdapter(activity, musics);
        playListAdapter.setListLoadMoreListener(loadMoreListener);
        playListAdapter.setActivity(activity);
        playListAdapter.setNowModule(nowModule);
        // Both layout managers are built once and reused; the grid manager uses the span lookup so
        // a placeholder row can cover all spanSize columns.
        gridLayoutManager = new GridLayoutManager(activity, spanSize);
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        linearLayoutManager = new LinearLayoutManager(activity);
        updateLayout();
    }

    private android.support.v7.widget.GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Without this early return, musics.get on an empty list would throw.
                    if (ListUtil.isEmptyOrNull(musics)) {
                        return 1;
                    }
                    // a null entry takes the whole row
                    MusicPlayItem item = musics.get(position);
                    if (item == null) {
                        return spanSize;
                    }
                    return 1;
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * Re-attaches the list or grid adapter only when the mode changes; the empty adapter is
     * re-attached on every call while the list is empty. Example: in list mode on the first
     * non-empty call, currentType is typeEmpty, so playListAdapter and the linear manager are
     * attached and currentType becomes typeList; later calls skip the attach.
     */
    private void updateLayout() {
        if (ListUtil.isEmptyOrNull(musics)) {
            emptyDataAdapter.setMainView(recyclerView);
            emptyDataAdapter.setBottomHeightView(bottomView);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(emptyDataAdapter);
            currentType = typeEmpty;
        } else {
            if (isGrid) {
                if (currentType != typeGrid) {
                    playGridAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(playGridAdapter);
                }
                currentType = typeGrid;
            } else {
                if (currentType != typeList) {
                    playListAdapter.setMainView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(playListAdapter);
                }
                currentType = typeList;
            }
        }
    }

    /**
     * Flips between list and grid and attaches the matching adapter at once if the list has items.
     */
    public void toggleGrid() {
        isGrid = !isGrid;
        updateLayout();
    }

    /**
     * start and count refer to positions in musics after the insert; if the list is still empty,
     * the empty adapter instead shows a single EmptyData(1).
     */
    public void notifyItemsInserted(int start, int count) {
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(musics)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyDataAdapter.notifyDataSetChanged();
            } else {
                if (isGrid) {
                    playGridAdapter.notifyItemRangeInserted(start, count);
                } else {
                    playListAdapter.notifyItemRangeInserted(start, count);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Works the same way as notifyItemsInserted but redraws only the row at index.
     */
    public void notifyItemChanged(int index) {
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(musics)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyDataAdapter.notifyDataSetChanged();
            } else {
                if (isGrid) {
                    playGridAdapter.notifyItemChanged(index);
                } else {
                    playListAdapter.notifyItemChanged(index);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Redraws whichever adapter updateLayout leaves attached; the fragment uses it after a
     * removal, when positions shift.
     */
    public void refresh() {
        try {
            updateLayout();
            if (ListUtil.isEmptyOrNull(musics)) {
                emptyDataList.clear();
                emptyDataList.add(new EmptyData(1));
                emptyDataAdapter.notifyDataSetChanged();
            } else {
                if (isGrid) {
                    playGridAdapter.notifyDataSetChanged();
                } else {
                    playListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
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

    /**
     * Replaces the held list and, when hasMore is true, appends a null entry, which is the row the
     * span lookup stretches across the grid. The load-more flag is cleared before the redraw.
     */
    private void setMusicsWithLoadMore(ArrayList<MusicPlayItem> datas, boolean hasMore) {
        musics = datas;
        updateLayout();
        if (ListUtil.isEmptyOrNull(musics)) {
            emptyDataList.clear();
            emptyDataList.add(new EmptyData(1));
            emptyDataAdapter.notifyDataSetChanged();
        } else {
            if (hasMore) {
                musics.add(null);
            }
            if (isGrid) {
                playGridAdapter.setIsLoadMore(false);
                playGridAdapter.notifyDataSetChanged();
            } else {
                playListAdapter.setIsLoadMore(false);
                playListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Empties playItems, copies musics into it and shows the result; a null or empty source leaves
     * the empty state. Both branches pass hasMore as false, so no placeholder row is added.
     */
    public void replaceMusics(ArrayList<MusicPlayItem> playItems, ArrayList<MusicPlayItem> musics) {
        playItems.clear();
        if (!ListUtil.isEmptyOrNull(musics)) {
            playItems.addAll(musics);
            setMusicsWithLoadMore(playItems, false);
        } else {
            setMusicsWithLoadMore(playItems, false);
        }

    }
}
