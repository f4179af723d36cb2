/*
 * Runs the hot voice-live tab: it finds many optional widgets in its layout, starts their loads
 * through repository and manager helpers, and fills them when the results come back as EventBus
 * events on the main thread. afterOnCreate and pull-to-refresh both go through refreshData, which
 * reloads the header sections and then calls refreshList, unless the tag bar will call it once its
 * tags arrive. On the first page of the main list, head items are taken off into recommendation
 * cards and the rest go to mHotList through LiveListViewHelper. Later recommendation results push
 * those taken items back to the head of mHotList, and mFixSize keeps paging aligned. List and tag
 * requests carry this fragment's hashCode, and their result handlers drop events tagged with any
 * other value.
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
 * Implements AppBarLayout.OnOffsetChangedListener so the app bar's scroll offset can allow or
 * block pull-to-refresh; the listener is registered in onSetListener.
 */
public class HotVoiceFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, AudioTabFragment {


    private PullLayout pullView;

    private ImageView iv_hot_mode;

    private View recyclerTopTransView;
    private TagView tagView;
    private MyRecyclerView rv_list;
    private AppBarLayout appbar;

    /**
     * Created lazily in initHotList and dropped in onDestroyView; it is handed the mHotList
     * reference once, so later changes to mHotList made here are shown only after
     * notifyDataSetChanged or handleListResult.
     */
    private LiveListViewHelper liveListViewHelper;
    private LiveListRepository listHelper;
    /**
     * Created once and never replaced, because liveListViewHelper keeps this same reference.
     */
    private ArrayList<LiveItem> mHotList;

    /**
     * Number of items taken from the head of the first page and shown outside mHotList. It is
     * passed both to paging and to handleListResult, so the page number still counts those items.
     * Reset only in refreshList.
     */
    private int mFixSize = 0;//在列表最前面固定的位置fix_size，小心处理
    /**
     * Zero means the first page. refreshList resets it and loadmoreData recomputes it, and
     * onHotLiveResult uses zero to decide whether head items go to the recommendation cards.
     */
    private int pageNo;

    private LoadMoreListener listLoadMoreListener;

    private LinearLayout searchLL;
    private MiniRankView minirank_contri;// 贡献榜
    private MiniRankView minirank_meili;//  魅力榜
    private SpecialHotItemView specialHotItemView;//  特色项
    private MarqueeNoticeView marqueeNoticeView;//  跑马灯
    private CardNoticeView cardNoticeView;//  获取语寻消息
    private MessageDataManager messageHelper;
    private TagListPresenter tagListHelper;
    private TagView_A tagview_a;
    private SuperBannerView hotextraBannerView;//额外的广告位
    private SuperBannerView hotBannerView;//头部的广告
    private LaBaFlyView laBaFlyView;//飞行喇叭
    private RecUsersView recusersView;//可能认识的人
    private SpecTagListView specTagListView;//特色列表
    private HotNewListView hotnewview;

    private AdvManager mAdvHelper;//主页大广告
    private SkillDataLoader skillHelper;

    /**
     * Holds the last tag result for tagview_a, so a tag click can pass the whole list to the
     * opened page.
     */
    private ArrayList<TagItem> mHotTags;
    /**
     * One repository shared by every recommendation card view; each view gets it through
     * setLiveListHelper in queryRecList.
     */
    private LiveListRepository recHelper;
    private HotRecView hotrecview;//热门推荐 三张卡片
    /**
     * Items now shown in the recommendation cards. refreshList sets it to null so the next first
     * page fills the cards from scratch.
     */
    private ArrayList<LiveItem> mHotRecList;
    /**
     * Items taken from the first page into the cards that still belong to the main list;
     * onHotRecResult moves them back to the head of mHotList when fresh recommendations replace
     * them.
     */
    private ArrayList<LiveItem> mHotMoveList;//剩余的热门列表

    private HotRecView_A hotrecview_a;//热门推荐 单个大卡片
    private HotRecView_B hotrecview_b;//热门推荐 三个小卡片

    private HotRecView_C HotRecView_c;//热门推荐 幸运（三卡） 卡片

    private HotRecView_CC HotRecView_cc;//热门推荐 幸运（三大卡） 卡片

    private HotBannerView advbanner;//广告位

    private View otoListTag;
    /**
     * Set once a local-news request has been sent; nothing in this class resets it, so the request
     * goes out at most once per fragment instance.
     */
    private boolean hasQueryYuXun = false;

    private SkillTypesView skillTypesView;
    private LiveListRepository specTagListHelper;
    private JinGangView jingangView;
    private AdvManager mJinGangHelper;
    private final int STARTPAGE = 0;
    /**
     * Page size passed to every list load, to the page count in loadmoreData and to
     * handleListResult.
     */
    private final int pageNum = 100;

    /**
     * Safe to call more than once: each piece is built only if missing, so every queryHotList can
     * call it before asking for data.
     */
    private void initHotList() {
        if (mHotList == null) {
            mHotList = new ArrayList<>();
        }
        if (liveListViewHelper == null) {
            liveListViewHelper = new LiveListViewHelper(getActivity());
            liveListViewHelper.setListType(69);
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
     * Called both by the list's load-more listener and by the pull footer; it returns early until
     * queryHotList has created listHelper, or after onDestroyView has cleared it.
     */
    private void loadmoreData() {
        if(listHelper==null){
            return;
        }
        // Computed from what is already loaded instead of incremented, so several load-more
        // triggers before a result arrives all ask for the same page.
        pageNo = LiveListRepository.countPagesWithOffset(mHotList,pageNum,mFixSize);
        queryHotList();
    }

    /**
     * Builds the listener once and returns the same instance afterwards.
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
     * The marquee gets the activity here as well, because onHotAdvResult fills it from the same ad
     * response; the banner and the later HotAdvStatus result both use this one AdvManager.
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

    /**
     * Called only from afterOnCreate, so skill types load once per created view; the result
     * arrives in onSkillResult.
     */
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

    /**
     * Picks the endpoint. With no tag bar it loads the plain hot list. With a tag bar it loads
     * only when the bar asks for a tag and one is selected: an oto anchor list if otoListTag is in
     * the layout, the follow list for the follow tag, otherwise that tag's voice list. In any
     * other case nothing is requested.
     */
    private void queryHotList() {
        initHotList();
        if (listHelper == null) {
            listHelper = new LiveListRepository(getActivity().getApplication());
            // Tags requests with this fragment's hashCode; onHotLiveResult and onHotOtoResult
            // ignore results carrying another value.
            listHelper.setListTag(hashCode());
        }
        if (tagView != null) {
            if (tagView.needTagOnRefreshList()) {
                if (tagView.getSelectedTag() != null) {
                    if (otoListTag!=null) {
                        listHelper.loadOtoAnchorTagLive(pageNo, pageNum, tagView.getSelectedTag().id);
                    } else if (TagItem.isFollowTag(tagView.getSelectedTag().id)) {
                        listHelper.loadFollowList(pageNo, pageNum);
                    } else {
                        listHelper.loadVoiceTagLive(pageNo, pageNum, tagView.getSelectedTag().id);
                    }
                }
            }
        } else {
            listHelper.loadVoiceHotLive(pageNo, pageNum);
        }
    }

    /**
     * The result comes back as JinGangStatus, and onJinGangTagsResult hands this same manager to
     * the view.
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
     * Connects every card view in the layout to the shared recHelper, but asks for recommendations
     * only when HotRecView_c is absent or vertical and hotrecview is absent or reports it needs a
     * query. For example, with a horizontal HotRecView_c no request is sent, and the cards show
     * only what onHotLiveResult takes from the first page.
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

        boolean load = false;
        if (HotRecView_c == null || HotRecView_c.isVertical()) {
            if (hotrecview == null || hotrecview.needQueryRec()) {
                load = true;
            }
        }
        if (load) {
            recHelper.loadHotRecLive();
        }
    }

    /**
     * Result arrives in onSpecTagLiveResult, which accepts only results that carry an action.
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
     * The tag bar chooses the endpoint: root tags for an oto bar, otherwise all or default tags as
     * queryNoPid says; tagview_a always uses the default tags. Results come back as HotTagStatus
     * tagged with this hashCode.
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
            } else {
                if(tagView.queryNoPid()){
                    tagListHelper.loadAllHotTags();
                }else{
                    tagListHelper.loadDefaultHotTags();
                }
            }
        }
        if (tagview_a != null) {
            tagListHelper.loadDefaultHotTags();
        }

    }

    /**
     * The manager is created before the location check, so it exists when onLocationResult calls
     * here again later. A missing location leaves the flag unset so that later call can still send
     * the request.
     */
    private void queryYuXunList() {//语寻的查询和定位关联，要等上面获取到了定位再来
        if (cardNoticeView != null) {
            cardNoticeView.setActivity(getActivity());
            if (messageHelper == null) {
                messageHelper = new MessageDataManager(getActivity().getApplication());
            }
            LocationResult locationResult = LocationHelper.getResult();
            if (locationResult == null) {
                return;
            }
            if (hasQueryYuXun) {
                return;
            }
            hasQueryYuXun = true;
            messageHelper.loadLocalNews(0, 5, locationResult.cityName, locationResult.disName);
        }
    }

    /**
     * 刷新除列表外的所有数据
     */
    private void refreshData() {
        // The ad and the card notice reload only while they have nothing to show; the other
        // sections always reload.
        if (advbanner != null && !advbanner.hasAdv()) {
            queryAdv();//调用adv查询方法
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

        if (cardNoticeView != null) {
            if (cardNoticeView.hasNotice() == false) {
                queryYuXunList();
            }
        }
        queryTags();
        queryJinGangs();
        querySpecTags();
        if (minirank_meili != null) {
            minirank_meili.refreshData();
        }
        if (hotnewview != null) {
            hotnewview.loadData();
        }
        if (minirank_contri != null) {
            minirank_contri.refreshData();
        }
        if (recusersView != null) {
            recusersView.refreshData();
        }
        // When the tag bar needs its tags before it can pick a list, the list refresh is left to
        // onHotTagsResult; otherwise the list reloads here, so it loads once per refresh either
        // way.
        if (tagView != null) {
            if (!tagView.needRefreshListOnResult()) {
                refreshList();
            }
        } else {
            refreshList();
        }

    }

    /**
     * Clears paging and card state before both requests, so whichever result comes first starts
     * from an empty card state and the first page fills the cards again.
     */
    private void refreshList() {
        pageNo = 0;
        mFixSize = 0;
        mHotRecList = null;
        mHotMoveList = null;
        queryRecList();//重置推荐列表
        queryHotList();//这里设置普通列表

    }

    /**
     * Skill types load here only, while refreshData also runs on every pull-down.
     */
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
     * The search area opens the page registered under its key; the mode icon asks the list helper
     * to switch its display mode, and does nothing once the helper has been dropped.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.searchLL:
                PageRegistry.getActivity("SEARCHUSERACTIVITY").start(getActivity(), null);
                break;
            case R.id.iv_hot_mode:
                if (liveListViewHelper != null) {
                    liveListViewHelper.switchListMode();
                }
                break;

        }

    }

    /**
     * Subscribes for the fragment's whole life, from onCreate to onDestroy, which outlasts its
     * view; this is why the handlers check their views for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Dropping the helpers lets the next view creation build fresh ones through the lazy checks.
     * Each view started with regist or attachActivity in onInitViews is stopped here with release
     * or unregister.
     */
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

        if (marqueeNoticeView != null) {
            marqueeNoticeView.release();
        }
        if (this.minirank_contri != null) {
            minirank_contri.release();
        }
        if (this.minirank_meili != null) {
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
        super.onDestroyView();
    }

    /**
     * Layouts may leave out any of these widgets, in which case findViewById gives null; the null
     * checks throughout the class depend on that.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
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
    }


    /**
     * 重新获取了主页广告
     *
     * @param status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotAdvResult(HotAdvStatus status) {
        // Shows the new ad and saves its notice text and link in TipCache; a null response clears
        // both the marquee and the cached values. The cache is saved on every result.
        if (advbanner == null) {
            return;
        }
        AdvResponse advResponse = status.advResponse;
        advbanner.setAdv(advResponse);

        TipCache tipCache = TipCache.getCache(App.getInstance());
        if (advResponse == null) {
            if (marqueeNoticeView != null) {
                marqueeNoticeView.setNotice(null, null);
            }
            tipCache.room_marquee_msg = null;
            tipCache.room_marquee_msg_url = null;
        } else {
            if (marqueeNoticeView != null) {
                marqueeNoticeView.setNotice(advResponse.notice, advResponse.noticeurl);
            }
            tipCache.room_marquee_msg = advResponse.notice;
            tipCache.room_marquee_msg_url = advResponse.noticeurl;
        }
        TipCache.saveCache(App.getInstance(), tipCache);
    }

    /**
     * 获取到热门直播列表
     *
     * @param status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotLiveResult(HotLiveStatus status) {
        // On the first page, items come off the head of the result in order before the rest reach
        // the list. The special item view takes the first one. A vertical hotrecview is then
        // topped up to getMaxSize, starting after the items it already holds. hotrecview_a takes
        // one item if it has none, and HotRecView_c is filled the same way as hotrecview. mFixSize
        // is set to the count moved by the last step that ran.
        if (status.hashCode != hashCode()) {
            return;
        }
        if (pageNo == 0) {
            if (specialHotItemView != null) {
                specialHotItemView.setRecData(status.livelist);
                if (!ListUtil.isEmptyOrNull(status.livelist)) {
                    status.livelist.remove(0);
                    mFixSize = 1;
                }
            }
            if (hotrecview != null) {
                if (hotrecview.isVertical()) {
                    // An empty first page resets both card lists to empty, so the assignment below
                    // gives mFixSize 0.
                    if (ListUtil.isEmptyOrNull(status.livelist)) {
                        mHotRecList = new ArrayList<>();
                        mHotMoveList = new ArrayList<>();
                    } else {
                        //推荐位不够的数量用刚取到的list fill上
                        int index = 0;
                        if (!ListUtil.isEmptyOrNull(mHotRecList)) {
                            index = mHotRecList.size();
                        }
                        if (mHotRecList == null) {
                            mHotRecList = new ArrayList<>();
                        }
                        mHotMoveList = new ArrayList<>();
                        int listsize = status.livelist.size();
                        // Example: getMaxSize 3, mHotRecList null after refreshList, 10 items:
                        // three go into both lists, mFixSize becomes 3 and 7 reach the list. If
                        // recommendations arrived first and already hold 2, only i = 2 runs: one
                        // item moves and mFixSize becomes 1.
                        for (int i = index; i < hotrecview.getMaxSize() && i < listsize; i++) {
                            LiveItem remove = status.livelist.remove(0);
                            mHotRecList.add(remove);
                            mHotMoveList.add(remove);
                        }
                    }
                    mFixSize = mHotMoveList.size();
                    hotrecview.setRecData(mHotRecList);
                }
            }

            if (hotrecview_a != null) {
                if (ListUtil.isEmptyOrNull(mHotRecList)) {
                    if (!ListUtil.isEmptyOrNull(status.livelist)) {
                        mHotRecList = new ArrayList<>();
                        mHotRecList.add(status.livelist.remove(0));
                        mFixSize = 1;
                        hotrecview_a.setRecData(mHotRecList);
                    }
                }
            }
            if (HotRecView_c != null) {
                if (!ListUtil.isEmptyOrNull(status.livelist)) {
                    int index = 0;
                    if (ListUtil.isEmptyOrNull(mHotRecList)) {

                    } else {
                        index = mHotRecList.size();
                    }
                    if (mHotRecList == null) {
                        mHotRecList = new ArrayList<>();
                    }
                    mHotMoveList = new ArrayList<>();
                    int listsize = status.livelist.size();
                    // Fills the cards up to getItemCount, counting items already shown.
                    for (int i = index; i < HotRecView_c.getItemCount() && i < listsize; i++) {
                        LiveItem remove = status.livelist.remove(0);
                        mHotRecList.add(remove);
                        mHotMoveList.add(remove);
                    }
                    // Up to two more items go only to mHotMoveList, for HotRecView_cc. Example:
                    // getItemCount 3, empty cards, 10 items: 3 go to both lists, then 2 more go to
                    // the move list, so mFixSize is 5 and 5 remain for the list.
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
        if (liveListViewHelper != null) {
            // Gets the trimmed result, so items moved into cards are never also in mHotList;
            // mFixSize lets paging count them.
            liveListViewHelper.handleListResult(pullView, mHotList, pageNo, pageNum, 0, status.livelist, mFixSize);
        }

    }

    /**
     * 找主播 获取到热门直播列表
     *
     * @param status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotOtoResult(OtoHotStatus status) {
        // Copies the oto result into a HotLiveStatus with the same hashCode, so it passes the
        // filter and goes through the same card split as the hot list.
        if (status.hashCode != hashCode()) {
            return;
        }
        HotLiveStatus hotLiveStatus = new HotLiveStatus();
        hotLiveStatus.hashCode = status.hashCode;
        hotLiveStatus.livelist = status.livelist;
        onHotLiveResult(hotLiveStatus);
    }

    /**
     * 获取到热门推荐
     *
     * @param status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotRecResult(HotRecStatus status) {
        // For a vertical hotrecview, new recommendations push out moved items, one for each new
        // item. Example: moved [a,b,c], new [x,y], getMaxSize 3: coverSize 2, so c and then b are
        // removed from the end and put at index 0, and mHotList starts [b,c,…]. The second loop
        // adds a, giving cards [x,y,a], and mFixSize becomes 1.
        if (hotrecview != null) {
            if (hotrecview.isVertical()) {
                if (!ListUtil.isEmptyOrNull(mHotMoveList)) {
                    int coverSize = Math.min(status.livelist.size(), mHotMoveList.size());
                    for (int i = 0; i < coverSize; i++) {
                        // Removing from the end and putting each item at index 0 keeps the items
                        // in their order from the first page.
                        LiveItem item = mHotMoveList.remove(mHotMoveList.size() - 1);
                        mHotList.add(0, item);
                    }
                    for (int i = coverSize; i < hotrecview.getMaxSize() && i - coverSize < mHotMoveList.size(); i++) {
                        LiveItem item = mHotMoveList.get(i - coverSize);
                        status.livelist.add(item);
                    }
                    liveListViewHelper.notifyDataSetChanged();
                    mFixSize = mHotMoveList.size();
                }
                mHotRecList = status.livelist;
                hotrecview.setRecData(mHotRecList);
            } else {
                hotrecview.setRecData(status.livelist);
            }
        }

        if (hotrecview_a != null) {
            if (!ListUtil.isEmptyOrNull(status.livelist)) {
                // One-for-one swap: the single item taken from the first page goes back to the
                // head of mHotList, and mFixSize drops to 0 because no taken item is left outside
                // the list.
                if (mFixSize == 1 && !ListUtil.isEmptyOrNull(mHotRecList)) {//一换一
                    LiveItem item = mHotRecList.get(0);
                    mHotList.add(0, item);
                    liveListViewHelper.notifyDataSetChanged();
                    mFixSize = 0;
                }
                mHotRecList = status.livelist;
                hotrecview_a.setRecData(mHotRecList);
            }

        }
        if (HotRecView_c != null) {
            if (!ListUtil.isEmptyOrNull(status.livelist)) {

                // Same swap as for hotrecview, but capped by getItemCount; the moved items that
                // are left stay out of the list, are counted in mFixSize and are shown by
                // HotRecView_cc.
                if (!ListUtil.isEmptyOrNull(mHotMoveList)) {
                    int coverSize = Math.min(status.livelist.size(), mHotMoveList.size());
                    for (int i = 0; i < coverSize; i++) {
                        LiveItem item = mHotMoveList.remove(mHotMoveList.size() - 1);
                        mHotList.add(0, item);
                    }
                    for (int i = coverSize; i < HotRecView_c.getItemCount() && i - coverSize < mHotMoveList.size(); i++) {
                        LiveItem item = mHotMoveList.get(i - coverSize);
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
        }
        if (hotrecview_b != null) {
            // The earlier branches append moved items to status.livelist in place, so this view
            // may get the new recommendations plus those items.
            hotrecview_b.setRecData(status.livelist);
        }

    }

    /**
     * 获取到直播的热门分类
     *
     * @param status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus status) {
        // When the tag bar selects the list by tag, the list is refreshed here instead of in
        // refreshData, so the first load already uses the tags just received.
        if (status.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            tagView.setActivity(getActivity());
            tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
            if (tagView.needRefreshListOnResult()) {
                refreshList();
            }
        }
        if (tagview_a != null) {
            // Stored for the tagview_a click handler, which passes the full list on to the opened
            // page.
            mHotTags = status.tags;
            tagview_a.setData(mHotTags);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        // The card and banner sizes are all derived from the screen width. Each regist and
        // attachActivity here is matched by a release or unregister in onDestroyView.
        super.onInitViews(savedInstanceState);
        // 设置广告宽度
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
        // Footer pulls are turned off, so more items load through the list's load-more listener.
        pullView.setCanPullFoot(false);
        pullView.setHeader(new WhiteRefreshHeader());
        pullView.setDelayDist(150);

        if (this.minirank_contri != null) {
            minirank_contri.regist(getActivity());
        }
        if (this.minirank_meili != null) {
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

    /**
     * 获取到 主页分类的金刚区
     *
     * @param status
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinGangTagsResult(JinGangStatus status) {
        // The manager is handed to the view on each result; a null response still calls setData,
        // with null data.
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

    /**
     * 定位回调
     *
     * @param locationResult
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult locationResult) {
        // Only a successful fix retries the local-news request; queryYuXunList still checks
        // hasQueryYuXun, so repeated fixes send it only once.
        if (locationResult.isSuccess) {
            queryYuXunList();//获取语寻
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        pullView.setCanPullHead(i == 0);
        if (recyclerTopTransView != null) {
            if (i == 0) {
                recyclerTopTransView.setVisibility(View.INVISIBLE);
            } else {
                recyclerTopTransView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onPause() {
        // Stops the moving widgets while paused; onResumed restarts the same set.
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
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_hot_voice);
    }

    /**
     * The header pull runs the full refreshData and the footer pull runs loadmoreData. A tag click
     * selects the tag, scrolls to the top and reloads only the list with the new tag.
     */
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
        pullView.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onFooting(PullLayout pullLayout) {
                loadmoreData();
            }

            @Override
            public void onHeading(PullLayout pullLayout) {
                refreshData();
            }
        });
        if (tagView != null) {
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
            // A tagview_a click does not filter this list; it opens the tag page with the clicked
            // tag and every stored tag.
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

    /**
     * 获取所有的分类
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(AllSkillTypeData result) {
        // The result is ignored when the layout has no skill type view.
        if (skillTypesView == null) {
            return;
        }
        skillTypesView.setData(result.list);
    }

    /**
     * 获取声优过滤的直播间列表
     *
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecTagLiveResult(SpecTagLiveListData result) {
        // Results with an empty action are skipped, so the view never gets data without an action.
        if (specTagListView != null && !StringUtil.isEmptyOrNull(result.action)) {
            specTagListView.setActivity(getActivity());
            specTagListView.setData(result.list, result.action);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {//来自主页面顶部的事件通知
        HomeTopItem item = data.item;
        if (item != null) {
            if ("hot".equals(item.type)) {
                if (ListUtil.isEmptyOrNull(this.mHotList)) {
                    return;
                }
                if (rv_list != null) {
                    rv_list.stopScroll();
                    rv_list.scrollToPosition(0);
                }
            } else if ("hot_top".equals(item.type)) {
                if (appbar != null) {
                    appbar.setExpanded(false, true);
                }
            }
        }
    }


    /**
     * 获取到语寻列表
     *
     * @param data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYuXunListResult(YuXunListData data) {
        // Ignored when the layout has no card notice view; otherwise the received items replace
        // its notices.
        if (cardNoticeView == null) {
            return;
        }
        cardNoticeView.setNotice(data.list);
    }
}
