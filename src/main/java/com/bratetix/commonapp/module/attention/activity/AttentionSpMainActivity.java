/*
 * Follow-feed screen combining three sources inside an AppBarLayout above a pull-to-refresh
 * recycler view: an ad banner, a strip of followed live users, and a paged list of dynamics.
 * refreshData fans out to AdvManager, DynamicManager and LiveListRepository. Each answers
 * asynchronously with an EventBus event handled on the main thread, which pushes data into the
 * banner, the user strip, or the DynamicRecyclerHelper that shares mList with this activity.
 * Events from other screens edit, delete or add dynamics in mList in place, and the app bar offset
 * decides whether a head pull may refresh.
 */
package com.bratetix.commonapp.module.attention.activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.livelist.LiveListData;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.FavAdvStatus;
import com.bratetix.commonapp.module.attention.sp_live.LiveUserView;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.DynamicRecyclerHelper;
import com.bratetix.commonapp.module.dynamic.FollowDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionSpMainActivity extends BaseMainWithTitleActivity implements AppBarLayout.OnOffsetChangedListener {


    private AppBarLayout appbar;
    private LinearLayout attentionltitleLL;
    private LiveUserView liveUserView;

    private HotBannerView advbanner;
    private MainBottomView mainBottomView;
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private TextView tv_title;

    /**
     * Paging applies only to the dynamic list; the followed-user strip always requests page 0 with
     * 1000 entries.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 100;
    private int pageNo = STARTPAGE;

    /**
     * Shared with DynamicRecyclerHelper, which renders it, and edited in place by the notify and
     * delete handlers.
     */
    private ArrayList<DynamicItem> mList;

    private LiveListRepository liveListHelper;

    private DynamicRecyclerHelper dynamicListViewHelper;
    /**
     * Created on the first queryDynamic; until it exists, load-more is ignored.
     */
    private DynamicManager dynamicListHelper;

    /**
     * 广告助手
     */
    private AdvManager mAdvHelper;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attention_sp_main);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        liveUserView = (LiveUserView) findViewById(R.id.liveUserView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        attentionltitleLL = (LinearLayout) findViewById(R.id.attentionltitleLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        mainBottomView.init(getApplication(), this);
        mainBottomView.selectTab(2);
        // Both the banner width and the user strip's fixed height are set to the screen width in
        // pixels.
        advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(this).widthPixels);

        liveUserView.setFixHeight(DisplayUtil.getDisplayMetrics(this).widthPixels);

        pullView.setPullableView(rv_list);
        // The footer pull starts off, and onDeleteDynamic turns it off again after each removal.
        pullView.setCanPullFoot(false);
        pullView.setDelayDist(150);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        mainBottomView.bindClickListeners();
        // Registering here lets onOffsetChanged gate the head pull.
        appbar.addOnOffsetChangedListener(this);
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_title) {
            scrollToTop();
        }
    }

    /**
     * Does nothing before any dynamic is loaded; stopScroll comes first so a running fling does
     * not move the list after the jump.
     */
    private void scrollToTop() {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        if (rv_list != null) {
            rv_list.stopScroll();
            rv_list.scrollToPosition(0);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshData();
    }

    /**
     * Resets paging and reissues the queries. The ad request is skipped once the banner holds ads,
     * so a pull-refresh does not reload them.
     */
    private void refreshData() {
        pageNo = STARTPAGE;
        if (!advbanner.hasAdv()) {
            queryAdv();
        }
        queryDynamic();
        queryAttention();
    }

    /**
     * Ignored until the first queryDynamic has created the manager. The next page number is
     * computed from how many items mList holds, with a page size of 100.
     */
    private void loadmoreData() {
        if (dynamicListHelper == null) {
            return;
        }
        pageNo = DynamicManager.countDynamicPages(mList, pageNum);
        queryDynamic();
    }

    private LoadMoreListener listLoadMoreListener;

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
     * The strip gets the activity before the request, so it is ready when onAttentionUserResult
     * delivers the users.
     */
    private void queryAttention() {
        liveUserView.setActivity(this);
        if (liveListHelper == null) {
            liveListHelper = new LiveListRepository(getApplication());
        }
        // One large page with no load-more, unlike the dynamic list.
        liveListHelper.loadFollowList(0, 1000);
    }

    /**
     * The manager must exist before initDynamicList, because the first build passes it to
     * setListHelper. Reversing the order would hand over null.
     */
    private void queryDynamic() {
        if (dynamicListHelper == null) {
            dynamicListHelper = new DynamicManager(getApplication());
        }
        initDynamicList();
        // The result arrives as a FollowDyanmicListStatus event in onDynamicListResult.
        dynamicListHelper.loadDefaultDynamics(pageNo, pageNum);
    }

    /**
     * Builds the list helper once, wiring it to mList, the recycler view, the app bar and the
     * cached load-more listener; later calls only make sure mList exists.
     */
    private void initDynamicList() {

        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (dynamicListViewHelper == null) {
            dynamicListViewHelper = new DynamicRecyclerHelper(AttentionSpMainActivity.this);
            dynamicListViewHelper.setModule(7);
            dynamicListViewHelper.setItems(mList);
            dynamicListViewHelper.setRecyclerView(rv_list);
            dynamicListViewHelper.setAppBarLayout(appbar);
            dynamicListViewHelper.setLoadMoreListener(newLoadMoreListener());
            dynamicListViewHelper.setListHelper(dynamicListHelper);
            dynamicListViewHelper.initAdapters();
        }

    }

    @Override
    protected void onDestroy() {
        // Only the list helper reference is dropped here; unregistering stops all of this
        // activity's event handlers.
        if (dynamicListViewHelper != null) {
            dynamicListViewHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionUserResult(LiveListData liveData) {
        liveUserView.setData(liveData.liveItems);
        if (ListUtil.isEmptyOrNull(liveData.liveItems)) {
            attentionltitleLL.setVisibility(View.GONE);
        } else {
            attentionltitleLL.setVisibility(View.VISIBLE);
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(FollowDyanmicListStatus status) {
        // Uses the pageNo current at delivery time, as set by the latest refresh or load-more.
        dynamicListViewHelper.applyLoadResult(pullView, mList, pageNo, pageNum, 0, status.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData unReadData) {
        mainBottomView.setMsgUnRead(unReadData.unread);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData data) {
        if (ListUtil.isEmptyOrNull(mList)) {
            return;
        }
        for (DynamicItem item : mList) {
            // An item whose id is null, or whose counts are not numeric, throws here; the
            // exception is swallowed and the loop moves on to the next item.
            try {
                if (item.id.equals(data.dynamicId)) {
                    int like = Integer.valueOf(item.like_num);
                    int comment = Integer.valueOf(item.comment_num);
                    item.like_num = String.valueOf((like + data.like_num));
                    item.comment_num = String.valueOf((comment + data.comment_num));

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


                    // Stops after the first match, so only one item per id is updated.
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
                    mList.remove(item);
                    dynamicListViewHelper.notifyDataChanged();
                    pullView.setCanPullFoot(false);
                    // Returning right after the remove means the for-each iterator is never
                    // advanced past the structural change, which would otherwise throw
                    // ConcurrentModificationException.
                    return;
                }
            } catch (Exception e) {

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // After a dynamic is added, the list scrolls to the top and everything reloads from the
        // first page.
        scrollToTop();
        refreshData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        pullView.setCanPullHead(i == 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (advbanner != null) {
            // The banner pauses while the activity is not in the foreground and resumes in
            // onResumed.
            advbanner.pauseBanner();
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Each resume refreshes the unread count, which is delivered to onTotalUnReadChanged.
        MessageDataManager.postQueryUnRead();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
    }

    /**
     * The banner gets the activity and the shared AdvManager before the load starts; the ads come
     * back through onFavAdvResult.
     */
    private void queryAdv() {
        advbanner.setActivity(this);
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadFavAds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavAdvResult(FavAdvStatus favAdvStatus) {
        // The response is passed to the banner exactly as delivered.
        AdvResponse advResponse = favAdvStatus.advResponse;
        advbanner.setAdv(advResponse);
    }
}
