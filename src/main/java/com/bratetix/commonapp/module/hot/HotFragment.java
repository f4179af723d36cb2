/*
 * Builds the hot tab screen: a collapsing header of banners, notices, tag bars, rank and
 * recommendation views above a paged, pull-to-refresh live list. Setup runs through the base
 * fragment hooks in order (find views, set listeners, init views, afterOnCreate), and refreshData
 * starts one query per header view that is present, plus the first list page. Results come back as
 * EventBus events on the main thread, and the list and tag results are dropped unless they carry
 * this fragment's hashCode. On the first page, some live items are moved from the list into the
 * recommendation header views, and mFixSize records how many were moved so list updates and paging
 * can account for them.
 */
package com.bratetix.commonapp.module.hot;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.livefeed.LiveListRepository;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.module.adv.HotAdvStatus;
import com.bratetix.commonapp.module.adv.JinGangStatus;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.hot.bannerview.CardNoticeView;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;
import com.bratetix.commonapp.module.hot.bannerview.MarqueeNoticeView;
import com.bratetix.commonapp.module.hot.bannerview.SuperBannerView;
import com.bratetix.commonapp.module.hot.globaltalk.GlobalTalkHotView;
import com.bratetix.commonapp.module.hot.news.HotNewListView;
import com.bratetix.commonapp.module.hot.recommendview.HotRecView;
import com.bratetix.commonapp.module.hot.recommendview_a.HotRecView_A;
import com.bratetix.commonapp.module.hot.recommendview_b.HotRecView_B;
import com.bratetix.commonapp.module.hot.recommendview_c.HotRecView_C;
import com.bratetix.commonapp.module.hot.recommendview_c.HotRecView_CC;
import com.bratetix.commonapp.module.hot.special.users.RecUsersView;
import com.bratetix.commonapp.module.hot.spectag.SpecTagListView;
import com.bratetix.commonapp.module.hot.spectag.SpecTagLiveListData;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.livelist.hot.HotRecStatus;
import com.bratetix.commonapp.module.message.MessageDataManager;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListHelper;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.module.message.yuxun.YuXunListData;
import com.bratetix.commonapp.module.oto.hot.OtoHotStatus;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesView;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.widget.view.jingangqu.tagview.JinGangView;
import com.bratetix.commonapp.widget.view.laba.LaBaFlyView;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonapp.widget.view.live.tagview_a.TagView_A;
import com.bratetix.commonapp.widget.view.rank.MiniRankView;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.melsaria.rphy.pickme.location.LocationHelper;
import com.melsaria.rphy.pickme.location.LocationResult;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for its own clicks on the search bar and mode icon through onClick, and for app bar
 * offsets so pull-to-refresh only works while the header is fully expanded.
 */
public class HotFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, HotFragmentListener {
    private PullLayout pullView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;
    private LinearLayout searchLL;
    private HotBannerView advbanner;//广播
    private SuperBannerView hotextraBannerView;//额外内容
    private SuperBannerView hotBannerView;//活动
    private LaBaFlyView laBaFlyView;//喇叭广播
    private HotRecView_C HotRecView_c;
    private HotRecView_CC HotRecView_cc;
    private HotRecView_A hotrecview_a;//推荐
    private HotRecView_B hotrecview_b;//推荐
    private HotRecView hotrecview;
    private MarqueeNoticeView marqueeNoticeView;
    private CardNoticeView cardNoticeView;
    private ImageView iv_hot_mode;
    private TagView tagView;
    private TagView_A tagview_a;
    private JinGangView jingangView;
    private SpecialHotItemView specialHotItemView;
    private View recyclerTopTransView;//顶部展开时隐藏，折叠后显示
    private SpecTagListView specTagListView;
    private SkillTypesView skillTypesView;
    private MiniRankView minirank_contri;//贡献榜
    private MiniRankView minirank_meili;//魅力榜
    private HotNewListView hotnewview;
    private RecUsersView recusersView;//推荐用户
    private View otoListTag;
    private GlobalTalkHotView globalTalkView;

    /**
     * The loaders below are created lazily by the query methods the first time they are needed,
     * and several are set to null in onDestroyView so the next view rebuilds them.
     */
    private LoadMoreListener listLoadMoreListener;
    private LiveListRepository recHelper;
    private LiveListRepository listHelper;
    private LiveListRepository specTagListHelper;
    private SkillDataLoader skillHelper;
    private LaBaListHelper labaListHelper;

    /**
     * Backs the paged live list. It is filled by handleListResult, and in onHotRecResult moved
     * items are put back at its head.
     */
    private ArrayList<LiveItem> mHotList;
    /**
     * Items currently shown by the recommendation header view. refreshList sets it to null so the
     * next first page fills it starting from zero.
     */
    private ArrayList<LiveItem> mHotRecList;
    /**
     * Live items taken out of the first list page into header views. onHotRecResult uses them to
     * hand items back to mHotList or to top up the recommendation view.
     */
    private ArrayList<LiveItem> mHotMoveList;
    /**
     * Number of first-page items held out of mHotList, passed as the offset to handleListResult
     * and countPagesWithOffset. For example, with HotRecView_c holding 3 items and a page of 20, 3
     * go to the rec view plus 2 extra, so this becomes 5 and 15 reach the list.
     */
    private int mFixSize = 0;
    /**
     * Last tag list from onHotTagsResult. It is forwarded to the tag live page, and it is null
     * until a tag result arrives.
     */
    private ArrayList<TagItem> mHotTags;

    private AdvManager mAdvHelper;
    private AdvManager mJinGangHelper;

    private LiveListViewHelper liveListViewHelper;
    private TagListPresenter tagListHelper;

    /**
     * Pages are zero-based, and only a result for page STARTPAGE redistributes items into the
     * header views. pageNum is the page size sent with every list query.
     */
    private final int STARTPAGE = 0;
    private final int pageNum = 20;
    private int pageNo = STARTPAGE;
    private MessageDataManager messageHelper;
    private boolean hasQueryYuXun = false;//查询过喇叭数据了

    public HotFragment() {
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_hot);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Any of these views may be missing from the layout, which is why later code null-checks
        // each one. The exception is pullView, which is used unchecked and so must exist.
        pullView = (PullLayout) findViewById(R.id.pullView);
        rv_list = (MyRecyclerView) findViewById(R.id.rv_list);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        searchLL = (LinearLayout) findViewById(R.id.searchLL);
        advbanner = (HotBannerView) findViewById(R.id.advbanner);
        hotBannerView = (SuperBannerView) findViewById(R.id.hotBannerView);
        hotextraBannerView = (SuperBannerView) findViewById(R.id.hotextraBannerView);
        laBaFlyView = (LaBaFlyView) findViewById(R.id.laBaFlyView);
        hotrecview = (HotRecView) findViewById(R.id.hotrecview);
        hotrecview_a = (HotRecView_A) findViewById(R.id.hotrecview_a);
        hotrecview_b = (HotRecView_B) findViewById(R.id.hotrecview_b);
        HotRecView_c = (HotRecView_C) findViewById(R.id.HotRecView_c);
        HotRecView_cc = (HotRecView_CC) findViewById(R.id.HotRecView_cc);
        marqueeNoticeView = (MarqueeNoticeView) findViewById(R.id.marqueeNoticeView);
        cardNoticeView = (CardNoticeView) findViewById(R.id.cardNoticeView);
        iv_hot_mode = (ImageView) findViewById(R.id.iv_hot_mode);
        tagView = (TagView) findViewById(R.id.tagView);
        tagview_a = (TagView_A) findViewById(R.id.tagview_a);
        jingangView = (JinGangView) findViewById(R.id.jingangView);
        specialHotItemView = (SpecialHotItemView) findViewById(R.id.specialHotItemView);
        recyclerTopTransView = findViewById(R.id.recyclerTopTransView);
        specTagListView = (SpecTagListView) findViewById(R.id.specTagListView);
        skillTypesView = (SkillTypesView) findViewById(R.id.skillTypesView);
        minirank_contri = (MiniRankView) findViewById(R.id.minirank_contri);
        minirank_meili = (MiniRankView) findViewById(R.id.minirank_meili);
        hotnewview = (HotNewListView) findViewById(R.id.hotnewview);
        recusersView = (RecUsersView) findViewById(R.id.recusersView);
        otoListTag = findViewById(R.id.otoListTag);
        globalTalkView = (GlobalTalkHotView) findViewById(R.id.globalTalkView);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (appbar != null) {
            appbar.addOnOffsetChangedListener(this);
        }
        if (searchLL != null) {
            searchLL.setOnClickListener(this);
        }
        if (iv_hot_mode != null) {
            iv_hot_mode.setOnClickListener(this);
        }
        // Pulling the head refreshes every header and the list. onInitViews turns foot pulling
        // off, so load-more also arrives through the list helper's LoadMoreListener.
        pullView.setPullListener(new PullLayout.OnPullListener() {

            @Override
            public void onHeading(PullLayout pullableView) {
                refreshData();
            }

            @Override
            public void onFooting(PullLayout pullableView) {
                loadmoreData();
            }
        });
        if (tagView != null) {
            // Choosing a tag reloads only the list, not the headers. The list is scrolled to the
            // top first so the new first page is seen from its start.
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    tagView.setSelectedTag(item);
                    if (rv_list != null) {
                        rv_list.scrollToPosition(0);
                    }
                    refreshList();
                }
            });
        }
        if (tagview_a != null) {
            // Opens the tag live page with both the clicked tag and the whole tag list. The list
            // may be null if no tag result has arrived yet.
            tagview_a.setListener(new TagView_A.TagItemListener() {
                @Override
                public void onItemClick(TagItem item) {
                    super.onItemClick(item);
                    Intent intent = new Intent();
                    intent.putExtra("TAG", item);
                    intent.putExtra("TAGLIST", mHotTags);
                    PageRegistry.getActivity("TAGLIVEACTIVITY").start(getActivity(), intent);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.searchLL) {
            PageRegistry.getActivity("SEARCHUSERACTIVITY").start(getActivity(), null);
        } else if (id == R.id.iv_hot_mode) {
            if (liveListViewHelper != null) {
                liveListViewHelper.switchListMode();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotRecResult(HotRecStatus status) {
        if (hotrecview != null) {
            if (hotrecview.isVertical()) {
                // Worked example: mHotMoveList holds [a,b,c] and the result holds 2 items. The
                // first loop removes c, then b, each inserted at index 0, so mHotList starts
                // [b,c,...]. With getMaxSize 4, the second loop appends a, giving a result of 3
                // and mFixSize 1.
                if (!ListUtil.isEmptyOrNull(mHotMoveList)) {//之前也显示过竖屏
                    int start = status.livelist.size();
                    for (int i = 0; i < start && !mHotMoveList.isEmpty(); i++) {
                        LiveItem item = mHotMoveList.remove(mHotMoveList.size() - 1);
                        mHotList.add(0, item);
                    }
                    //继续放回竖屏内容
                    for (int i = start; i < hotrecview.getMaxSize() && i - start < mHotMoveList.size(); i++) {
                        LiveItem item = mHotMoveList.get(i - start);
                        status.livelist.add(item);
                    }
                    // mHotList was changed in place, so the adapter must be told before it
                    // redraws.
                    liveListViewHelper.notifyDataSetChanged();
                    mFixSize = mHotMoveList.size();
                }
                // The result list, now including the appended borrowed items, becomes the
                // recommendation list shown.
                mHotRecList = status.livelist;
                hotrecview.setRecData(mHotRecList);
            } else {
                hotrecview.setRecData(status.livelist);
            }
        }
        if (hotrecview_a != null && !ListUtil.isEmptyOrNull(status.livelist)) {
            // A single item borrowed by hotrecview_a, marked by mFixSize 1, is returned to the
            // head of the live list before the new recommendations replace it.
            if (mFixSize == 1 && !ListUtil.isEmptyOrNull(mHotRecList)) {
                LiveItem toMove = mHotRecList.get(0);
                mHotList.add(0, toMove);
                liveListViewHelper.notifyDataSetChanged();
                mFixSize = 0;
            }
            mHotRecList = status.livelist;
            hotrecview_a.setRecData(mHotRecList);
        }

        if (HotRecView_c != null && !ListUtil.isEmptyOrNull(status.livelist)) {
            // Same give-back as above, but capped by HotRecView_c item count. HotRecView_cc is
            // then shown whatever is left in mHotMoveList.
            if (!ListUtil.isEmptyOrNull(mHotMoveList)) {
                int start = status.livelist.size();
                for (int i = 0; i < start && !mHotMoveList.isEmpty(); i++) {
                    LiveItem item = mHotMoveList.remove(mHotMoveList.size() - 1);
                    mHotList.add(0, item);
                }
                //继续放回竖屏内容
                for (int i = start; i < HotRecView_c.getItemCount() && i - start < mHotMoveList.size(); i++) {
                    LiveItem item = mHotMoveList.get(i - start);
                    status.livelist.add(item);
                }
                if (HotRecView_cc != null) {
                    HotRecView_cc.setRecData(mHotMoveList);
                }
                liveListViewHelper.notifyDataSetChanged();
                mFixSize = mHotMoveList.size();
            }
            mHotRecList = status.livelist;
            HotRecView_c.setRecData(mHotRecList);
        }


        // hotrecview_b just shows the result list and takes no part in borrowing.
        if (hotrecview_b != null) {
            hotrecview_b.setRecData(status.livelist);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        if (advbanner == null) {
            return;
        }
        AdvResponse advResponse = status.advResponse;
        advbanner.setAdv(advResponse);
        TipCache cache = TipCache.getCache(App.getInstance());
        if (advResponse == null) {
            if (marqueeNoticeView != null) {
                marqueeNoticeView.setNotice(null, null);
            }
            cache.room_marquee_msg = null;
            cache.room_marquee_msg_url = null;
        } else {
            if (marqueeNoticeView != null) {
                marqueeNoticeView.setNotice(advResponse.notice, advResponse.noticeurl);
            }
            cache.room_marquee_msg = advResponse.notice;
            cache.room_marquee_msg_url = advResponse.noticeurl;
        }
        TipCache.saveCache(App.getInstance(), cache);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus status) {
        if (status.hashCode != this.hashCode()) {
            return;
        }
        if (pageNo == STARTPAGE) {
            if (specialHotItemView != null) {
                // The special view is handed the list before its head item is removed, and
                // mFixSize becomes 1. A later branch that sets mFixSize replaces this count.
                specialHotItemView.setRecData(status.livelist);
                if (!ListUtil.isEmptyOrNull(status.livelist)) {
                    status.livelist.remove(0);
                    mFixSize = 1;
                }
            }
            if (hotrecview != null) {
                if (hotrecview.isVertical()) {//竖屏视频
                    // An empty page leaves both lists empty, so mFixSize becomes 0.
                    if (ListUtil.isEmptyOrNull(status.livelist)) {
                        mHotRecList = new ArrayList<>();
                        mHotMoveList = new ArrayList<>();
                    } else {
                        // Fills only the slots not already filled. After refreshList this starts
                        // at 0, so with getMaxSize 4 and 20 items, 4 are moved, mFixSize is 4 and
                        // 16 remain for the list.
                        int startSize = ListUtil.isEmptyOrNull(mHotRecList) ? 0 : mHotRecList.size();
                        if (mHotRecList == null) {
                            mHotRecList = new ArrayList<>();
                        }
                        mHotMoveList = new ArrayList<>();
                        int size = status.livelist.size();
                        for (int i = startSize; i < hotrecview.getMaxSize() && i < size; i++) {
                            LiveItem item = status.livelist.remove(0);
                            mHotRecList.add(item);
                            mHotMoveList.add(item);
                        }
                    }
                    mFixSize = mHotMoveList.size();
                    hotrecview.setRecData(mHotRecList);
                }
            }

            if (hotrecview_a != null) {
                // Only runs when nothing has filled mHotRecList yet. One item is moved into
                // hotrecview_a and counted as a fixed item.
                if (ListUtil.isEmptyOrNull(mHotRecList) && !ListUtil.isEmptyOrNull(status.livelist)) {
                    mHotRecList = new ArrayList<>();
                    mHotRecList.add(status.livelist.remove(0));
                    mFixSize = 1;
                    hotrecview_a.setRecData(mHotRecList);
                }
            }


            if (HotRecView_c != null) {
                if (!ListUtil.isEmptyOrNull(status.livelist)) {
                    int startSize = ListUtil.isEmptyOrNull(mHotRecList) ? 0 : mHotRecList.size();
                    if (mHotRecList == null) {
                        mHotRecList = new ArrayList<>();
                    }
                    mHotMoveList = new ArrayList<>();
                    int size = status.livelist.size();
                    // Moves up to HotRecView_c item count into both lists. For example, with 3
                    // slots and 20 items, 3 go into both lists, leaving 17.
                    for (int i = startSize; i < HotRecView_c.getItemCount() && i < size; i++) {
                        LiveItem item = status.livelist.remove(0);
                        mHotRecList.add(item);
                        mHotMoveList.add(item);
                    }
                    // Up to two more items go only to mHotMoveList, so HotRecView_cc shows the 3
                    // rec items plus these extra ones, 5 in the example.
                    if (status.livelist.size() > 0) {
                        mHotMoveList.add(status.livelist.remove(0));
                    }
                    if (status.livelist.size() > 0) {
                        mHotMoveList.add(status.livelist.remove(0));
                    }
                    mFixSize = mHotMoveList.size();
                    HotRecView_c.setRecData(mHotRecList);
                    if (HotRecView_cc != null) {
                        HotRecView_cc.setRecData(mHotMoveList);
                    }
                }
            }

        }
        // Every page, not just the first, passes the current mFixSize so the helper can place the
        // page within mHotList.
        if (liveListViewHelper != null) {
            liveListViewHelper.handleListResult(pullView, mHotList, pageNo, pageNum, 0, status.livelist, mFixSize);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotOtoResult(OtoHotStatus status) {
        if (status.hashCode != this.hashCode()) {
            return;
        }
        HotLiveStatus hotLiveStatus = new HotLiveStatus();
        hotLiveStatus.hashCode = status.hashCode;
        hotLiveStatus.livelist = status.livelist;
        onHotLiveResult(hotLiveStatus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus status) {
        if (status.hashCode != this.hashCode()) {
            return;
        }
        if (tagView != null) {
            tagView.setActivity(getActivity());
            if (UserCache.getInstance().isVerified()) {
                tagView.setForceHide(true);
            } else {
                tagView.setForceHide(false);
            }
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
            if (tagView.needRefreshListOnResult()) {
                refreshList();
            }
        }
        if (tagview_a != null) {
            mHotTags = status.tags;
            tagview_a.setData(mHotTags);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinGangTagsResult(JinGangStatus status) {
        if (jingangView == null) {
            return;
        }
        AdvResponse advResponse = status.advResponse;
        jingangView.setAdvHelper(mJinGangHelper);
        jingangView.setActivity(getActivity());
        if (advResponse == null) {
            jingangView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, null);
        } else {
            jingangView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, advResponse.data);
        }
    }

    //话题
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecTagLiveResult(SpecTagLiveListData liveListData) {
        if (specTagListView != null && !StringUtil.isEmptyOrNull(liveListData.action)) {
            specTagListView.setActivity(getActivity());
            specTagListView.setData(liveListData.list, liveListData.action);
        }
    }

    //技能部分
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(AllSkillTypeData data) {
        if (skillTypesView == null) {
            return;
        }
        skillTypesView.setData(data.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabaListResult(LabaListData data) {
    }

    //喇叭返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYuXunListResult(YuXunListData data) {
        if (cardNoticeView != null) {
            cardNoticeView.setNotice(data.list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        HomeTopItem item = data.item;
        if (item != null) {
            if ("hot".equals(item.type)) {
                if (!ListUtil.isEmptyOrNull(mHotList)) {
                    if (rv_list != null) {
                        rv_list.stopScroll();
                        rv_list.scrollToPosition(0);
                    }
                }
            } else if ("hot_top".equals(item.type)) {
                if (appbar != null) {
                    appbar.setExpanded(false, true);
                }
            }
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        queryAllSkills();
        refreshData();
    }

    @Override
    public void afterOnCreateAndFirstVisible() {
        super.afterOnCreateAndFirstVisible();
    }

    /**
     * Starts every header query and then reloads the list. Each query method returns early when
     * its view is missing from the layout.
     */
    private void refreshData() {
        if (advbanner != null && !advbanner.isPlaying()) {//广播正在播放，先不用刷新
            queryAdv();
        }
        if (hotextraBannerView != null) {
            hotextraBannerView.refreshData();
        }

        if (hotBannerView != null) {
            hotBannerView.refreshData();
        }
        if (laBaFlyView != null) {
            laBaFlyView.refreshData();
        }

        if (cardNoticeView != null && !cardNoticeView.isLooping()) {//非循环
            queryYuXunList();
        }

        queryJinGangs();

        queryTags();

        queryRecList();

        querySpecTags();


        if (minirank_meili != null) {//魅力榜
            minirank_meili.refreshData();
        }

        if (hotnewview != null) {
            hotnewview.loadData();
        }


        if (minirank_contri != null) {//贡献榜
            minirank_contri.refreshData();
        }

        if (recusersView != null) {//推荐用户
            recusersView.refreshData();
        }

        // Runs last so the header reset of fixed state is followed by a fresh first page.
        refreshList();
    }

    /**
     * Resets paging and all borrowed-item state so the next first-page result redistributes items
     * from scratch.
     */
    private void refreshList() {
        pageNo = STARTPAGE;
        mFixSize = 0;
        mHotRecList = null;
        mHotMoveList = null;
        queryHotList();
    }

    /**
     * Does nothing until queryHotList has created listHelper, or after onDestroyView has cleared
     * it.
     */
    private void loadmoreData() {
        if (listHelper == null) {
            return;
        }
        // The next page number is derived from the items already listed together with mFixSize, so
        // items held out of mHotList are counted.
        pageNo = LiveListRepository.countPagesWithOffset(mHotList, pageNum, mFixSize);
        queryHotList();
    }

    /**
     * Creates the TagListPresenter once and tags it with this fragment's hashCode so
     * onHotTagsResult accepts its results. tagView chooses which query to run based on its own
     * mode.
     */
    private void queryTags() {
        if (tagView == null && tagview_a == null) {
            return;
        }
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
            tagListHelper.setHashCode(hashCode());
        }
        if (tagView != null) {
            if (tagView.isOtoTag()) {
                tagListHelper.loadRootHotTags();
            } else if (tagView.queryNoPid()) {
                tagListHelper.loadAllHotTags();
            } else {
                tagListHelper.loadHotTags(tagView.getPid());
            }
        }
        if (tagview_a != null) {
            tagListHelper.loadDefaultHotTags();
        }
    }

    /**
     * Loads spec tag categories. The result is handled by onSpecTagLiveResult.
     */
    private void querySpecTags() {
        if (specTagListView == null) {
            return;
        }
        if (specTagListHelper == null) {
            specTagListHelper = new LiveListRepository(getActivity().getApplication());
        }
        specTagListHelper.loadSpecTagCategories();
    }

    /**
     * Uses its own AdvManager, separate from the banner one. The result comes back as
     * JinGangStatus.
     */
    private void queryJinGangs() {
        if (jingangView == null) {
            return;
        }
        if (mJinGangHelper == null) {
            mJinGangHelper = new AdvManager(getActivity().getApplication());
        }
        mJinGangHelper.loadJinGangAds();
    }

    /**
     * initHotList runs first so the list helper exists before any result arrives. listHelper is
     * tagged with hashCode, which onHotLiveResult and onHotOtoResult check.
     */
    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
            listHelper.setListTag(hashCode());
        }
        listHelper.loadOtoAnchorTagLive(pageNo, pageNum, "1023");
    }

    /**
     * Safe to call on every query: each part is created only when null.
     */
    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        // Created once per view; setList shares the mHotList instance, so edits to mHotList show
        // after notifyDataSetChanged.
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(0);
            liveListViewHelper.setList(mHotList);
            liveListViewHelper.setRecyclerView(rv_list);
            liveListViewHelper.setAppBarLayout(appbar);
            liveListViewHelper.setLoadMoreListener(newLoadMoreListener());
            liveListViewHelper.initRecyclerView();
        }
        if (specialHotItemView != null) {
            specialHotItemView.setActivity(getActivity());
        }
    }

    /**
     * Returns one cached listener so repeated initialisation does not create new ones.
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
     * All rec views share one recHelper and get the activity on each refresh.
     */
    private void queryRecList() {
        if (hotrecview == null && hotrecview_a == null && hotrecview_b == null && HotRecView_c == null) {
            return;
        }
        if (recHelper == null) {
            recHelper = new LiveListRepository(getActivity().getApplication());
        }
        if (hotrecview != null) {
            hotrecview.setActivity(getActivity());
            hotrecview.setLiveListHelper(recHelper);
        }

        if (hotrecview_a != null) {
            hotrecview_a.setActivity(getActivity());
            hotrecview_a.setLiveListHelper(recHelper);
        }

        if (hotrecview_b != null) {
            hotrecview_b.setActivity(getActivity());
            hotrecview_b.setLiveListHelper(recHelper);
        }

        if (HotRecView_c != null) {
            HotRecView_c.setActivity(getActivity());
            HotRecView_c.setLiveListHelper(recHelper);
        }
        if (HotRecView_cc != null) {
            HotRecView_cc.setActivity(getActivity());
            HotRecView_cc.setLiveListHelper(recHelper);
        }
        boolean needQuery = false;
        // Queries only when each of HotRecView_c and hotrecview is either missing or reports that
        // it needs data. When both are missing, it always queries.
        if (HotRecView_c == null || HotRecView_c.needQueryRec()) {
            if (hotrecview == null || hotrecview.needQueryRec()) {
                needQuery = true;
            }
        }
        if (needQuery) {
            recHelper.loadHotRecLive();
        }
    }

    /**
     * The banner gets the shared AdvManager before loading. The result is handled by
     * onHotAdvResult.
     */
    private void queryAdv() {
        if (advbanner == null) {
            return;
        }
        advbanner.setActivity(getActivity());
        if (marqueeNoticeView != null) {
            marqueeNoticeView.setActivity(getActivity());
        }
        if (mAdvHelper == null) {
            mAdvHelper = new AdvManager(getActivity().getApplication());
        }
        advbanner.setAdvHelper(mAdvHelper);
        mAdvHelper.loadHotAds();
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        pullView.setCanPullHead(verticalOffset == 0);
        if (recyclerTopTransView != null) {
            if (verticalOffset == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 技能/所有技能分类
    private void queryAllSkills() {
        if (skillTypesView == null) {
            return;
        }
        if (skillHelper == null) {
            skillHelper = new SkillDataLoader(getActivity().getApplication());
        }
        skillHelper.loadAllSkillTypes();
        skillTypesView.setActivity(getActivity());
    }

    //查询喇叭数据
    private void queryYuXunList() {
        if (cardNoticeView != null) {
            cardNoticeView.setActivity(getActivity());
            if (messageHelper == null) {
                messageHelper = new MessageDataManager(getActivity().getApplication());
            }
            LocationResult result = LocationHelper.getResult();
            if (result != null) {
                if (hasQueryYuXun) {
                    return;
                }
                hasQueryYuXun = true;
                messageHelper.loadLocalNews(0, 5, result.cityName, result.disName);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            queryYuXunList();
        }
    }

    @Override
    public void onDestroyView() {
        if (mAdvHelper != null) {
            mAdvHelper = null;
        }

        if (mJinGangHelper != null) {
            mJinGangHelper = null;
        }

        if (recHelper != null) {
            recHelper = null;
        }

        if (listHelper != null) {
            listHelper = null;
        }

        if (specTagListHelper != null) {
            specTagListHelper = null;
        }

        if (liveListViewHelper != null) {
            liveListViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (marqueeNoticeView != null) {
            marqueeNoticeView.release();
        }
        if (minirank_contri != null) {
            minirank_contri.release();
        }
        if (minirank_meili != null) {
            minirank_meili.release();
        }
        if (hotnewview != null) {
            hotnewview.unregister();
        }
        if (hotextraBannerView != null) {
            hotextraBannerView.release();
        }
        if (hotBannerView != null) {
            hotBannerView.release();
        }
        if (laBaFlyView != null) {
            laBaFlyView.release();
        }
        if (recusersView != null) {
            recusersView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (advbanner != null) {
            advbanner.setBannerWidth(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (hotrecview != null) {
            hotrecview.setFixedHeight(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (hotrecview_a != null) {
            hotrecview_a.setFixedHeight(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (hotrecview_b != null) {
            hotrecview_b.setFixedHeight(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (HotRecView_c != null) {
            HotRecView_c.setFixedHeight(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }
        if (HotRecView_cc != null) {
            HotRecView_cc.setFixedHeight(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels);
        }

        if (rv_list != null) {
            pullView.setPullableView(rv_list);
        }
        pullView.setCanPullFoot(false);
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setDelayDist(150f);

        // These views are registered with the activity here and released in onDestroy.
        if (minirank_contri != null) {
            minirank_contri.regist(getActivity());
        }
        if (minirank_meili != null) {
            minirank_meili.regist(getActivity());
        }
        if (hotnewview != null) {
            hotnewview.attachActivity(getActivity());
        }
        if (hotextraBannerView != null) {
            hotextraBannerView.regist(getActivity());
        }
        if (hotBannerView != null) {
            hotBannerView.regist(getActivity());
        }
        if (laBaFlyView != null) {
            laBaFlyView.regist(getActivity());
        }
        if (recusersView != null) {
            recusersView.regist(getActivity());
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if (advbanner != null) {
            advbanner.resumeBanner();
        }
        if (hotextraBannerView != null) {
            hotextraBannerView.resumeBanner();
        }
        if (hotBannerView != null) {
            hotBannerView.resumeBanner();
        }
        if (laBaFlyView != null) {
            laBaFlyView.onResume();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.resume();
        }
        if (cardNoticeView != null) {
            cardNoticeView.resumeLoop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (advbanner != null) {
            advbanner.pauseBanner();
        }
        if (hotextraBannerView != null) {
            hotextraBannerView.pauseBanner();
        }
        if (hotBannerView != null) {
            hotBannerView.pauseBanner();
        }
        if (laBaFlyView != null) {
            laBaFlyView.onPause();
        }
        if (marqueeNoticeView != null) {
            marqueeNoticeView.pause();
        }
        if (cardNoticeView != null) {
            cardNoticeView.pauseLoop();
        }
    }
}
