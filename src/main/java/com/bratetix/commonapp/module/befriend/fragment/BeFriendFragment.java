/*
 * Shows a list of users chosen by search params and a selected tag, with a pull-to-refresh header,
 * a tag bar and a floating bottom view that slides away while the list is dragged. The layout sets
 * the mode: if it has framelayout, the near list is shown as a child fragment through
 * FragmentSwitcher; otherwise a cb_banner pager hosts it. EventBus is registered in onCreate and
 * unregistered in onDestroy, and its events drive the screen: hot tag results fill the tag bar and
 * may start a reload, submitted search params reload from the first page, and user list events
 * hand results to UserListViewHelper. refreshList, loadmoreData and queryUserList share the paging
 * state pageNo, pageNum and mUserList.
 */
package com.bratetix.commonapp.module.befriend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.search.SearchParamCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.PageRegistry;
import com.bratetix.commonapp.callback.Callback;
import com.bratetix.commonapp.pagination.UserListApi;
import com.bratetix.commonapp.module.befriend.fragment.near.NearUserListFragment;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.UserListViewHelper;
import com.bratetix.commonapp.module.taglist.TagListPresenter;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.module.user.dialog.GreetTipDialog;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pullrefresh.WhiteRefreshHeader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.base.BaseBannerFragmentAdapter;
import com.bratetix.commonbase.fragment.base.BaseFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeFriendFragment extends BaseFragment implements ViewPager.OnPageChangeListener, Callback {

    /**
     * Rebuilt on each hot tag result: the two local tags first, then any server tags.
     */
    private ArrayList<TagItem> defaultTags;
    private GreetTipDialog daZhaoHuTip;
    /**
     * True while bottomFloatView is moved down off its place; showBottomView and hideBottomView
     * check it so an animation starts only when the state changes.
     */
    boolean isHideingBottomFloat;

    private class BannerAdapter extends BaseBannerFragmentAdapter<BaseFragment> {
        public BannerAdapter(Context context, FragmentManager fragmentManager, ArrayList<BaseFragment> fragmentArray) {
            super(context, fragmentManager, fragmentArray);
        }
    }

    private FragmentSwitcher mFragmentManager;

    private RelativeLayout rl_befriend_more_2;
    private NearUserListFragment nearUserListFragment;
    private TextView tv_befriend_filter;
    private TextView tv_filter_on_off;
    private TextView tv_befriend_search;
    private TextView tv_befriend_map;
    private FrameLayout framelayout;
    private TextView tv_near;
    private TextView tv_online;
    private TextView tv_newface;
    private View bottomFloatView;
    private PullLayout pullView;
    private View sendDzh;
    private TagView tagView;
    private ConvenientBanner cb_banner;

    public boolean getIsGrid() {
        return false;
    }

    private final int STARTPAGE = 0;
    /**
     * Page size sent with every user request: 20 users.
     */
    private final int pageNum = 20;

    /**
     * Page index for the next request; reset to STARTPAGE (0) on refresh or param change, and set
     * from the current list size on load more.
     */
    private int pageNo = STARTPAGE;

    private MyRecyclerView rv_list;
    private ArrayList<User> mUserList;
    private UserListViewHelper userListViewHelper;// 列表显示辅助
    private LoadMoreListener listLoadMoreListener;

    private ArrayList<String> userlist;
    private int mFixSize = 0;
    private UserListApi listHelper;
    private TagListPresenter tagListHelper;

    /**
     * First read from SearchParamCache in afterOnCreate, then replaced by each SearchSubmitData
     * event; passed to the near fragment and to every user query.
     */
    private SearchParams mParams;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        framelayout = findViewById(R.id.framelayout);
        cb_banner = findViewById(R.id.cb_banner);
        rl_befriend_more_2 = findViewById(R.id.rl_befriend_more_2);
        tv_befriend_filter = findViewById(R.id.tv_befriend_more_list_2);
        tv_filter_on_off = findViewById(R.id.tv_filter_on_off);
        tv_befriend_search = findViewById(R.id.tv_befriend_more_list_3);
        tv_befriend_map = findViewById(R.id.tv_befriend_more_list_4);
        tv_near = findViewById(R.id.tv_near);
        tv_online = findViewById(R.id.tv_online);
        tv_newface = findViewById(R.id.tv_newface);
        tagView = findViewById(R.id.tagView);
        rv_list = findViewById(R.id.rv_list);
        pullView = findViewById(R.id.pullView);

        bottomFloatView = findViewById(R.id.bottomFloatView);
        sendDzh = findViewById(R.id.sendDzh);

    }

    /**
     * 检查列表
     */
    private void checkListShow() {
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Only the header pull is enabled; more pages come through the list's LoadMoreListener,
        // not a footer pull.
        if (pullView != null) {
            if (rv_list != null) {
                pullView.setPullableView(rv_list);
            }

            pullView.setCanPullFoot(false);
            pullView.setHeader(new WhiteRefreshHeader());
            pullView.setDelayDist(150);
        }

        // Shown only when the cached user is verified; INVISIBLE still keeps the view's layout
        // space.
        if (sendDzh != null) {
            if (UserCache.getInstance().getCache().isVerified()) {
                sendDzh.setVisibility(View.VISIBLE);
            } else {
                sendDzh.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_befriend);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Every view is null-checked because afterOnCreate picks its mode by which views the
        // layout has; this fragment handles all clicks in onClick.
        if (rl_befriend_more_2 != null) {
            rl_befriend_more_2.setOnClickListener(this);
        }
        if (tv_befriend_filter != null) {
            tv_befriend_filter.setOnClickListener(this);
        }

        if (tv_befriend_search != null) {
            tv_befriend_search.setOnClickListener(this);
        }
        if (tv_befriend_map != null) {
            tv_befriend_map.setOnClickListener(this);
        }
        if (tv_newface != null) {
            tv_newface.setOnClickListener(this);
        }
        if (tv_online != null) {
            tv_online.setOnClickListener(this);
        }
        if (tv_near != null) {
            tv_near.setOnClickListener(this);
        }

        if (cb_banner != null) {
            cb_banner.setOnPageChangeListener(this);
        }
        if (tagView != null) {
            // A tag click marks the tag, jumps to the top and reloads from page 0, so
            // queryUserList sends the new selected tag's id.
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    tagView.setSelectedTag(tagItem);
                    if (rv_list != null) {
                        rv_list.scrollToPosition(0);
                    }
                    refreshList();
                }
            });
        }
        if (bottomFloatView != null) {
            if (rv_list != null) {
                // Idle shows the bottom view again and dragging hides it with no delayed show; the
                // settling state changes nothing.
                rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            showBottomView();
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            hideBottomView(false);
                        }
                    }
                });
            }
        }
        if (sendDzh != null) {
            sendDzh.setOnClickListener(this);
        }
        if (pullView != null) {
            // Pulling the header reloads the list from the first page.
            pullView.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onHeading(PullLayout pullLayout) {
                    super.onHeading(pullLayout);
                    refreshList();
                }
            });
        }


    }

    /**
     * Does nothing unless the view is hidden; then it animates translationY back to 0 over animdur
     * (250 ms).
     */
    private void showBottomView() {
        if (bottomFloatView == null) {
            return;
        }
        if (!isHideingBottomFloat) {
            return;
        }
        isHideingBottomFloat = false;
        bottomFloatView.animate().translationY(0).setDuration(animdur);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Read before showNear so the near fragment gets the cached params.
        mParams = SearchParamCache.getCache(App.getInstance());
        checkListShow();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_grid", getIsGrid());
        // framelayout takes precedence; the banner branch runs only when the layout has no
        // framelayout.
        if (framelayout != null) {
            mFragmentManager = new FragmentSwitcher(this, R.id.framelayout);
            showNear(bundle);
        } else if (cb_banner != null) {
            ArrayList<BaseFragment> fragmentArray = new ArrayList<>();
            if (tv_near != null) {
                if (nearUserListFragment == null) {
                    nearUserListFragment = new NearUserListFragment();
                }
                nearUserListFragment.setParams(mParams);
                nearUserListFragment.setArguments(bundle);
                fragmentArray.add(nearUserListFragment);
            }

            BannerAdapter adapter = new BannerAdapter(getActivity(), getChildFragmentManager(), fragmentArray);
            cb_banner.setAdapter(adapter);
            ViewPager viewPager = cb_banner.getViewPager();
            // The offscreen limit equals the page count, so every page stays created; one near
            // page gives a limit of 1.
            viewPager.setOffscreenPageLimit(fragmentArray.size());
            if (fragmentArray.get(0) instanceof NearUserListFragment) {
                showNear();
                showNearStatus();
            }
        }

        // Starts the tag request; the result comes back as a HotTagStatus in onHotTagsResult.
        queryTags();
    }

    /**
     * Builds a fresh list on each call, so appending server tags in onHotTagsResult never grows a
     * shared list; the ids are request paths later sent as the tag id in loadCategoryUsers.
     */
    private ArrayList<TagItem> getLocalItems() {
        ArrayList<TagItem> tagItems = new ArrayList<>();
        TagItem tagItem = new TagItem();
        tagItem.name = "热门";
        tagItem.id = "person/online?";
        TagItem tagItem2 = new TagItem();
        tagItem2.name = "附近";
        tagItem2.id = "person/nearperson?";
        tagItems.add(tagItem);
        tagItems.add(tagItem2);
        return tagItems;
    }

    /**
     * 请求标签列表
     */
    private void queryTags() {
        if (tagView == null) {
            return;
        }
        // Created once and given this fragment's hashCode, so onHotTagsResult can drop
        // HotTagStatus results meant for other instances.
        if (tagListHelper == null) {
            tagListHelper = new TagListPresenter(getActivity().getApplication());
            tagListHelper.setHashCode(hashCode());
        }
        if (tagView != null) {
            tagListHelper.loadYinxiangTags();
        }

    }

    public void checkTvNineGridContent() {

    }


    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * "befriend_more" calls checkBefriendLLVisibility; "change_list_mode" reloads with the current
     * pageNo, not from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBefriendMoreClicked(String key) {
        if (key.equals("befriend_more")) {
            checkBefriendLLVisibility();
        } else if (key.equals("change_list_mode")) {
            if (rv_list == null) {
                return;
            }
            LogUtil.log("cj...queryUserList4");
            queryUserList();
        }
    }


    public void checkBefriendLLVisibility() {
    }


    /**
     * Map, search and filter open activities looked up in PageRegistry by key; tab clicks switch
     * banner pages when cb_banner exists, otherwise switch fragments with a new bundle carrying
     * is_grid.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_befriend_more_list_4:
                PageRegistry.getActivity("AMAPGETLOCATIONACTIVITY").start(getActivity(), null);
                break;
            case R.id.tv_befriend_more_list_3:
                PageRegistry.getActivity("SEARCHUSERACTIVITY").start(getActivity(), null);
                break;
            case R.id.rl_befriend_more_2:
                PageRegistry.getActivity("FILTERUSERACTIVITY").start(getActivity(), null);
                break;
            case R.id.tv_near:
                if (cb_banner != null) {
                    showNear();
                } else {
                    bundle.putBoolean("is_grid", getIsGrid());
                    showNear(bundle);
                }
                break;
            case R.id.tv_online:
                if (cb_banner != null) {
                    showOnLine();
                } else {
                    bundle.putBoolean("is_grid", getIsGrid());
                    showOnLine(bundle);
                }
                break;
            case R.id.tv_newface:
                if (cb_banner != null) {
                    showNewFace();
                } else {
                    bundle.putBoolean("is_grid", getIsGrid());
                    showNewFace(bundle);
                }
                break;
            case R.id.sendDzh:
                showDaZhaoHuTip();
                break;
            default:
                break;
        }

    }

    /**
     * The dialog is created once and reused; its activity and view are refreshed before each show,
     * and the cast needs the host to be a BaseActivity.
     */
    private void showDaZhaoHuTip() {
        if (daZhaoHuTip == null) {
            daZhaoHuTip = new GreetTipDialog(getActivity());
        }
        daZhaoHuTip.setActivity(((BaseActivity) getActivity()));
        daZhaoHuTip.refreshView();
        daZhaoHuTip.show();
    }

    /**
     * 在同一个fragment切换显示附近的人
     *
     * @param bundle
     */
    private void showNear(Bundle bundle) {
        // Does nothing unless mFragmentManager is set, which happens only in afterOnCreate's
        // framelayout branch; the same NearUserListFragment instance is reused and gets the
        // current params and bundle each time.
        if (mFragmentManager != null) {
            showNearStatus();
            if (nearUserListFragment == null) {
                nearUserListFragment = new NearUserListFragment();
            }
            nearUserListFragment.setParams(mParams);
            nearUserListFragment.setArguments(bundle);
            mFragmentManager.showChildFragment(nearUserListFragment);
        }
    }

    /**
     * 在多个fragment之间通过viewpage切换显示附近的人
     */
    private void showNear() {
        // Page 0 is where afterOnCreate puts the near list.
        if (cb_banner != null) {
            cb_banner.setCurrentItem(0);
        }

    }

    private void showOnLine() {
    }

    /**
     * Selects banner page index 2.
     */
    private void showNewFace() {
        if (cb_banner != null) {
            cb_banner.setCurrentItem(2);
        }

    }


    private void showOnLine(Bundle bundle) {
    }

    private void showNewFace(Bundle bundle) {
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int currentPosition) {
        // Only position 0 updates the tab states.
        if (currentPosition == 0) {
            showNearStatus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the event handlers are active from creation on.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Marks the near tab selected and clears the other two tabs, so one tab shows as selected.
     */
    private void showNearStatus() {
        if (tv_online != null) {
            tv_online.setSelected(false);
        }
        if (tv_newface != null) {
            tv_newface.setSelected(false);
        }
        if (tv_near != null) {
            tv_near.setSelected(true);
        }
    }


    /**
     * Runs on the main thread. It keeps the submitted params for later requests and reloads from
     * the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParamsChange(SearchSubmitData data) {
        // Without a list view the event is ignored and mParams keeps its old value.
        if (rv_list == null) {
            return;
        }
        mParams = data.searchParams;
        pageNo = STARTPAGE;
        LogUtil.log("cj...queryUserList3");
        queryUserList();
    }


    /**
     * Sets the label text from the flag; it does nothing when the layout has no tv_filter_on_off.
     */
    public void checkIsFilterOn(boolean isFilterOn) {
        if (tv_filter_on_off != null) {
            if (isFilterOn) {
                tv_filter_on_off.setText(R.string.filter_is_on);
            } else {
                tv_filter_on_off.setText(R.string.filter_is_off);
            }
        }
    }

    @Override
    protected void onResumed() {
        super.onResumed();
        // Reads the cache again on each resume rather than using mParams, so the label follows the
        // cached filter state.
        checkIsFilterOn(SearchParamCache.getCache(App.getInstance()).isFilterOn);
    }

    /**
     * Created lazily once; every later call returns the same listener.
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


    private void loadmoreData() {
        // Returns until the first query has created listHelper; the next page number is then
        // worked out from how many users mUserList holds and the page size.
        if (listHelper == null) {
            return;
        }
        pageNo = UserListApi.userPageCount(mUserList, pageNum);
        LogUtil.log("cj...queryUserList1");
        queryUserList();
    }

    /**
     * 显示列表
     */
    private void initList() {
        // The helper is built once and given the same mUserList instance that onYinXiangUserEvent
        // later passes to showResult; only the grid flag is set again on each call.
        if (mUserList == null) {
            mUserList = new ArrayList<>();
        }
        if (userListViewHelper == null) {
            userListViewHelper = new UserListViewHelper(getActivity());
            userListViewHelper.setType(44);
            userListViewHelper.setDataList(mUserList);
            userListViewHelper.setRecyclerView(rv_list);
            userListViewHelper.setLoadMoreListener(newLoadMoreListener());
            userListViewHelper.init();
        }
        userListViewHelper.setGrid(getIsGrid());
    }


    /**
     * initList runs first so the helper and mUserList exist before any result is shown; each
     * request uses the current pageNo, pageNum, mParams and the selected tag's id.
     */
    private void queryUserList() {
        initList();
        if (listHelper == null) {
            listHelper = new UserListApi(getActivity().getApplication());
        }

        LogUtil.log("cj...queryUserList0");
        listHelper.loadCategoryUsers(pageNo, pageNum, mParams, tagView.getSelectedTag().id);

    }


    /**
     * Resets paging to STARTPAGE and clears mFixSize and userlist before querying, so the reload
     * starts from the first page.
     */
    private void refreshList() {
        if (rv_list == null) {
            return;
        }
        pageNo = STARTPAGE;
        mFixSize = 0;
        userlist = null;
        LogUtil.log("cj...queryUserList2");
        queryUserList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        // Acts only for a "befriend" top item while the list has users; stopScroll comes before
        // scrollToPosition so a running fling doesn't carry on after the jump.
        if (data.item != null && "befriend".equals(data.item.type) && !ListUtil.isEmptyOrNull(mUserList)) {
            if (rv_list != null) {
                rv_list.stopScroll();
                rv_list.scrollToPosition(0);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotTagsResult(HotTagStatus status) {
        // Drops results that were requested with another instance's hashCode.
        if (status.hashCode != hashCode()) {
            return;
        }
        if (tagView != null) {
            // Server tags are appended after the two local tags; for example, 3 server tags give a
            // bar of 5. The width passed is the screen width in pixels.
            defaultTags = getLocalItems();
            tagView.setActivity(getActivity());
            if (ListUtil.isEmptyOrNull(status.tags)) {//热门为空，显示默认
                tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, defaultTags);
            } else {
                if (defaultTags.addAll(status.tags)) {
                    tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, defaultTags);
                } else {
                    tagView.setData(DisplayUtil.getDisplayMetrics(getActivity()).widthPixels, status.tags);
                }
            }
            // Reloads the user list only when the tag view asks for it after taking the new data.
            if (tagView.needRefreshListOnResult()) {
                refreshList();
            }
        }
    }

    private final static int MSG_DELAY_SHOW_BOTTOMFLOAT = 0;//延迟显示bottomFloat

    /**
     * Holds the fragment weakly so a queued message doesn't keep it alive; messages are dropped
     * once the fragment is gone.
     */
    private class DelayHandler extends Handler {
        private WeakReference<BeFriendFragment> fragmentRef;

        public DelayHandler(BeFriendFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<BeFriendFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case MSG_DELAY_SHOW_BOTTOMFLOAT:
                    showBottomView();
                    break;
            }
        }
    }


    private DelayHandler mHandler = new DelayHandler(this);
    private int animdur = 250;

    /**
     * With isDelayShow, any pending show is replaced by a new one posted after animdur * 2 (500
     * ms); then, unless already hidden, the view slides down by twice its height over 250 ms. The
     * scroll listener passes false, so the view stays hidden until scrolling goes idle.
     */
    private void hideBottomView(boolean isDelayShow) {
        if (bottomFloatView == null) {
            return;
        }
        if (isDelayShow) {
            mHandler.removeMessages(MSG_DELAY_SHOW_BOTTOMFLOAT);
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_SHOW_BOTTOMFLOAT, animdur * 2);
        }

        if (isHideingBottomFloat) {
            return;
        }
        isHideingBottomFloat = true;
        bottomFloatView.animate().translationY(bottomFloatView.getHeight() * 2).setDuration(animdur);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYinXiangUserEvent(YinXiangUserEvent event) {
        // Passes the pull layout, the shared list, the paging values and the event's users to the
        // helper, which shows the result.
        userListViewHelper.showResult(pullView, mUserList, pageNo, pageNum, 0, event.list);
    }
}
