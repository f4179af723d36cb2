/*
 * Shows the user's favourite videos as a pull-to-refresh list that stays in step with add, delete
 * and count-change events from EventBus. A refresh resets to the first page and a load-more
 * derives the next page from the items already held. Both paths go through queryDynamic, which
 * lazily builds the DynamicManager and the recycler helper before calling loadFavVideos. The
 * answer arrives later as a FavVideoListStatus event, and onDynamicListResult hands it to the
 * helper together with the current pageNo. The loadingMore and refreshPending flags hold back a
 * refresh until a pending load-more result has been applied, so pageNo still matches that result.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.FavVideoListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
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

public class FavVideoListActivity extends BaseTitleActivity {
    private TextView tv_title;
    private ImageView iv_back;
    private PullLayout pullView;
    private MyRecyclerView rv_list;

    private DynamicRecyclerHelper dynamicListViewHelper;
    private ArrayList<DynamicItem> mList;

    private final int STARTPAGE = 0;
    /**
     * Page size sent with every request and passed again when a result is applied.
     */
    private final int pageNum = 100;
    /**
     * Page index of the latest request, read again in onDynamicListResult when that request's
     * result is applied.
     */
    private int pageNo = STARTPAGE;
    // True while a load-more request waits for its result.
    private boolean loadingMore = false;
    // A refresh asked for while a load-more was waiting; it runs once that result is applied.
    private boolean refreshPending = false;
    private DynamicManager dynamicListHelper;

    private LoadMoreListener listLoadMoreListener;

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so that the subscribers are active before
        // anything the base class does during creation; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // The extra may be absent; a null or empty title leaves the layout's own title text in
        // place.
        mTitle = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        pullView.setPullableView(rv_list);
        // Foot pulling starts off; further pages are requested through the LoadMoreListener handed
        // to the recycler helper.
        pullView.setCanPullFoot(false);
        if (!StringUtil.isEmptyOrNull(mTitle)) {
            tv_title.setText(mTitle);
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favvideolist);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tv_title.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        pullView.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onFooting(PullLayout layout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout layout) {
                refreshData();
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // The first load always requests page STARTPAGE.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                scrollToTop();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Scrolling happens before the reload, and scrollToTop does nothing while the list is
        // still empty.
        scrollToTop();
        refreshData();
    }

    private void loadmoreData() {
        // dynamicListHelper is only created by the first queryDynamic, so a load-more that fires
        // before any query has run is ignored.
        if (dynamicListHelper == null) {
            return;
        }
        // The next page index is worked out by countDynamicPages from how many items mList already
        // holds and the page size of 100.
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        // Set before the request goes out, so a refresh asked for while it waits is deferred by
        // refreshData rather than resetting pageNo.
        loadingMore = true;
        queryDynamic();
    }

    private LoadMoreListener newLoadMoreListener() {
        // Only one listener is created, and the recycler helper is given that same instance.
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

    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getApplication());
        }
        // This must run before the load call, because onDynamicListResult uses
        // dynamicListViewHelper and mList without null checks.
        initDynamicList();
        dynamicListHelper.loadFavVideos(pageNo, pageNum);
    }

    private void refreshData() {
        // A refresh during a pending load-more only sets a flag; otherwise pageNo would already
        // read STARTPAGE when the load-more result is applied.
        if (loadingMore) {
            refreshPending = true;
            return;
        }
        pageNo = STARTPAGE;
        queryDynamic();
    }

    private void scrollToTop() {
        // With a null or empty list there is nothing to scroll to, so the call is skipped.
        if (!ListUtil.isEmptyOrNull(mList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }
        }
    }

    private void initDynamicList() {
        // The helper keeps a reference to this list, so removals and edits made later in the event
        // handlers are what it shows after notifyDataChanged.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(this);
            dynamicListViewHelper.setModule(8);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            // queryDynamic creates dynamicListHelper before calling this method, so the helper
            // never receives null here.
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FavVideoListStatus status) {
        // pageNo is the page of the request being answered, and STARTPAGE is passed with it along
        // with the received items.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, STARTPAGE, status.list);
        // Cleared before any deferred refresh runs, because refreshData would otherwise just set
        // refreshPending again.
        loadingMore = false;
        if (refreshPending) {
            refreshPending = false;
            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData data) {
        // Only the first item whose id matches is removed.
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.id)) {
                        // The break right after the removal stops the for-each loop from stepping
                        // on after the list has changed, which would throw
                        // ConcurrentModificationException.
                        mList.remove(item);
                        dynamicListViewHelper.notifyDataChanged();
                        pullView.setCanPullFoot(false);// 删除
                        // 时始终设置下底部不滑动
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        // The counts in the event are added as deltas. For example, a stored like_num of "12" with
        // data.like_num 1 becomes "13".
        if (!ListUtil.isEmptyOrNull(mList)) {
            for (DynamicItem item : mList) {
                try {
                    if (item.id.equals(data.dynamicId)) {
                        // A like or comment count that does not parse as an int throws; the
                        // exception is caught and that item is left unchanged.
                        int like_num = Integer.valueOf(item.like_num);
                        int comment_num = Integer.valueOf(item.comment_num);

                        item.like_num = String.valueOf((like_num + data.like_num));
                        item.comment_num = String.valueOf((comment_num + data.comment_num));

                        // An empty or null flag in the event means no change, so only non-empty
                        // flags overwrite the item.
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
                        break;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        // Must pair with the register call in onCreate, or the bus would keep delivering events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
