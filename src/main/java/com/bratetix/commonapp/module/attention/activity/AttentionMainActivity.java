/*
 * Shows the followed-live list on the main screen as a pull-to-refresh recycler view, fed by
 * LiveListRepository in pages of 100. afterOnCreate queues a background decode of a transparent
 * placeholder bitmap and starts the first query. Both results come back as EventBus events handled
 * on the main thread: the bitmap through onLoadBitmap, and the list through onAttentionLiveResult,
 * which hands the items to LiveListViewHelper together with the shared mList, pageNo and pageNum.
 * bitmapData and mEmptyBM are shared between the worker thread and the main thread under the
 * activity's monitor, and onDestroy tears both down along with the executor.
 */
package com.bratetix.commonapp.module.attention.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.livelist.LiveListData;
import com.bratetix.commonapp.module.attention.BitmapData;
import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.hot.LiveListViewHelper;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.util.BitmapUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionMainActivity extends BaseMainWithTitleActivity {

    private MainBottomView mainBottomView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private TextView tv_title;

    /**
     * Refresh resets pageNo to STARTPAGE, and load-more derives it from the items already in
     * mList; whatever pageNo holds when a result arrives is what handleResult receives.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    /**
     * Created lazily in initList and given to the list helper, so both read the same items; it
     * stays non-null after the first query.
     */
    private ArrayList<LiveItem> mList;

    private LiveListRepository listHelper;
    private LiveListViewHelper liveListViewHelper;
    /**
     * Created on the first loadBitmap call and shut down in onDestroy.
     */
    private ExecutorService mExecutorService;
    /**
     * The decoded placeholder handed to the list helper, and recycled in clearBitmapData.
     */
    private Bitmap mEmptyBM;
    /**
     * Holder created by the worker thread; its identity tells the worker whether teardown happened
     * while it was decoding.
     */
    private BitmapData bitmapData;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention_main);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.init(getApplication(), this);
        mainBottomView.selectTab(2);
        pullView.setPullableView(rv_list);
        // The footer pull starts disabled, so load-more comes from the LoadMoreListener given to
        // the list helper unless the footer is enabled later.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.bindClickListeners();
        tv_title.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onHeading(PullLayout pulllayout) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pulllayout) {
                loadmoreData();
            }
        });
    }

    /**
     * Runs under the same activity lock as the worker in loadBitmap. It does nothing when no
     * BitmapData exists; otherwise it recycles the placeholder once and nulls both fields, and the
     * null bitmapData is the signal the worker checks before storing its own bitmap.
     */
    private synchronized void clearBitmapData() {
        if (bitmapData == null) {
            return;
        }
        if (mEmptyBM != null) {
            if (!mEmptyBM.isRecycled()) {
                mEmptyBM.recycle();
            }
            mEmptyBM = null;
        }
        bitmapData = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_title) {
            // Scrolling to the top is skipped when no items have been loaded yet.
            if (ListUtil.isEmptyOrNull(mList)) {
                return;
            }
            if (rv_list != null) {
                // Stopping any fling first keeps it from carrying the list away after the jump to
                // position 0.
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The decode is only queued here, so the first query may build the list helper before the
        // placeholder exists; onLoadBitmap supplies it when it arrives.
        loadBitmap();
        refreshData();
    }

    private void refreshData() {
        pageNo = STARTPAGE;
        queryAttentionList();
    }

    private void loadmoreData() {
        // Before the first query there is no repository, so load-more is ignored.
        if (listHelper == null) {
            return;
        }
        // The next page number is computed from how many items mList already holds, with a page
        // size of 100.
        pageNo = LiveListRepository.countPages(mList, pageNum);
        queryAttentionList();
    }

    /**
     * Builds the list helper once and wires it to mList, the recycler view and the cached
     * listeners; later calls only make sure mList exists. mEmptyBM may still be null at this
     * point.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(AttentionMainActivity.this);
            liveListViewHelper.setListType(3);
            liveListViewHelper.setList(mList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setEmptyBitmap(mEmptyBM);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.setEmptyClickListener(newEmptyClickListener());
            liveListViewHelper.initRecyclerView();
        }

    }

    private EmptyClickListener emptyClickListener;

    /**
     * Caches a single listener instance across calls.
     */
    private EmptyClickListener newEmptyClickListener() {
        if (emptyClickListener == null) {
            emptyClickListener = new EmptyClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换到底部第一个标签
                    mainBottomView.performTabClick(0, null);
                }
            };
        }
        return emptyClickListener;
    }

    private LoadMoreListener listLoadMoreListener;

    /**
     * Same caching; a load-more from the adapter follows the same path as a footer pull.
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
     * initList runs before the request so that the helper and mList exist when the LiveListData
     * event reaches onAttentionLiveResult.
     */
    private void queryAttentionList() {
        // 获取数据
        initList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getApplication());
        }
        // The answer comes back asynchronously as a LiveListData event, not as a return value.
        listHelper.loadFollowList(pageNo, pageNum);
    }

    @Override
    protected void onDestroy() {
        if (listHelper != null) {
            listHelper = null;
        }
        if (liveListViewHelper != null) {
            // The helper drops the placeholder before clearBitmapData recycles it.
            liveListViewHelper.setEmptyBitmap((Bitmap) null);
            liveListViewHelper = null;
        }
        clearBitmapData();
        EventBus.getDefault().unregister(this);
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * The early return only covers an existing BitmapData. Otherwise a task is queued that creates
     * or reuses the holder under the activity lock, decodes outside the lock, and stores the
     * result only if the holder is still the current one.
     */
    private void loadBitmap() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        if (bitmapData != null) {
            return;
        }
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                synchronized (AttentionMainActivity.this) {
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                Bitmap bitmap = data.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    Bitmap emptyBM = BitmapUtil.resToBitmap(getResources(), R.drawable.shape_transparent);
                    synchronized (AttentionMainActivity.this) {
                        // If clearBitmapData ran during the decode, bitmapData is now null or a
                        // different holder, so the fresh bitmap is recycled and nothing is posted.
                        if (bitmapData != data) {
                            if (emptyBM != null) {
                                emptyBM.recycle();
                            }
                            return;
                        }
                        data.bitmap = emptyBM;
                    }
                }
                // A holder that already had a live bitmap is posted as well; onLoadBitmap receives
                // it on the main thread.
                EventBus.getDefault().post(data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {
        // The bitmap is stored even before the list helper exists, so initList can pass it later;
        // only a non-null, unrecycled bitmap is pushed to an existing helper.
        this.mEmptyBM = bitmapData.bitmap;
        if (mEmptyBM != null && !mEmptyBM.isRecycled()) {
            if (liveListViewHelper != null) {
                liveListViewHelper.setEmptyBitmap(mEmptyBM);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionLiveResult(LiveListData liveData) {
        // Uses the pageNo current at delivery time, as set by the latest refresh or load-more.
        liveListViewHelper.handleResult(pullView, mList, pageNo, pageNum, 0, liveData.liveItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData unReadData) {
        mainBottomView.setMsgUnRead(unReadData.unread);
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Each resume asks for a fresh unread count, which arrives as TotalUnReadData and updates
        // the bottom bar through onTotalUnReadChanged.
        MessageDataManager.postQueryUnRead();
    }
}
